// Stand-in for Google Play services' BasePendingResult: a result that arrives once; status
// listeners added before or after it arrives are told its Status.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class BasePendingResult<R extends Result> {
    private final List<StatusListener> listeners = new ArrayList<>();
    public R result;

    public interface StatusListener {
        void onComplete(Status status);
    }

    /**
     * A second call overwrites the result and notifies again, whereas the library throws.
     */
    public synchronized void setResult(R result) {
        this.result = result;
        for (StatusListener listener : listeners) {
            listener.onComplete(result.getStatus());
        }
    }

    public synchronized void addStatusListener(StatusListener listener) {
        if (result != null) {
            listener.onComplete(result.getStatus());
        } else {
            listeners.add(listener);
        }
    }
}
