// Stand-in for the Facebook SDK's CallbackManagerImpl: activity results go to the callback
// registered for their request code.
package f.c.g0;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class e_2 implements f.c.f_2 {
  private static final Map<Integer, a> STATIC_CALLBACKS = new HashMap<>();

  /** Callbacks by request code. */
  public final Map<Integer, a> a = new HashMap<>();

  /** The static callback for a request code, or null. */
  public static synchronized a a(Integer requestCode) {
    // Never filled here, so always null.
    return STATIC_CALLBACKS.get(requestCode);
  }

  /** CallbackManagerImpl.Callback: onActivityResult */
  public interface a {
    boolean a(int resultCode, Intent data);
  }
}
