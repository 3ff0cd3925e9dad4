// Stand-in for Cloud Firestore's core ViewSnapshot (obfuscated f.d.c.o.i0.x0): a_5 = query,
// c = old documents, d = changes, e = isFromCache, f_4 = keys with pending writes,
// h = excludesMetadataChanges.
package f.d.c.o.i0;

import f.d.c.o.k0.g_2;
import f.d.c.o.k0.i_2;

import java.util.List;
import java.util.Set;

public class x0 {
    public final j0 a_5;
    public final i_2 c;
    public final List<o_2> d;
    public final boolean e;
    public final Set<g_2> f_4;
    public final boolean h;

    public x0(j0 query, i_2 oldDocuments, List<o_2> changes, boolean isFromCache, Set<g_2> mutatedKeys,
              boolean excludesMetadataChanges) {
        this.a_5 = query;
        this.c = oldDocuments;
        this.d = changes;
        this.e = isFromCache;
        this.f_4 = mutatedKeys;
        this.h = excludesMetadataChanges;
    }
}
