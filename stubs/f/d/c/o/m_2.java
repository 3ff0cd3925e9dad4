// Stand-in for Cloud Firestore's FirebaseFirestoreSettings (obfuscated f.d.c.o.m_2) and its Builder
// (m_2.b: d = timestampsInSnapshotsEnabled, a() = build()).
package f.d.c.o;

public class m_2 {
    public final boolean timestampsInSnapshotsEnabled;

    m_2(boolean timestampsInSnapshotsEnabled) {
        this.timestampsInSnapshotsEnabled = timestampsInSnapshotsEnabled;
    }

    public static class b {
        public boolean d;

        public m_2 a() {
            return new m_2(d);
        }
    }
}
