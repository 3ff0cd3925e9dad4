// Stand-in for Cloud Firestore's ListenerRegistration (obfuscated f.d.c.o.r).
package f.d.c.o;

public interface r {
    void remove();
}
