// Stand-in for Cloud Firestore's model Document (obfuscated f.d.c.o.k0.d_2): a_5 = key, plus the
// stored data and its version in the local store.
package f.d.c.o.k0;

import java.util.Map;

public class d_2 {
    public final g_2 a_5;
    public final Map<String, Object> data;
    public final long version;

    public d_2(g_2 key, Map<String, Object> data, long version) {
        this.a_5 = key;
        this.data = data;
        this.version = version;
    }
}
