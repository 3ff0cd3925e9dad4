// Stand-in for Firebase Remote Config (FirebaseRemoteConfig): only the app's own defaults; nothing is fetched from
// anywhere, so a fetch completes with nothing new and there is never anything to activate.
package f.d.c.w;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import f.d.c.w.o.e_2;
import f.d.c.w.o.j_2;
import f.d.c.w.o.l_2;

public class g_2 {
  private static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
  private static g_2 instance;

  /** Defaults cache, background executor, fetch handler, getter over activated and default values. */
  public final e_2 e = new e_2();
  public final Executor b_3 = Executors.newSingleThreadExecutor();
  public final j_2 f_4 = new j_2();
  public final l_2 g = new l_2(new e_2(), e);

  /** getInstance() */
  public static synchronized g_2 b() {
    if (instance == null) {
      instance = new g_2();
    }
    return instance;
  }

  /** activate(): nothing was fetched, so nothing is activated. */
  public Task<Boolean> a() {
    return Tasks.forResult(false);
  }

  /** getBoolean(key): activated value, else default, else false. */
  public boolean a(String key) {
    String value = l_2.a(g.a, key);
    if (value == null) {
      value = l_2.a(g.b, key);
    }
    return value != null && TRUE_PATTERN.matcher(value).matches();
  }
}
