// Stand-in for Cloud Firestore's DocumentKey (obfuscated f.d.c.o.k0.g_2): the document's path.
package f.d.c.o.k0;

public class g_2 extends a {
    public final String path;

    public g_2(String path) {
        super(path);
        this.path = path;
    }
}
