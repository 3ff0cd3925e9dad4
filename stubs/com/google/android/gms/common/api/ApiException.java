// Stand-in for Google Play services' common.api.ApiException; field b = the Status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public final Status b;

    public ApiException(Status status) {
        super(status.c + ": ");
        this.b = status;
    }
}
