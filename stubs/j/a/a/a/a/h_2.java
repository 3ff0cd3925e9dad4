// Stand-in for xtooltip's "text view attached" action (target-tooltip-library 2.0.3, not served
// by any registry): starts the floating animation and the timed hide.
package j.a.a.a.a;

import android.view.View;

import java.util.function.Consumer;

public class h_2 implements Consumer<View> {
  public final j_2 tooltip;

  public h_2(j_2 tooltip) {
    this.tooltip = tooltip;
  }

  @Override
  public void accept(View view) {
    if (tooltip.B != null) {
      tooltip.B.start();
    }
    if (tooltip.showDuration > 0) {
      view.postDelayed(tooltip::hide, tooltip.showDuration);
    }
  }
}
