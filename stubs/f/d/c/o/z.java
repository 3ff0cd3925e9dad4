// Stand-in for Cloud Firestore's QuerySnapshot (obfuscated f.d.c.o.z): a() = getDocuments() (an
// ArrayList), isEmpty(); c = the ViewSnapshot, d = the FirebaseFirestore, e / f_4 = the document
// changes computed from c and the MetadataChanges they were computed for, g = metadata.
package f.d.c.o;

import java.util.ArrayList;
import java.util.List;

public class z {
    public final f.d.c.o.i0.x0 c;
    public final l_2 d;
    public List<c> e;
    public s f_4;
    public final c0 g;
    private final List<y> documents;

    z(l_2 firestore, f.d.c.o.i0.x0 view, List<y> documents, c0 metadata) {
        this.d = firestore;
        this.c = view;
        this.documents = documents;
        this.g = metadata;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public List<g_2> a() {
        return new ArrayList<>(documents);
    }
}
