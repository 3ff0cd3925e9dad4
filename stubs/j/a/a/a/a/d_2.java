// Stand-in for xtooltip's R.attr (target-tooltip-library 2.0.3, not served by any registry).
package j.a.a.a.a;

/**
 * Real generated attribute ids are never 0; here 0 makes the style lookup skip any theme
 * attribute.
 */
public final class d_2 {
  /** No theme attribute of its own: the stand-in takes its look from the style passed in. */
  public static final int ttlm_defaultStyle = 0;
}
