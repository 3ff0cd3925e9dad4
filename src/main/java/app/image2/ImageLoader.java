/*
 * Turns ImageRef descriptions into Bitmaps and Drawables, from stored bytes, files, drawable
 * resources or assets. Each source has its own in-memory cache. decodeImage tries the sources in a
 * fixed order, and the first source the reference names decides the result, even when decoding
 * yields null. A bitmap is put in a cache only when useCache is true and decoding succeeded. The
 * asset cache also remembers assets that failed to open.
 */
package app.image2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import app.bar.model.BarItem;
import app.bar.model.ImageRef;
import app.bar.model.Product;
import app.bar.model.Recipe;
import app.storage.ImageRecord;
import app.storage.StorageCallback;
import app.storage.StorageManager;
import app.telemetry.ErrorReporter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImageLoader {

    /**
     * These shared options decode to RGB_565 with no density scaling. loadDrawable uses them,
     * while loadDrawableWithoutCache passes null to get the BitmapFactory defaults.
     */
    public static final BitmapFactory.Options DECODE_OPTIONS = createDecodeOptions();

    private static BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Don't preserve exact colors.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // This option prevents BitmapFactory#decodeResource
        // from upscaling the resulting bitmap for larger screen densities.
        options.inScaled = false;
        return options;
    }

    public final Resources resources;

    public final ResourceBitmapCache resourceCache;
    public final FileBitmapCache fileCache;
    public final NetworkBitmapCache networkCache;
    public final AssetBitmapCache assetCache;

    public ImageLoader(Resources resources, StorageCallback storageCallback) {
        this.resources = resources;

        this.resourceCache = new ResourceBitmapCache(resources);
        this.fileCache = new FileBitmapCache();
        this.networkCache = new NetworkBitmapCache(storageCallback);
        this.assetCache = new AssetBitmapCache(resources);
    }

    public Drawable loadDrawable(ImageRef image) {
        Bitmap bitmapDrawable = decodeImage(image, DECODE_OPTIONS, /* useCache= */ true);
        return bitmapDrawable != null ? new BitmapDrawable(resources, bitmapDrawable) : null;
    }

    public Drawable loadDrawableWithoutCache(ImageRef image) {
        // With useCache false, the caches are still read. A bitmap stored by an earlier cached
        // call is returned as is, and only the storing of new bitmaps is skipped.
        Bitmap bitmap = decodeImage(image, /* options= */ null, /* useCache= */ false);
        return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
    }

    public final Bitmap decodeImage(
            ImageRef image, BitmapFactory.Options options, boolean useCache) {
        if (image == null) {
            return null;
        }

        // Load image from storage.
        final String imageStoreKey = ImageRef.getStoragePath(image);
        // A storage key wins over every other source. Its result is returned even when null, with
        // no fallback.
        if (imageStoreKey != null) {
            return networkCache.load(imageStoreKey, options, useCache);
        }

        final String imageFilePath = ImageRef.getFilePath(image);
        if (imageFilePath != null) {
            return fileCache.load(new File(imageFilePath), options, useCache);
        }

        // Check for images bundled as resources.
        String resourceName = ImageRef.getResourceName(image);
        // This event is logged on every call that reaches this point, whether or not a resource
        // name exists.
        ErrorReporter.logEvent("resource_name_load", null);
        if (resourceName != null) {
            ResourceBitmapCache cache = resourceCache;
            // The name is looked up in the reflective drawable map. An unknown name becomes -1,
            // which loadResourceBitmap turns into null.
            Integer mappedId = ResourceIdMap.Holder.INSTANCE.resourceIds.get(resourceName);
            return cache.loadResourceBitmap(
                    mappedId != null ? mappedId.intValue() : -1,
                    options,
                    useCache
            );
        }

        // Check for images bundled as assets.
        String assetName = null;
        // Both the subclass and the source tag must match before the path is used.
        if (image instanceof ImageRef.AssetRef && image.source == ImageRef.ImageSource.ASSET) {
            assetName = ((ImageRef.AssetRef) image).path;
        }
        if (assetName != null) {
            return assetCache.loadAssetBitmap(assetName, options, useCache);
        }

        // Check for images referenced by an old-style resource id.
        int resourceId = -1;
        if (image instanceof ImageRef.ResourceOldRef && image.source == ImageRef.ImageSource.RESOURCE_OLD) {
            ImageRef.ResourceOldRef resourceInfo = (ImageRef.ResourceOldRef) image;
            resourceId = resourceInfo.resourceId;
        }

        // -1 means no old-style id was found. If no source matched at all, the result is null.
        if (resourceId != -1) {
            return resourceCache.loadResourceBitmap(resourceId, options, useCache);
        }
        return null;
    }

    public Drawable loadDrawableFromSource(BarItem sourceItem) {
        // Bar items are drawn from their altImage reference.
        return loadDrawable(sourceItem.altImage);
    }

    // The names the start-up warm-up and the recipe rows call.

    public Drawable getBarItemIcon(BarItem barItem) {
        return loadDrawableFromSource(barItem);
    }

    public Drawable getRecipeIcon(Recipe recipe) {
        return loadDrawableFromResult(recipe);
    }

    public Drawable getDrawable(Recipe recipe) {
        return loadDrawableFromResult(recipe);
    }

    public Drawable loadDrawableFromResult(Recipe result) {
        ImageRef reference = result.image;
        Drawable drawable = null;
        // The recipe's own image comes first. If it is absent or fails to decode, the photo's
        // thumbnail is tried. If neither gives a drawable, null is returned.
        if (reference != null
                && (drawable = loadDrawable(reference)) != null) {
            return drawable;
        }

        Product photo = result.photo;
        if (photo != null) {
            drawable = loadDrawable(photo.thumbnail);
        }
        return drawable;
    }

    // Caches for decoded images from different sources.

    public static class ResourceBitmapCache {
        /**
         * Keyed by resource id. -1 is never stored, because loadResourceBitmap returns before
         * reaching the cache.
         */
        public final SparseArray<Bitmap> bitmaps;
        public final Resources resources;

        public ResourceBitmapCache(Resources resources) {
            this.resources = resources;
            this.bitmaps = new SparseArray<>();
        }

        public Bitmap loadResourceBitmap(int resourceId, BitmapFactory.Options options, boolean useMemoryCache) {
            if (resourceId == -1) {
                return null;
            }
            // The cache is read even when useMemoryCache is false.
            Bitmap bitmap = bitmaps.get(resourceId);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
                if (useMemoryCache && bitmap != null) {
                    bitmaps.put(resourceId, bitmap);
                }
            }
            return bitmap;
        }
    }

    public static class FileBitmapCache {
        public final Map<String, Bitmap> bitmaps;

        private FileBitmapCache() {
            this.bitmaps = new HashMap<>();
        }

        public Bitmap load(File file, BitmapFactory.Options options, boolean useCache) {
            // Keyed by absolute path, so different spellings of the same file share one entry.
            final String key = file.getAbsolutePath();
            Bitmap bitmap = bitmaps.get(key);
            // Missing files and directories give null without decoding. Nothing is cached for
            // them, so they are checked again on the next call.
            if (bitmap == null && file.exists() && file.isFile()) {
                bitmap = BitmapFactory.decodeFile(key, options);
                if (useCache && bitmap != null) {
                    bitmaps.put(key, bitmap);
                }
            }
            return bitmap;
        }
    }

    public static class NetworkBitmapCache {
        public final Map<String, Bitmap> bitmaps;
        public final StorageCallback source;

        public NetworkBitmapCache(StorageCallback source) {
            this.source = source;
            this.bitmaps = new HashMap<>();
        }

        public Bitmap load(String imageStoreKey, BitmapFactory.Options options, boolean useCache) {
            Bitmap result = bitmaps.get(imageStoreKey);
            if (result == null) {
                // The callback given to the constructor must be a StorageManager, because it is
                // cast here to reach its storage.
                ImageRecord record = ((StorageManager) source).storage.getImage(imageStoreKey);
                // A missing record, or a record with null data, gives null.
                byte[] imageBytes = record != null ? record.data : null;
                if (imageBytes != null) {
                    result = BitmapFactory.decodeByteArray(
                            imageBytes, 0, imageBytes.length, options);
                    // Don't store failed images in the memory cache
                    if (useCache && result != null) {
                        bitmaps.put(imageStoreKey, result);
                    }
                }
            }
            return result;
        }
    }

    public static class AssetBitmapCache {
        public final Map<String, Bitmap> bitmaps;
        /**
         * Holds asset paths whose open or close threw. These paths return null for the life of
         * this cache without another try.
         */
        public final Set<String> failedAssets;
        public final Resources resources;

        public AssetBitmapCache(Resources resources) {
            this.resources = resources;
            this.bitmaps = new HashMap<>();
            this.failedAssets = new HashSet<>();
        }

        public Bitmap loadAssetBitmap(
                String assetPath, BitmapFactory.Options options, boolean useMemoryCache) {
            Bitmap result = bitmaps.get(assetPath);
            if (result == null && !failedAssets.contains(assetPath)) {
                // The stream is closed by try-with-resources. A decode that returns null is not
                // added to failedAssets, so it is attempted again next time.
                try (InputStream is = resources.getAssets().open(assetPath)) {
                    result = BitmapFactory.decodeStream(is, null, options);
                } catch (IOException e) {
                    // Opening or closing failed; don't try this asset again.
                    failedAssets.add(assetPath);
                    return null;
                }
                // Don't store failed images in the memory cache
                if (useMemoryCache && result != null) {
                    bitmaps.put(assetPath, result);
                }
            }
            return result;
        }
    }
}
