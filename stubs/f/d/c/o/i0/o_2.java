// Stand-in for Cloud Firestore's core DocumentViewChange (obfuscated f.d.c.o.i0.o_2): a_5 = type,
// b = document. The type order REMOVED, ADDED, MODIFIED, METADATA is the library's.
package f.d.c.o.i0;

import f.d.c.o.k0.d_2;

public class o_2 {
    public final a a_5;
    public final d_2 b;

    public o_2(a type, d_2 document) {
        this.a_5 = type;
        this.b = document;
    }

    public enum a {
        REMOVED, ADDED, MODIFIED, METADATA
    }
}
