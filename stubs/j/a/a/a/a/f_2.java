// Stand-in for xtooltip's R.style (target-tooltip-library 2.0.3, not served by any registry).
package j.a.a.a.a;

public final class f_2 {
  /** The platform's plain text appearance stands in for the library's default tooltip style. */
  public static final int ToolTipLayoutDefaultStyle = android.R.style.TextAppearance_Small;
}
