// Stand-in for Firebase Remote Config: ConfigGetParameterHandler over the activated and default values.
package f.d.c.w.o;

import android.util.Log;

public class l_2 {
  public final e_2 a;
  public final e_2 b;

  public l_2(e_2 activated, e_2 defaults) {
    a = activated;
    b = defaults;
  }

  /** The value of key in the cache, or null. */
  public static String a(e_2 cache, String key) {
    f_2 container = cache.container;
    return container != null && container.configs.has(key) ? container.configs.optString(key) : null;
  }

  /** Logs that no value exists for the key. */
  public static void a(String key, String type) {
    Log.w("FirebaseRemoteConfig", "No value of type '" + type + "' exists for parameter key '" + key + "'.");
  }
}
