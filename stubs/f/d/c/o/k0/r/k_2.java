// Stand-in for Cloud Firestore's Precondition (obfuscated f.d.c.o.k0.r.k_2); c = NONE.
package f.d.c.o.k0.r;

public class k_2 {
    public static final k_2 c = new k_2();
}
