/*
 * Backs up and restores the app's stored data as a zip archive. exportBackup writes descriptor.pb
 * marked PROTO_DB, one file per stored image named by its key, objects.pb holding every stored key
 * and byte value, and optionally prefs.pb, then zips them to a Uri. importBackup unzips into a
 * fresh importTmp cache directory and hands it to ImportTask.importArchive. That method saves the
 * images first and builds a map from old image names to new storage paths. It then rewrites image
 * references in bar items and recipes through that map before importing them. Archives without a
 * readable descriptor are read in the older BASE64_STRING text layout.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.fendeza.pro.R;

import app.bar.model.BarItem;
import app.bar.model.CookBook;
import app.bar.model.ImageRef;
import app.bar.model.ModelBinaryBridge;
import app.bar.model.Product;
import app.bar.model.QuantityString;
import app.bar.model.Recipe;
import app.bar.proto.BarItemDocument;
import app.bar.proto.Status;
import app.model.BackupDescriptor;
import app.model.BackupFormat;
import app.model.Document;
import app.model.FileEntry;
import app.model.FileList;
import app.model.ObjectBundle;
import app.model.ObjectEntry;
import app.settings.BarSettings;
import app.settings.SettingsBase;
import app.storage.ImageRecord;
import app.storage.KeyedBytes;
import app.storage.StorageCallback;
import app.storage.StorageManager;
import app.storage.StoredValue;
import app.telemetry.ErrorReporter;
import app.telemetry.Lookup;
import app.util.Log2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BackupManager2 {
    /**
     * Counts reported after an import; errorMessage stays null on success, and the single-argument
     * constructor sets all four counts to zero for a failed import.
     */
    public static class ImportResult {
        public final int addedRecipes;
        public final int updatedRecipes;
        public final int addedBarItems;
        public final int updatedBarItems;
        public final String errorMessage;

        /**
         * Takes bar-item counts before recipe counts, unlike the field order, so callers pass
         * addedBarItems, updatedBarItems, addedRecipes, updatedRecipes in that order.
         */
        public ImportResult(int addedBarItems, int updatedBarItems, int addedRecipes, int updatedRecipes,
                            String userMessage) {
            this.addedBarItems = addedBarItems;
            this.updatedBarItems = updatedBarItems;
            this.addedRecipes = addedRecipes;
            this.updatedRecipes = updatedRecipes;
            this.errorMessage = userMessage;
        }

        public ImportResult(String errorMessage) {
            this.addedBarItems = 0;
            this.updatedBarItems = 0;
            this.addedRecipes = 0;
            this.updatedRecipes = 0;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * Bundles one import's inputs; the three loaders read from the store's data source, so lookups
     * during recipe parsing see whatever has already been imported into it.
     */
    public static class ImportTask {
        public final Context context;
        public final AccountManager store;
        public final Uri uri;
        public final boolean importPrefs;
        public final Lookup<BarItem> barItemLoader;
        public final Lookup<Product> recipeLoader;
        public final Lookup<QuantityString> ingredientLoader;

        public ImportTask(Context context, AccountManager store, Uri uri, boolean importPrefs) {
            this.context = context;
            this.store = store;
            this.uri = uri;
            this.importPrefs = importPrefs;
            this.barItemLoader = new BarItemLoader(store);
            this.recipeLoader = new RecipeLoader(store);
            this.ingredientLoader = new IngredientLoader(store);
        }

        // An unset or unrecognized format number counts as BASE64_STRING
        private static BackupFormat formatOf(BackupDescriptor descriptor) {
            BackupFormat format = BackupFormat.forNumber(descriptor.format);
            return format == null ? BackupFormat.BASE64_STRING : format;
        }

        /**
         * Runs the whole import inside tmpDir, which importBackup creates empty and deletes
         * afterwards. Returns an error result only when extraction fails, when the text files or
         * objects.pb cannot be read, or when the format is not handled; single bad entries are
         * logged and skipped instead.
         */
        public ImportResult importArchive(final File tmpDir) {
            List<File> extracted;
            try {
                // The returned list of extracted files is what buildImageMap later scans for .jpg
                // and .png images.
                extracted = Log2.unzip(this.context.getContentResolver().openInputStream(this.uri), tmpDir);
            } catch (IOException e) {
                ErrorReporter.logException(e, "import_error", "extract_files");
                return new ImportResult(this.context.getString(R.string.import_error_extract));
            }

            // A missing or unparsable descriptor.pb leaves descriptor null, because
            // InvalidProtocolBufferException is an IOException, and the archive is then read as
            // BASE64_STRING.
            BackupDescriptor descriptor = null;
            try {
                File descriptorFile = new File(tmpDir, "descriptor.pb");
                byte[] descriptorBytes = Files.toByteArray(descriptorFile);
                descriptor = BackupDescriptor.DEFAULT_INSTANCE.getParserForType().parseFrom(descriptorBytes);
            } catch (IOException ignored) {
            }

            // Only a recognized format other than PROTO_DB and BASE64_STRING reaches this error,
            // since formatOf already turns unset or unknown numbers into BASE64_STRING.
            if (descriptor != null && formatOf(descriptor) != BackupFormat.PROTO_DB) {
                if (formatOf(descriptor) != BackupFormat.BASE64_STRING) {
                    ErrorReporter.logException(null, "import_error", "unknown_format");
                    return new ImportResult(this.context.getString(R.string.import_error_unknown_format));
                }
            }

            if (descriptor == null || formatOf(descriptor) == BackupFormat.BASE64_STRING) {
                // Images are saved before any item is parsed, so the map from old base names to
                // new storage paths is complete when references are rewritten.
                Map<String, String> imageMap =
                        BackupManager2.buildImageMap(this.store.session.database, extracted);

                // Base64 string format
                String barItemsText;
                String recipesText;
                try {
                    File barItemsFile = new File(tmpDir, "barItems");
                    barItemsText = Files.asCharSource(barItemsFile, Charsets.UTF_8).read();
                    File recipesFile = new File(tmpDir, "recipes");
                    recipesText = Files.asCharSource(recipesFile, Charsets.UTF_8).read();
                } catch (IOException ioException) {
                    ErrorReporter.logException(ioException, "import_error", "read_extracted");
                    return new ImportResult(
                            this.context.getString(R.string.import_error_extracted_read));
                }

                // Import items
                List<BarItem> barItems =
                        BackupManager2.remapBarItems(Log2.parseBarItems(barItemsText), imageMap);
                // Bar items are imported before recipes are parsed, so barItemLoader, which reads
                // the data source, can resolve bar items that come from this same backup.
                CookBook.ImportResult barItemResults =
                        this.store.getDataSource().importBarItems(barItems);

                // Import recipes
                List<Recipe> recipes = BackupManager2.remapRecipes(Log2.parseRecipes(recipesText,
                        this.barItemLoader, this.recipeLoader, this.ingredientLoader),
                        imageMap);
                CookBook.ImportResult recipeResults =
                        this.store.getDataSource().importRecipes(recipes);
                // The text layout carries no preferences, so importPrefs has no effect on this
                // path.
                ErrorReporter.logEvent("import_success", null);
                return new ImportResult(barItemResults.addedCount, barItemResults.changedCount,
                        recipeResults.addedCount, recipeResults.changedCount, null);
            }

            // PROTO_DB
            Map<String, String> imageMap =
                    BackupManager2.buildImageMap(this.store.session.database, extracted);
            ObjectBundle objectBundle;
            try {
                // Unlike a bad descriptor, a missing or corrupt objects.pb stops the import with a
                // user message.
                File objectFile = new File(tmpDir, "objects.pb");
                byte[] objectsBytes = Files.toByteArray(objectFile);
                objectBundle = ObjectBundle.DEFAULT_INSTANCE.getParserForType().parseFrom(objectsBytes);
            } catch (IOException e) {
                ErrorReporter.logException(null, "import_error", "read_objects_file");
                return new ImportResult(this.context.getString(R.string.import_error_parse_files));
            }
            Log2.logVerbose(getTag(), "Read objects proto: " + objectBundle.toString());

            // Bar items
            ModelBinaryBridge bridge = new ModelBinaryBridge();
            List<BarItem> barItems = new ArrayList<>();
            // Both loops walk every bundle entry; this one keeps only bar-item keys and the next
            // one only recipe keys, so entries with other keys are never imported.
            for (ObjectEntry objectEntry : objectBundle.items) {
                if (!StorageManager.isBarItemKey(objectEntry.key)) {
                    continue;
                }

                final BarItemDocument barItemProto;
                try {
                    byte[] protoBytes = objectEntry.value.toByteArray();
                    barItemProto = BarItemDocument.DEFAULT_INSTANCE.getParserForType().parseFrom(protoBytes);
                } catch (InvalidProtocolBufferException e) {
                    ErrorReporter.logException(e, "import_parse_bar_item", objectEntry.key);
                    continue;
                }

                // Documents still in INITIAL status are skipped.
                if (barItemProto.getStatus() == Status.INITIAL) {
                    continue;
                }

                // The image and altImage strings are rewritten through the image map before
                // conversion, so they point at the copies saved by buildImageMap.
                BarItemDocument.BarItemDocumentBuilder itemBuilder = barItemProto.toBuilder();
                String image = remapString(barItemProto.image, imageMap);
                itemBuilder.setImage(image);
                String altImage = remapString(barItemProto.altImage, imageMap);
                itemBuilder.setAltImage(altImage);
                // A null from the bridge means the document could not become a BarItem; it is
                // logged and skipped rather than failing the whole import.
                BarItem barItem = bridge.toBarItem(itemBuilder.build(), this.barItemLoader);
                if (barItem == null) {
                    ErrorReporter.logEvent("import_null_baritem", null);
                    continue;
                }

                barItems.add(barItem);
                Log2.logVerbose(getTag(), "Bar item to import: " + barItem.toString());
            }
            CookBook.ImportResult barItemResults =
                    this.store.getDataSource().importBarItems(barItems);

            // Recipes
            List<Recipe> recipes = new ArrayList<>();
            for (ObjectEntry objectEntry : objectBundle.items) {
                if (!StorageManager.isRecipeKey(objectEntry.key)) {
                    continue;
                }

                final Document recipeProto;
                try {
                    byte[] protoBytes = objectEntry.value.toByteArray();
                    recipeProto = Document.DEFAULT_INSTANCE.getParserForType().parseFrom(protoBytes);
                } catch (InvalidProtocolBufferException e) {
                    ErrorReporter.logException(e, "import_parse_recipe", objectEntry.key);
                    continue;
                }

                if (recipeProto.getStatus() == Status.INITIAL) {
                    continue;
                }

                Document.DocumentBuilder recipeBuilder = recipeProto.toBuilder();
                // Label and note go through remapString, which changes them only when they parse
                // as an image reference and leaves ordinary text as it is.
                String label = remapString(recipeProto.label, imageMap);
                recipeBuilder.setLabel(label);
                String note = remapString(recipeProto.note, imageMap);
                recipeBuilder.setNote(note);
                Recipe recipe = bridge.toRecipe((Document) recipeBuilder.build(), this.ingredientLoader,
                        this.recipeLoader, this.barItemLoader, Lookup.EMPTY);
                if (recipe == null) {
                    ErrorReporter.logEvent("import_null_recipe", null);
                    continue;
                }

                recipes.add(recipe);
                Log2.logVerbose(getTag(), "Recipe to import: " + recipe.toString());
            }
            CookBook.ImportResult recipeResults =
                    this.store.getDataSource().importRecipes(recipes);

            // Preferences
            if (this.importPrefs) {
                try {
                    byte[] prefsBytes = Files.toByteArray(new File(tmpDir, "prefs.pb"));
                    FileList fileList = FileList.defaultInstance.getParserForType().parseFrom(prefsBytes);
                    Log2.logVerbose(getTag(), "Read prefs proto: " + fileList.toString());

                    // Each FileEntry is wrapped in an AccountMetadataAdapter so it can be filtered
                    // by key and stored with putAll.
                    List<AccountMetadataAdapter> files = new ArrayList<>(fileList.files.size());
                    for (FileEntry fileEntry : fileList.files) {
                        files.add(new AccountMetadataAdapter(fileEntry));
                    }
                    // Only keys accepted by SettingsBase.isBackedUp are stored, the same test
                    // exportBackup applies through ImageExporter.isExportable.
                    Collection<AccountMetadataAdapter> prefsToImport =
                            Log2.filter(files, accountMetadataAdapter -> {
                                boolean result =
                                        SettingsBase.isBackedUp(accountMetadataAdapter.getKey());
                                Log2.logVerbose(BackupManager2.getTag(),
                                        "Should import " + accountMetadataAdapter.getKey() + ": " +
                                                result);
                                return result;
                            });
                    this.store.session.database.storage.putAll(new ArrayList<>(prefsToImport));
                    BarSettings settings = this.store.session.bus;
                    // These replaceAll calls run after putAll and take their values from the
                    // session's BarSettings.
                    this.store.session.dataStore.replaceAll(settings.getBarContents());
                    this.store.session.syncState.replaceAll(settings.getShoppingList());
                    this.store.session.settings.replaceAll(settings.getFavoriteCocktails());
                } catch (IOException e) {
                    ErrorReporter.logException(null, "import_error", "read_prefs_file");
                }
            }

            ErrorReporter.logEvent("import_success", null);
            return new ImportResult(barItemResults.addedCount, barItemResults.changedCount,
                    recipeResults.addedCount, recipeResults.changedCount, null);
        }
    }

    /**
     * Gives the import a clean importTmp directory under the cache dir and removes it once
     * importArchive returns or throws.
     */
    public static ImportResult importBackup(Context context, AccountManager store, Uri uri,
                                            boolean withPrefs) {
        ImportTask task = new ImportTask(context, store, uri, withPrefs);

        ImportResult result;
        File tmpDir = new File(task.context.getCacheDir(), "importTmp");
        // Leftovers from an earlier run are cleared first; if the delete reports failure, the
        // import stops with a cache-dir error before anything is read.
        if (!Log2.deleteRecursively(tmpDir)) {
            ErrorReporter.logException(null, "import_error", "clear_cache_dir");
            result = new ImportResult(
                    task.context.getString(R.string.import_error_clear_cache_dir));
        } else {
            // The mkdirs result is not used; the exists and isDirectory checks below decide
            // whether the directory is usable.
            tmpDir.mkdirs();
            if (!tmpDir.exists() || !tmpDir.isDirectory()) {
                ErrorReporter.logException(null, "import_error", "create_cache_dir");
                result = new ImportResult(task.context.getString(R.string.import_error_cache_dir));
            } else {
                try {
                    result = task.importArchive(tmpDir);
                } finally {
                    // Runs even if importArchive throws, so extracted files do not stay in the
                    // cache.
                    Log2.deleteRecursively(tmpDir);
                }
            }
        }
        return result;
    }

    /**
     * Saves every extracted .jpg or .png through the storage manager and maps each file's base
     * name to what saveImage returns; for example ab12.png is saved with extension png and key
     * ab12, giving the entry ab12 to the returned path. The suffix test is case-sensitive, so .JPG
     * files are skipped. Files that fail to read are logged and left out, so references to them
     * keep their old name in remapImageRef. The argument must really be a StorageManager, or the
     * cast throws ClassCastException.
     */
    public static Map<String, String> buildImageMap(StorageCallback storageManager,
                                                    List<File> imageFiles) {
        Map<String, String> imageMap = new HashMap<>();
        for (File imageFile : imageFiles) {
            if (imageFile.getName().endsWith(".jpg") ||
                    imageFile.getName().endsWith(".png")) {
                try {
                    byte[] data = Files.toByteArray(imageFile);
                    String hash = Files.getNameWithoutExtension(imageFile.getAbsolutePath());
                    String ext = getFileExtension(imageFile.getAbsolutePath());
                    imageMap.put(hash, ((StorageManager) storageManager).saveImage(data, ext, hash));
                } catch (IOException ioException) {
                    ErrorReporter.logException(ioException, "import_pictures", null);
                }
            }
        }
        return imageMap;
    }

    /**
     * Returns the text after the last dot of the file name: photo.jpg gives jpg, a.b.png gives
     * png, and a name without a dot gives an empty string.
     */
    private static String getFileExtension(String absolutePath) {
        String name = new File(absolutePath).getName();
        int dot = name.lastIndexOf('.');
        String extension = (dot == -1) ? "" : name.substring(dot + 1);
        return extension;
    }

    /**
     * Rewrites image and altImage of each bar item through the image map, keeping list order. An
     * item is rebuilt only when both references are non-null; if either is null the item passes
     * through untouched, including its other reference.
     */
    public static List<BarItem> remapBarItems(Iterable<BarItem> old,
                                              Map<String, String> imageMap) {
        List<BarItem> remapped = new ArrayList<>();
        for (BarItem original : old) {
            ImageRef altImageRef = original.altImage;
            ImageRef imageRef = original.image;
            if (altImageRef == null || imageRef == null) {
                remapped.add(original);
            } else {
                ImageRef remappedAlt = remapImageRef(altImageRef, imageMap);
                ImageRef remappedImage = remapImageRef(imageRef, imageMap);
                BarItem.Builder builder = new BarItem.Builder(original);
                builder.image = remappedImage;
                builder.altImage = remappedAlt;
                remapped.add(builder.build());
            }
        }
        return remapped;
    }

    public static ImageRef remapImageRef(ImageRef imageRef, Map<String, String> imageMap) {
        // File refs are looked up by their file name without extension
        String filePath = ImageRef.getFilePath(imageRef);
        if (filePath != null) {
            String name = Files.getNameWithoutExtension(filePath);
            String path = imageMap.get(name);
            // For example a file ref to a path ending in ab12.jpg looks up ab12; if ab12 is mapped
            // it becomes a StorageRef to the new path, otherwise a StorageRef to ab12 itself.
            return new ImageRef.StorageRef(path != null ? path : name);
        }

        // Storage refs are looked up by their path
        String gsPath = ImageRef.getStoragePath(imageRef);
        if (gsPath != null) {
            String path = imageMap.get(gsPath);
            // An unmapped storage path is kept as it was, wrapped in a new StorageRef.
            return new ImageRef.StorageRef(path != null ? path : gsPath);
        }

        // Convert resource refs into assets
        ImageRef mappedRef = ImageRef.toAssetRef(imageRef);
        if (mappedRef != null) {
            ErrorReporter.logEvent("import_convert_resource_image_ref", null);
            return mappedRef;
        }

        // References of any other kind are returned unchanged.
        return imageRef;
    }

    /**
     * Works like remapBarItems for the image and icon of each recipe: both must be non-null for
     * the recipe to be rebuilt, otherwise it is kept as is.
     */
    public static List<Recipe> remapRecipes(Iterable<Recipe> old,
                                            Map<String, String> imageMap) {
        List<Recipe> remapped = new ArrayList<>();
        for (Recipe original : old) {
            ImageRef imageRef = original.image;
            ImageRef iconRef = original.icon;
            if (imageRef == null || iconRef == null) {
                remapped.add(original);
            } else {
                imageRef = remapImageRef(imageRef, imageMap);
                iconRef = remapImageRef(iconRef, imageMap);
                Recipe.Builder builder = new Recipe.Builder(original);
                builder.icon = iconRef;
                builder.image = imageRef;
                remapped.add(builder.build());
            }
        }
        return remapped;
    }

    /**
     * Remaps a string only when ImageRef.parse returns a reference for it; the result is the
     * remapped reference's toString form, and any other string comes back unchanged.
     */
    public static String remapString(String original, Map<String, String> imageMap) {
        ImageRef maybeImage = ImageRef.parse(original);
        if (maybeImage != null) {
            return remapImageRef(maybeImage, imageMap).toString();
        }
        return original;
    }

    // A backup is recognized by its descriptor.pb entry, which every export writes
    public static boolean isValidBackup(Activity activity, Uri uri) {
        try {
            InputStream is = activity.getContentResolver().openInputStream(uri);
            // Only entry headers are walked until descriptor.pb turns up; entry contents are not
            // read. Any IOException, such as an unopenable Uri or a stream that is not a zip,
            // makes the method return false.
            BufferedInputStream bis = new BufferedInputStream(is, 32768);
            final ZipInputStream zis = new ZipInputStream(bis);
            try {
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    if (Log2.equal(entry.getName(), "descriptor.pb")) {
                        zis.close();
                        return true;
                    }
                }
            } finally {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    /**
     * Export helpers: one writes a single image file, the other decides which preferences go into
     * prefs.pb.
     */
    public static class ImageExporter {

        /**
         * Writes the image as key.extension, the name buildImageMap later splits back into key and
         * extension on import. Adds the file to exportedFiles only when writeFile returns a file,
         * and returns false otherwise.
         */
        public static boolean saveImage(File workDir, List<File> exportedFiles, final ImageRecord picture) {
            final File file = Log2.writeFile(workDir, picture.key + "." + picture.extension, picture.data);
            if (file == null) {
                ErrorReporter.logException(null, "export_error", "save_image");
                return false;
            }
            Log2.logInfo(BackupManager2.getTag(), "Saved image: " + file.getAbsolutePath());
            exportedFiles.add(file);
            return true;
        }

        /**
         * Same SettingsBase.isBackedUp test that importArchive applies to incoming preferences.
         */
        public static boolean isExportable(StoredValue prefEntry) {
            return SettingsBase.isBackedUp(prefEntry.getKey());
        }
    }

    /**
     * Log tag used by every log call in this class.
     */
    public static String getTag() {
        return "a0";
    }

    /**
     * Builds the archive in a work directory under the cache dir named by a random number below
     * 1000000. Returns true only when the zip to uri finishes without IOException; a failed write
     * of any earlier file returns false.
     */
    public static boolean exportBackup(Context context, StorageManager storageManager, Uri uri,
                                       boolean includePreferences) {
        final File workDir = new File(context.getCacheDir(), Integer.toString(new Random().nextInt(1000000)));
        workDir.mkdirs();

        final List<File> exportedFiles = new ArrayList<>();

        BackupDescriptor.Builder descriptorBuilder =
                (BackupDescriptor.Builder) BackupDescriptor.DEFAULT_INSTANCE.toBuilder();
        // PROTO_DB sends this archive down importArchive's objects.pb path instead of the text
        // layout.
        descriptorBuilder.setFormat(BackupFormat.PROTO_DB);
        File descriptorFile = Log2.writeFile(workDir, "descriptor.pb",
                ((BackupDescriptor) descriptorBuilder.build()).toByteArray());
        if (descriptorFile == null) {
            ErrorReporter.logException(null, "export_error", "save_descriptor");
            return false;
        } else {
            Log2.logInfo(BackupManager2.getTag(), "Saved descriptor: " + descriptorFile.getAbsolutePath());
            exportedFiles.add(descriptorFile);
        }

        // Every stored image is written through ImageExporter.saveImage; if forEachImage reports
        // false the export stops.
        if (!storageManager.storage.forEachImage(
                picture -> ImageExporter.saveImage(workDir, exportedFiles, picture))) {
            return false;
        }

        Iterable<KeyedBytes> files = storageManager.storage.getFiles();
        ObjectBundle.Builder bundleBuilder = ObjectBundle.DEFAULT_INSTANCE.toBuilder();
        // Each stored key and its bytes become one ObjectEntry; on import the key alone decides
        // whether the entry is read as a bar item, a recipe or not at all.
        for (KeyedBytes bytes : files) {
            ObjectEntry.Builder entryBuilder = ObjectEntry.DEFAULT_INSTANCE.toBuilder();
            String key = bytes.getKey();
            entryBuilder.setKey(key);
            ByteString value = ByteString.copyFrom(bytes.getBytes());
            entryBuilder.setValue(value);
            // Copy the shared list before the first change
            bundleBuilder.addItems(entryBuilder.build());
        }
        ObjectBundle objectBundle = (ObjectBundle) bundleBuilder.build();

        File objectFile = Log2.writeFile(workDir, "objects.pb", objectBundle.toByteArray());
        if (objectFile == null) {
            ErrorReporter.logException(null, "export_error", "save_objects");
            return false;
        }
        exportedFiles.add(objectFile);

        Log2.logDebug(BackupManager2.getTag(), "Saved objects: " + objectFile.getAbsolutePath());
        Log2.logVerbose(BackupManager2.getTag(), "Saved objects proto: " + objectBundle.toString());

        if (includePreferences) {
            Collection<StoredValue> metadata =
                    Log2.filter(storageManager.storage.getAll(), ImageExporter::isExportable);

            FileList.Builder fileList = FileList.defaultInstance.toBuilder();
            // Each preference fills only the FileEntry fields whose value is non-null: the long
            // goes to timestamp, the string to path and the proto bytes to data, so one entry can
            // carry several of them.
            for (StoredValue prefValue : metadata) {
                FileEntry.Builder entryBuilder = FileEntry.defaultInstance.toBuilder();
                String key = prefValue.getKey();
                entryBuilder.setName(key);
                if (prefValue.getLongValue() != null) {
                    long timestamp = prefValue.getLongValue();
                    entryBuilder.setTimestamp(timestamp);
                }
                if (prefValue.getStringValue() != null) {
                    String path = prefValue.getStringValue();
                    entryBuilder.setPath(path);
                }
                if (prefValue.getProtoBytes() != null) {
                    ByteString data = ByteString.copyFrom(prefValue.getProtoBytes());
                    entryBuilder.setData(data);
                }
                // Copy the shared list before the first change
                fileList.addFiles(entryBuilder.build());
            }
            File metadataFile = Log2.writeFile(workDir, "prefs.pb", fileList.build().toByteArray());
            if (metadataFile == null) {
                ErrorReporter.logException(null, "export_error", "save_prefs");
                return false;
            }
            exportedFiles.add(metadataFile);
            Log2.logDebug(BackupManager2.getTag(), "Saved prefs: " + metadataFile.getAbsolutePath());
        }

        Log2.logDebug(BackupManager2.getTag(), "All backup files: " + exportedFiles);

        boolean result = false;
        Log2.logDebug(getTag(), "Exporting to: " + uri.toString());
        try {
            // The w mode opens the target for writing; the work directory is removed in finally
            // whether or not the zip succeeds.
            OutputStream out = context.getContentResolver().openOutputStream(uri, "w");
            Log2.zip(exportedFiles, out);
            result = true;
        } catch (IOException e) {
            ErrorReporter.logException(e, "export_error", "export_zip");
        } finally {
            Log2.deleteRecursively(workDir);
        }
        return result;
    }

}
