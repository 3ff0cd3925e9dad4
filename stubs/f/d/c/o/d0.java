// Stand-in for Cloud Firestore's Source (obfuscated f.d.c.o.d0). The local store has no cache, so
// every source reads the same documents.
package f.d.c.o;

public enum d0 {
    DEFAULT, SERVER, CACHE
}
