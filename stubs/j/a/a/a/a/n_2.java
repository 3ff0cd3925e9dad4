// Stand-in for xtooltip's TooltipOverlay (target-tooltip-library 2.0.3, not served by any registry).
package j.a.a.a.a;

import android.content.Context;
import android.widget.ImageView;

public class n_2 extends ImageView {
  public n_2(Context context, int defStyleAttr, int defStyleRes) {
    // Draws nothing of its own, unlike the library's overlay, which animates rings.
    super(context, null, defStyleAttr, defStyleRes);
  }
}
