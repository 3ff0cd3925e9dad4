// Stand-in for Cloud Firestore's Mutation (obfuscated f.d.c.o.k0.r.e_2): a write to one document.
package f.d.c.o.k0.r;

import f.d.c.o.k0.g_2;

public abstract class e_2 {
    public final g_2 key;

    protected e_2(g_2 key) {
        this.key = key;
    }
}
