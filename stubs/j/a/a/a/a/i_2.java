// Stand-in for xtooltip's "text view detached" action (target-tooltip-library 2.0.3, not served
// by any registry): stops the floating animation.
package j.a.a.a.a;

import android.view.View;

import java.util.function.Consumer;

public class i_2 implements Consumer<View> {
  public final j_2 tooltip;

  public i_2(j_2 tooltip) {
    this.tooltip = tooltip;
  }

  @Override
  public void accept(View view) {
    if (tooltip.B != null) {
      tooltip.B.cancel();
    }
  }
}
