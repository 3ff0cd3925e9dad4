// Stand-in for Google Play services' OptionalPendingResultImpl (obfuscated f.d.a.c.e.l.n.n_2): a = the
// wrapped pending result.
package f.d.a.c.e.l.n;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;

public class n_2<R extends Result> {
    public final BasePendingResult<R> a;

    public n_2(BasePendingResult<R> pendingResult) {
        this.a = pendingResult;
    }
}
