/*
 * Implements KeyValueStore over a BasicStorage and saves bar items, recipes and images into it,
 * echoing every write to the registered PrefsWriter listeners. Objects are stored under "Type:id"
 * keys, which makeKey builds and the key helpers split. Preferences become single-slot entries,
 * with booleans, ints and longs sharing the long slot. Each write reaches storage first and only
 * then the listeners, and cleanUnusedImages reports its deletions to the listeners in the same
 * way.
 */
package app.storage;

import com.google.protobuf.InvalidProtocolBufferException;
import com.fendeza.storage.BasicStorage;

import app.bar.model.BarItem;
import app.bar.model.ImageRef;
import app.bar.model.Recipe;
import app.telemetry.ErrorReporter;
import app.telemetry.TimerHandle;

import f.d.a.c.e.n.w.b;
import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.protobuf.MessageLite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class StorageManager implements StorageCallback, KeyValueStore {

    /**
     * Applies a decoder to bytes that have already been collected; loadAll supplies it as a
     * lambda.
     */
    public interface Converter<T> {
        public List<T> convert(Function<byte[], T> convertFunc);
    }

    public final BasicStorage storage;
    public final List<PrefsWriter> listeners = new CopyOnWriteArrayList<>();

    public StorageManager(BasicStorage storage) {
        this.storage = storage;
    }

    public static boolean isRecipeKey(String key) {
        return "Recipe".equals(StorageManager.getTypeFromKey(key));
    }
    public static boolean isBarItemKey(String key) {
        return "BarItem".equals(StorageManager.getTypeFromKey(key));
    }

    /**
     * Keys are split on every colon: "Recipe:abc" gives "Recipe", while "abc", "" and "Recipe:"
     * give null, because split drops trailing empty pieces and leaves fewer than two.
     */
    public static String getTypeFromKey(String key) {
        String[] split = key.split(":");
        return split.length < 2 ? null : split[0];
    }

    public static String getIdFromKey(String key) {
        String[] split = key.split(":");
        // With extra colons only the second piece is returned, so "Recipe:a:b" yields "a"; makeKey
        // round-trips only IDs that contain no colon.
        return split.length < 2 ? null : split[1];
    }

    public static String makeKey(String type, String id) {
        return type + ":" + id;
    }

    /**
     * Listener changes are synchronized, but the write methods iterate the list without the lock,
     * which is safe as the list is copied on each change.
     */
    public synchronized void addListener(PrefsWriter writer) {
        listeners.add(writer);
        b.b("k", "Added storage listener (now " + listeners.size() + " total)");
    }

    public synchronized void removeListener(PrefsWriter writer) {
        listeners.remove(writer);
        b.b("k", "Removed storage listener (now " + listeners.size() + " total)");
    }

    public void saveBarItems(Iterable<BarItem> barItems, Function<BarItem, byte[]> converter, boolean removeUnusedImages) {
        List<KeyedBytes> entries = new ArrayList<>(1);
        for (BarItem barItem : barItems) {
            String key = makeKey("BarItem", barItem.id);
            byte[] data = converter.apply(barItem);
            entries.add(new SimpleKeyedBytes(key, data));
        }
        // The whole batch goes into storage in one putEntries call, and the listeners then receive
        // the same list.
        writeEntries(entries, removeUnusedImages);
    }

    public void saveRecipes(Iterable<Recipe> recipes, Function<Recipe, byte[]> converter, boolean removeUnusedImages) {
        List<KeyedBytes> entries = new ArrayList<>(1);
        for (Recipe recipe : recipes) {
            String key = makeKey("Recipe", recipe.id);
            byte[] data = converter.apply(recipe);
            entries.add(new SimpleKeyedBytes(key, data));
        }
        writeEntries(entries, removeUnusedImages);
    }

    /**
     * Writes the entries to storage and notifies all listeners.
     */
    public final void writeEntries(Collection<KeyedBytes> entries, boolean removeUnusedImages) {
        // Listeners are told only after storage has taken the batch, so if putEntries throws, the
        // exception reaches the caller and no listener hears of the batch.
        storage.putEntries(entries, removeUnusedImages);
        for (PrefsWriter writer : listeners) {
            writer.onObjectsSaved(entries);
        }
    }

    /**
     * Load all objects of the given type from storage.
     */
    public final <T> List<T> loadAll(String type, Function<byte[], T> decoder) {
        List<KeyedBytes> values = new ArrayList<>();
        // Entries are gathered first as raw key and byte pairs; decoding happens below, in the
        // order that export supplied them.
        storage.export(type, (key, data) -> {
            values.add(new SimpleKeyedBytes(key, data));
        });
        return ((Converter<T>) convertFunc -> {
            List<T> items = new ArrayList<>();
            for (KeyedBytes value : values) {
                T item = convertFunc.apply(value.getBytes());
                // An item the decoder returns null for is left out and logged with its key, so the
                // result can be shorter than the number of stored entries.
                if (item != null) {
                    items.add(item);
                } else {
                    ErrorReporter.logEvent("storage_convert_null", "key", value.getKey());
                }
            }
            return items;
        }).convert(decoder);
    }

    public String saveImage(byte[] data, String extension, String imageId) {
        ImageRecord existing = storage.getImage(imageId);
        // When no record exists under imageId, the data is stored under that ID as given.
        if (existing != null) {
            // Reuse the ID for identical content, otherwise pick a free suffixed ID or a new one.
            if (Arrays.equals(existing.data, data) && b.c((Object) extension, (Object) existing.extension)) {
                // Reached when the bytes match and b.c accepts the two extensions: nothing is
                // written and no listener is called.
                return imageId;
            } else if (!Strings.isNullOrEmpty(imageId)) {
                String freeId = null;
                // For "lime", where "lime_1" exists but "lime_2" does not, the data goes to
                // "lime_2"; if "lime_1" through "lime_5" all exist, b.i() supplies the ID.
                for (int suffix = 1; suffix <= 5; suffix++) {
                    String suffixedId = imageId + "_" + suffix;
                    if (!storage.exists(suffixedId)) {
                        freeId = suffixedId;
                        break;
                    }
                }
                imageId = freeId != null ? freeId : b.i();
            } else {
                // With an existing record but a null or empty imageId, no suffix is tried.
                imageId = b.i();
            }
        }
        ImageRecord record = new ImageRecord(imageId, data, extension);
        // The returned ID may differ from the one passed in, so callers need the return value to
        // find the image later.
        storage.putImage(record);
        for (PrefsWriter writer : listeners) {
            writer.onImageSaved(record);
        }
        return imageId;
    }

    @Override
    public String getString(String key, String defValue) {
        StoredValue value = storage.getEntry(key);
        // A present entry with no string slot, such as a stored int, still yields defValue.
        return value != null && value.getStringValue() != null ? value.getStringValue() : defValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        StoredValue value = storage.getEntry(key);
        // Only a stored 1 reads as true; 0 or any other number reads as false, and an absent entry
        // gives defValue.
        return value != null && value.getIntValue() != null ? value.getIntValue() == 1 : defValue;
    }

    @Override
    public int getInt(String key, int defValue) {
        StoredValue value = storage.getEntry(key);
        return value != null && value.getIntValue() != null ? value.getIntValue() : defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        StoredValue value = storage.getEntry(key);
        return value != null && value.getIntValue() != null ? value.getLongValue() : defValue;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // Booleans are written as 1 or 0 in the long slot, which getBoolean compares against 1.
        writeEntry(new SimplePrefValue(key, value ? 1L : 0L, null, null));
    }

    @Override
    public void putInt(String key, int value) {
        // The int is widened into the long slot; the string and proto slots stay null.
        writeEntry(new SimplePrefValue(key, (long) value, null, null));
    }

    @Override
    public void putLong(String key, long value) {
        writeEntry(new SimplePrefValue(key, value, null, null));
    }

    @Override
    public void putString(String key, String value) {
        writeEntry(new SimplePrefValue(key, null, value, null));
    }

    @Override
    public <T extends MessageLite> T getObject(String key, T defValue) {
        StoredValue value = storage.getEntry(key);
        if (value != null && value.getProtoBytes() != null) {
            try {
                // defValue supplies the parser, so it must be non-null whenever the key holds
                // proto bytes.
                return (T) defValue.getParserForType().parseFrom(value.getProtoBytes());
            } catch (InvalidProtocolBufferException e) {
                // Unparseable bytes are logged and the default is returned instead of an
                // exception; the entry that failed to parse stays in storage.
                ErrorReporter.logException(e, "storage_read_proto", null);
                return defValue;
            }
        }
        return defValue;
    }

    @Override
    public <T extends MessageLite> void putObject(String key, T proto) {
        writeEntry(new SimplePrefValue(key, null, null, proto.toByteArray()));
    }

    public final void writeEntry(StoredValue entry) {
        storage.put(entry);
        for (PrefsWriter writer : listeners) {
            writer.onPrefSet(entry);
        }
    }

    /**
     * Only informs the listeners; this method does not remove the keys from storage.
     */
    public final void notifyKeysRemoved(Collection<String> keys) {
        for (PrefsWriter writer : listeners) {
            writer.onObjectsRemoved(keys);
        }
    }

    public void cleanUnusedImages(Iterable<BarItem> barItems, Iterable<Recipe> recipes) {
        // The timer is reported once, at the end, after all deletions.
        TimerHandle timer = ErrorReporter.startTimer("clean_unused_images");
        List<String> imageKeys = storage.getKeys();
        if (imageKeys instanceof Collection) {
            // Starts from every key that getKeys returns and strikes out each storage path that a
            // bar item (image, altImage) or a recipe (image, icon) refers to; whatever is left is
            // deleted. For keys {a, b, c}, with a bar item image at a and a recipe icon at c, only
            // b is removed.
            Set<String> allKeys = new HashSet<>(imageKeys);
            // With no keys at all, the bar item and recipe loops are skipped.
            if (!allKeys.isEmpty()) {
                for (BarItem barItem : barItems) {
                    allKeys.remove(ImageRef.getStoragePath(barItem.altImage));
                    allKeys.remove(ImageRef.getStoragePath(barItem.image));
                }
                for (Recipe recipe : recipes) {
                    allKeys.remove(ImageRef.getStoragePath(recipe.image));
                    allKeys.remove(ImageRef.getStoragePath(recipe.icon));
                }
                if (!allKeys.isEmpty()) {
                    b.b("k", "Removing unused image IDs: " + allKeys);
                }
                for (String key : allKeys) {
                    storage.removeImage(key);
                    // The removal reaches the listeners (the cloud sync among them) like any other change.
                    for (PrefsWriter writer : listeners) {
                        writer.onImageRemoved(key);
                    }
                }
            }
        } else {
            Set<String> allIds = new HashSet<>();
            for (String key : imageKeys) {
                allIds.add(key);
            }
            if (!allIds.isEmpty()) {
                for (BarItem barItem : barItems) {
                    allIds.remove(ImageRef.getStoragePath(barItem.altImage));
                    allIds.remove(ImageRef.getStoragePath(barItem.image));
                }
                for (Recipe recipe : recipes) {
                    allIds.remove(ImageRef.getStoragePath(recipe.image));
                    allIds.remove(ImageRef.getStoragePath(recipe.icon));
                }
                if (!allIds.isEmpty()) {
                    b.b("k", "Removing unused image IDs: " + allIds);
                }
                for (String key : allIds) {
                    storage.removeImage(key);
                    for (PrefsWriter writer : listeners) {
                        writer.onImageRemoved(key);
                    }
                }
            }
        }
        timer.report("k", "Cleaned unused images");
    }
}
