// Stand-in for Google Play services basement's LifecycleFragment: what play-services-tasks calls
// for activity-scoped listeners (Task.addOnSuccessListener(Activity, ...)).
package com.google.android.gms.common.api.internal;

public interface LifecycleFragment {
    <T extends LifecycleCallback> T getCallbackOrNull(String key, Class<T> type);

    void addCallback(String key, LifecycleCallback callback);
}
