// Stand-in for Cloud Firestore's FieldPath (obfuscated f.d.c.o.j_2): a(String) = fromDotSeparatedPath,
// a_5 = the model path.
package f.d.c.o;

public class j_2 {
    public final f.d.c.o.k0.j_2 a_5;

    private j_2(String path) {
        this.a_5 = new f.d.c.o.k0.j_2(path);
    }

    public static j_2 a(String path) {
        return new j_2(path);
    }
}
