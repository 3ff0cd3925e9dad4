package app.shared.android.core.common.internal.util;

import com.google.common.base.Predicate;

import f.d.a.c.e.n.w.b;

/**
 * The app's log and helper statics under the name the catalogue classes call; logging and
 * equality go to f.d.a.c.e.n.w.b, the same helpers under their merged name.
 */
public final class Log2 {

    private Log2() {}

    /** Info log. */
    public static void d(String tag, String msg) {
        b.d(tag, msg);
    }

    public static boolean equal(Object a, Object other) {
        return b.c(a, other);
    }

    /** Makes an id from the label that the predicate does not report as taken. */
    public static String makeUniqueId(String label, Predicate<String> taken) {
        String base = b.e(label);
        String id = base;
        for (int n = 2; taken.apply(id); n++) {
            id = base + "_" + n;
        }
        return id;
    }
}
