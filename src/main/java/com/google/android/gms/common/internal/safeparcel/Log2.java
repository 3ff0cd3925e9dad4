package com.google.android.gms.common.internal.safeparcel;

import f.d.a.c.e.n.w.b;

/**
 * The app's logger under the name and package the image classes import; it logs through
 * f.d.a.c.e.n.w.b, the same logger under its merged name.
 */
public final class Log2 {

    private Log2() {}

    public static void debug(String tag, String msg) {
        b.b(tag, msg);
    }

    public static void error(String tag, String msg) {
        b.c(tag, msg);
    }
}
