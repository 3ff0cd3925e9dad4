// Stand-in for xtooltip's "anchor detached" action (target-tooltip-library 2.0.3, not served by
// any registry): hides the tooltip with its anchor.
package j.a.a.a.a;

import android.view.View;

import java.util.function.Consumer;

public class m_2 implements Consumer<View> {
  public final j_2 tooltip;

  public m_2(j_2 tooltip) {
    this.tooltip = tooltip;
  }

  @Override
  public void accept(View view) {
    tooltip.hide();
  }
}
