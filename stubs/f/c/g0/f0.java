// Stand-in for the Facebook SDK's Validate.
package f.c.g0;

public final class f0 {
  /** notNull(arg, name) */
  public static void a(Object arg, String name) {
    if (arg == null) {
      throw new NullPointerException("Argument '" + name + "' cannot be null");
    }
  }
}
