/*
 * Gathers static helpers that forward to b: logging at four levels, null-safe equality, collection
 * filtering and id slugs. It adds its own file writing, recursive delete, zip and unzip, and
 * parsing of Base64 backup text into bar items and recipes. The file helpers share copy for
 * streaming. The two parsers run each entry through a new ModelBinaryBridge and drop entries that
 * give null.
 */
package app.util;

import android.util.Base64;

import com.google.common.base.Predicate;

import app.bar.model.BarItem;
import app.bar.model.ModelBinaryBridge;
import app.bar.model.Product;
import app.bar.model.QuantityString;
import app.bar.model.Recipe;
import app.telemetry.Lookup;

import f.d.a.c.e.n.w.b;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The app's log, file and helper statics under their readable names; logging and equality go to
 * f.d.a.c.e.n.w.b, the same helpers under their merged name.
 */
public final class Log2 {

    private Log2() {}

    /**
     * b's one-letter names do not follow the levels: e is Log.v, b is Log.d, d is Log.i and c is
     * Log.e.
     */
    public static void logVerbose(String tag, String msg) {
        b.e(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        b.b(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        b.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        b.c(tag, msg);
    }

    /**
     * True for the same reference or when a non-null a equals other, so equal(null, null) is true
     * and equal(null, x) is false.
     */
    public static boolean equal(Object a, Object other) {
        return b.c(a, other);
    }

    public static <T> Collection<T> filter(Collection<T> items, Predicate<T> predicate) {
        // Returns a new list of the matches in iteration order and leaves items as it was.
        return b.a(items, predicate);
    }

    /** Makes an id from the label that the predicate does not report as taken. */
    public static String makeUniqueId(String label, Predicate<String> taken) {
        // b.e lower-cases the label and turns each run of other characters into an underscore. If
        // "old_fashioned" is taken, the loop tries "old_fashioned_2", then "old_fashioned_3",
        // until the predicate answers false.
        String base = b.e(label);
        String id = base;
        for (int n = 2; taken.apply(id); n++) {
            id = base + "_" + n;
        }
        return id;
    }

    /** Writes the bytes to a file in the folder; null when that fails. */
    public static File writeFile(File dir, String name, byte[] data) {
        File file = new File(dir, name);
        // FileOutputStream replaces an existing file of that name, and an error on either write or
        // close lands in the catch.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (IOException e) {
            b.f("Log2", "Could not write " + file + ": " + e);
            return null;
        }
    }

    public static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because a folder must be empty before it can be deleted. Their
                // results are not checked, so the final delete reflects them.
                deleteRecursively(child);
            }
        }
        // True when the file is gone, including when it was already missing.
        return file.delete() || !file.exists();
    }

    public static void zip(List<File> files, OutputStream out) throws IOException {
        // Closing the zip stream also closes out.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File file : files) {
                // Entries are named by file name only, so the folder structure is not kept.
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, zip);
                }
                zip.closeEntry();
            }
        }
    }

    /** Extracts the archive's files into the folder and returns them. */
    public static List<File> unzip(InputStream in, File dir) throws IOException {
        List<File> files = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Only the last path segment of the entry name is used, so every file lands
                // directly in dir. A later entry with the same name overwrites the earlier file.
                File file = new File(dir, new File(entry.getName()).getName());
                if (entry.isDirectory()) {
                    continue;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out);
                }
                files.add(file);
            }
        }
        return files;
    }

    /** Bar items of the older backup text: Base64-encoded BarItemDocuments, one per line. */
    public static List<BarItem> parseBarItems(String text) {
        List<BarItem> items = new ArrayList<>();
        // Entries are split on any run of commas or whitespace. Blank text yields one empty entry,
        // which is skipped.
        for (String entry : text.trim().split("[,\\s]+")) {
            BarItem item = entry.isEmpty() ? null
                    : new ModelBinaryBridge().parseBarItem(Lookup.EMPTY, Base64.decode(entry, Base64.DEFAULT));
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /** Recipes of the older backup text: Base64-encoded Documents, one per line. */
    public static List<Recipe> parseRecipes(String text, Lookup<BarItem> barItems,
            Lookup<Product> products, Lookup<QuantityString> measures) {
        List<Recipe> recipes = new ArrayList<>();
        for (String entry : text.trim().split("[,\\s]+")) {
            // Lookups go in the order createSession uses: measures, products, bar items, then an
            // empty one where createSession passes the bundled recipes.
            Recipe recipe = entry.isEmpty() ? null : new ModelBinaryBridge().parseRecipe(
                    measures, products, barItems, Lookup.EMPTY, Base64.decode(entry, Base64.DEFAULT));
            if (recipe != null) {
                recipes.add(recipe);
            }
        }
        return recipes;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Stops as soon as read returns 0 or -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
