// Stand-in for Google Play services basement's LifecycleCallback: one holder per activity that
// tells play-services-tasks when the activity stops, so its activity-scoped listeners are dropped.
package com.google.android.gms.common.api.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class LifecycleCallback {
    private static final Map<Activity, Holder> HOLDERS = new WeakHashMap<>();

    protected final LifecycleFragment mLifecycleFragment;

    protected LifecycleCallback(LifecycleFragment fragment) {
        mLifecycleFragment = fragment;
    }

    public void onStop() {
    }

    protected static synchronized LifecycleFragment getFragment(Activity activity) {
        Holder holder = HOLDERS.get(activity);
        if (holder == null) {
            holder = new Holder(activity);
            HOLDERS.put(activity, holder);
        }
        return holder;
    }

    private static final class Holder implements LifecycleFragment, Application.ActivityLifecycleCallbacks {
        private final Activity activity;
        private final Map<String, LifecycleCallback> callbacks = new HashMap<>();

        Holder(Activity activity) {
            this.activity = activity;
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }

        @Override
        public synchronized <T extends LifecycleCallback> T getCallbackOrNull(String key, Class<T> type) {
            return type.cast(callbacks.get(key));
        }

        @Override
        public synchronized void addCallback(String key, LifecycleCallback callback) {
            callbacks.put(key, callback);
        }

        /**
         * Only the stop event reaches the callbacks in this stub, whereas Play services'
         * LifecycleCallback is also told of create, start, resume, save-state and destroy.
         */
        @Override
        public void onActivityStopped(Activity stopped) {
            if (stopped == activity) {
                for (LifecycleCallback callback : callbacks.values()) {
                    callback.onStop();
                }
            }
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
