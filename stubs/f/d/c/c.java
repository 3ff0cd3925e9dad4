// Stand-in for FirebaseApp (obfuscated f.d.c.c): g() = getInstance (one per Application),
// a() = checkNotDeleted, d = its component runtime (d.a(Class) = get).
package f.d.c;

import com.google.firebase.FirebaseApp;

public class c {
    public final Components d = new Components();

    public static c g() {
        return FirebaseApp.getInstance().get(c.class, c::new);
    }

    /**
     * No check here; FirebaseApp throws if deleted.
     */
    public void a() {
    }

    public static class Components {
        public <T> T a(Class<T> type) {
            return FirebaseApp.getInstance().get(type, () -> {
                try {
                    return type.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
