// Stand-in for Google Play services' common.api.Result: something that carries a Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
