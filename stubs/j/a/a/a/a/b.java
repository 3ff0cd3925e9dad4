// Stand-in for xtooltip's AttachStateChangeListener helper (target-tooltip-library 2.0.3, not
// served by any registry): runs the given actions when the view is attached / detached.
package j.a.a.a.a;

import android.view.View;

import java.util.function.Consumer;

public class b implements View.OnAttachStateChangeListener {
  public Consumer<View> b;
  public Consumer<View> c;

  @Override
  public void onViewAttachedToWindow(View v) {
    if (b != null) {
      b.accept(v);
    }
  }

  @Override
  public void onViewDetachedFromWindow(View v) {
    if (c != null) {
      c.accept(v);
    }
  }
}
