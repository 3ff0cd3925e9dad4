// Stand-in for Google Play services' BaseImplementation.ApiMethodImpl (obfuscated f.d.a.c.e.l.n.d_2):
// an API call whose result arrives as a pending result; run() does the call.
package f.d.a.c.e.l.n;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;

public abstract class d_2<R extends Result> extends BasePendingResult<R> {
    public abstract void run();
}
