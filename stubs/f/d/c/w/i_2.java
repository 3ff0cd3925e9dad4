// Stand-in for Firebase Remote Config: FirebaseRemoteConfigSettings (unused, as nothing is fetched).
package f.d.c.w;

/**
 * Ignores the builder, unlike the real settings, which copy its fetch timeout and minimum fetch
 * interval.
 */
public class i_2 {
  public i_2(b builder, Object unused) {
  }

  /** FirebaseRemoteConfigSettings.Builder */
  public static class b {
  }
}
