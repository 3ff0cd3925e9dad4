// Stand-in for FirebaseApp: one instance per running Application, holding that app's Firebase
// components (the local Firestore store, the Auth state), so each app process - and each app a
// Robolectric test creates - starts with its own.
package com.google.firebase;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

public class FirebaseApp {
    private static final Map<Object, FirebaseApp> APPS = new WeakHashMap<>();
    private final Map<Class<?>, Object> components = new HashMap<>();

    public static synchronized FirebaseApp getInstance() {
        Object application;
        try {
            application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Object key = application != null ? application : FirebaseApp.class;
        FirebaseApp app = APPS.get(key);
        // Creates an app on first use, whereas the library throws unless an app was initialized
        // first.
        if (app == null) {
            app = new FirebaseApp();
            APPS.put(key, app);
        }
        return app;
    }

    public synchronized <T> T get(Class<T> type, Supplier<T> create) {
        Object component = components.get(type);
        if (component == null) {
            component = create.get();
            components.put(type, component);
        }
        return type.cast(component);
    }
}
