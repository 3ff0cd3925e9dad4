// Stand-in for Cloud Firestore's SnapshotMetadata (obfuscated f.d.c.o.c0): a_5 = hasPendingWrites,
// b = isFromCache.
package f.d.c.o;

public class c0 {
    public final boolean a_5;
    public final boolean b;

    public c0(boolean hasPendingWrites, boolean isFromCache) {
        this.a_5 = hasPendingWrites;
        this.b = isFromCache;
    }
}
