// Stand-in for Cloud Firestore's model FieldPath (obfuscated f.d.c.o.k0.j_2): c() = canonical
// string, i() = whether it names the document id.
package f.d.c.o.k0;

public class j_2 extends a {
    public final String name;

    public j_2(String name) {
        super(name);
        this.name = name;
    }

    /**
     * Returned unescaped, unlike Firestore, which backquotes segments that are not plain
     * identifiers.
     */
    public String c() {
        return name;
    }

    public boolean i() {
        return "__name__".equals(name);
    }
}
