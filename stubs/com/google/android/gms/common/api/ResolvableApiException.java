// Stand-in for Google Play services' common.api.ResolvableApiException (its Status carries the
// resolution in e_4).
package com.google.android.gms.common.api;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }
}
