// Stand-in for Google Play services' PendingResults immediate result (obfuscated f.d.a.c.e.l.f_2).
package f.d.a.c.e.l;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;

public class f_2<R extends Result> extends BasePendingResult<R> {
    public f_2(c apiClient) {
    }
}
