// Stand-in for Cloud Firestore's DeleteMutation (obfuscated f.d.c.o.k0.r.b).
package f.d.c.o.k0.r;

import f.d.c.o.k0.g_2;

public class b extends e_2 {
    /**
     * The precondition is dropped, so a delete here always applies.
     */
    public b(g_2 key, k_2 precondition) {
        super(key);
    }
}
