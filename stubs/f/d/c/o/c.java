// Stand-in for Cloud Firestore's DocumentChange (obfuscated f.d.c.o.c): a = type, b = document.
package f.d.c.o;

public class c {
    public final a a;
    public final y b;
    public final int oldIndex;
    public final int newIndex;

    public c(y document, a type, int oldIndex, int newIndex) {
        this.b = document;
        this.a = type;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public enum a {
        ADDED, MODIFIED, REMOVED
    }
}
