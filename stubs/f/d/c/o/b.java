// Stand-in for Cloud Firestore's CollectionReference (obfuscated f.d.c.o.b): ctor(path, firestore),
// a(String) = document.
package f.d.c.o;

import f.d.c.o.i0.j0;
import f.d.c.o.k0.n_2;

import java.util.ArrayList;

public class b extends x {
    public b(n_2 path, l_2 firestore) {
        super(new j0(path, null, new ArrayList<>(), new ArrayList<>(), -1, null, null, null), firestore);
    }

    public f_2 a(String documentPath) {
        return new f_2(b_3, a_5.e.text + "/" + documentPath);
    }
}
