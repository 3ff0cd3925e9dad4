// Stand-in for Cloud Firestore's EventManager (obfuscated f.d.c.o.i0.q): only its ListenOptions
// (q.a: a = includeDocumentMetadataChanges, b = includeQueryMetadataChanges, c = waitForSyncWhenOnline).
package f.d.c.o.i0;

public class q {
    public static class a {
        public boolean a;
        public boolean b;
        public boolean c;
    }
}
