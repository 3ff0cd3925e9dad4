// Stand-in for Cloud Firestore's QueryDocumentSnapshot (obfuscated f.d.c.o.y); a(...) = fromDocument.
package f.d.c.o;

import java.util.Map;

public class y extends g_2 {
    y(l_2 firestore, String path, Map<String, Object> data, c0 metadata) {
        super(firestore, path, data, metadata);
    }

    public static y a(l_2 firestore, f.d.c.o.k0.d_2 document, boolean isFromCache, boolean hasPendingWrites) {
        return new y(firestore, document.a_5.path, document.data, new c0(hasPendingWrites, isFromCache));
    }
}
