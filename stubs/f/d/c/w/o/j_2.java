// Stand-in for Firebase Remote Config: ConfigFetchHandler. There is no server: a fetch completes at once with nothing.
package f.d.c.w.o;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class j_2 {
  /** fetch(minimumFetchIntervalInSeconds) */
  public Task<Void> a(long minimumFetchIntervalInSeconds) {
    // The interval is ignored, unlike the real handler, which throttles fetches by it.
    return Tasks.forResult(null);
  }
}
