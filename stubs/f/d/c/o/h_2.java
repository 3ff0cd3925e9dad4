// Stand-in for Cloud Firestore's EventListener (obfuscated f.d.c.o.h_2): a(value, error) = onEvent.
package f.d.c.o;

import com.google.firebase.firestore.FirebaseFirestoreException;

public interface h_2 {
    void a(Object value, FirebaseFirestoreException error);
}
