// Stand-in for Google Play services' common.api.Status, under the member names the app uses:
// field c = status code, field e_4 = resolution PendingIntent, static f_4 = RESULT_SUCCESS.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    public static final Status f_4 = new Status(0);

    public final int c;
    public final PendingIntent e_4;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, PendingIntent resolution) {
        this.c = statusCode;
        this.e_4 = resolution;
    }
}
