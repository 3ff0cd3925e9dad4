// Stand-in for Cloud Firestore's model ResourcePath (obfuscated f.d.c.o.k0.n_2): b(String) =
// fromString, e() = last segment.
package f.d.c.o.k0;

public class n_2 extends a {
    public n_2(String path) {
        super(path);
    }

    public static n_2 b(String path) {
        return new n_2(path);
    }

    public String e() {
        return text.substring(text.lastIndexOf('/') + 1);
    }
}
