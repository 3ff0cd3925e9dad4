// Stand-in for Firebase Remote Config: fetch()'s continuation, which completes with no value.
package f.d.c.w;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Tasks;

public class e_2 {
  public static final SuccessContinuation<Void, Void> a = result -> Tasks.forResult(null);
}
