// Stand-in for Cloud Firestore's model BasePath (obfuscated f.d.c.o.k0.a): a slash/dot path whose
// equality is its text.
package f.d.c.o.k0;

public abstract class a {
    public final String text;

    protected a(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((a) other).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
