// Stand-in for Google Play services' PendingResultUtil (obfuscated f.d.a.c.e.n.r): b = StatusConverter,
// a = the default one (a failed Status becomes an ApiException).
package f.d.a.c.e.n;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class r {
    public static final b a = ApiException::new;

    public interface b {
        Exception convert(Status status);
    }
}
