// Stand-in for Cloud Firestore's DocumentReference (obfuscated f.d.c.o.f_2): a(String) = collection,
// a(Object) = set, a() = delete, a(EventListener) = addSnapshotListener.
package f.d.c.o;

import com.google.android.gms.tasks.Task;

public class f_2 {
    final l_2 firestore;
    final String path;

    f_2(l_2 firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public b a(String collectionPath) {
        return new b(new f.d.c.o.k0.n_2(path + "/" + collectionPath), firestore);
    }

    public Task<Void> a(Object data) {
        return firestore.write(path, data);
    }

    public Task<Void> a() {
        return firestore.write(path, null);
    }

    public r a(h_2 listener) {
        return firestore.listen(null, path, listener, f.d.c.o.n0.m_2.a);
    }
}
