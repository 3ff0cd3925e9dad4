// Stand-in for Cloud Firestore's DocumentSnapshot (obfuscated f.d.c.o.g_2), under the member names
// the app uses: a() = id, a(Class) = toObject, a(String) = contains, a(FieldPath, behavior) = get,
// a(value, field, Class) = the typed cast of get, a(model path, behavior, false) = get with
// timestamps as java.util.Date; c = the data (null when the document does not exist), d = metadata,
// b_3 = key, a_5 = the owning FirebaseFirestore.
package f.d.c.o;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class g_2 {
    public final l_2 a_5;
    public final f.d.c.o.k0.g_2 b_3;
    public final Map<String, Object> c;
    public final c0 d;

    g_2(l_2 firestore, String path, Map<String, Object> data, c0 metadata) {
        this.a_5 = firestore;
        this.b_3 = new f.d.c.o.k0.g_2(path);
        this.c = data;
        this.d = metadata;
    }

    public String a() {
        return b_3.path.substring(b_3.path.lastIndexOf('/') + 1);
    }

    public boolean a(String field) {
        // Only a top-level key is checked; Firestore reads a dotted name as a nested field path.
        return c != null && c.containsKey(field);
    }

    public Object a(j_2 field, a behavior) {
        return c == null ? null : c.get(field.a_5.name);
    }

    public Object a(f.d.c.o.k0.j_2 field, a behavior, boolean timestampsInSnapshots) {
        Object value = c == null ? null : c.get(field.name);
        if (!timestampsInSnapshots && value instanceof f.d.c.f_2) {
            return ((f.d.c.f_2) value).c();
        }
        return value;
    }

    public <T> T a(Object value, String field, Class<T> type) {
        try {
            return type.cast(value);
        } catch (ClassCastException e) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
    }

    public <T> T a(Class<T> type) {
        if (c == null) {
            return null;
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && c.containsKey(field.getName())) {
                    // Public fields get stored values as they are; Firestore's mapper also uses
                    // setters and converts values to the field type.
                    field.set(object, c.get(field.getName()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of type " + type.getName(), e);
        }
    }

    /** ServerTimestampBehavior; e = DEFAULT. */
    public enum a {
        e
    }
}
