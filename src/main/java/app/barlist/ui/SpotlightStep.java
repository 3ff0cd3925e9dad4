/*
 * Supplies an overlay view with a title and description, a target point and a shape value, all
 * derived from a view that a supplier returns. Each of a, b and c calls updateTarget first, so
 * every call reflects that view's current window position and size. When the supplier returns
 * null, the point falls back to the window origin and the shape to DEFAULT_CIRCLE.
 */
package app.barlist.ui;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Supplier;
import com.fendeza.pro.R;

import f.h.a.d_2;

public class SpotlightStep extends f.h.a.o.c {
  public static final TimeInterpolator INTERPOLATOR = new DecelerateInterpolator(2.0f);
  public static final f.h.a.n.a DEFAULT_CIRCLE = new f.h.a.n.a(100.0f);

  public final View overlayView;
  public PointF targetPoint;
  public f.h.a.n.a shape;
  public final Supplier<View> targetProvider;

  public SpotlightStep(
      Activity activity,
      Supplier<View> targetProvider,
      int titleId, int descriptionId,
      d_2 listener) {
    super(null, null, null, 100, INTERPOLATOR, listener);
    targetPoint = null;
    this.targetProvider = targetProvider;
    // A FrameLayout serves as parent, so inflate attaches the layout to it and returns the frame.
    // overlayView is that frame, and findViewById still reaches the inflated children.
    ViewGroup parent = new FrameLayout(activity);
    overlayView = activity.getLayoutInflater()
        .inflate(R.layout.spotlight_overlay, parent);
    ((TextView) overlayView.findViewById(R.id.title)).setText(activity.getString(titleId));
    ((TextView) overlayView.findViewById(R.id.description)).setText(activity.getString(descriptionId));
  }

  @Override
  public View a() {
    updateTarget();
    return overlayView;
  }

  @Override
  public PointF b() {
    updateTarget();
    return targetPoint;
  }

  @Override
  public f.h.a.n.a c() {
    updateTarget();
    return shape;
  }

  /**
   * Recomputes targetPoint and shape from the supplier's current view. The radius is 70% of the
   * view's width, truncated. The text container goes to x 0 and y = view top + half its height +
   * radius + 50 px. Example: a view at y 400 that is 100 wide and 60 high gives radius 70 and
   * container y 400 + 30 + 70 + 50 = 550.
   */
  public final void updateTarget() {
    View targetView = targetProvider.get();
    // No view: the point is set to (0, 0) and DEFAULT_CIRCLE is used, while the text container
    // keeps its previous position.
    if (targetView == null) {
      targetPoint = new PointF(0, 0);
      shape = DEFAULT_CIRCLE;
      return;
    }
    int[] coords = new int[2];
    targetView.getLocationInWindow(coords);
    int radius = (int) (0.7f * targetView.getWidth());
    // Put the text block below the spotlight circle.
    int top = coords[1] + targetView.getHeight() / 2 + radius + 50;
    LinearLayout container = overlayView.findViewById(R.id.container);
    container.setX(0);
    container.setY(top);
    int[] center = new int[2];
    targetView.getLocationInWindow(center);
    int offsetX = center[0];
    int centerX = offsetX + targetView.getWidth() / 2;
    int offsetY = center[1];
    int centerY = offsetY + targetView.getHeight() / 2;
    // Centre of the view in window coordinates; for example, x 20 with width 100 gives centreX 70.
    targetPoint = new PointF(centerX, centerY);
    shape = new f.h.a.n.a(radius);
  }
}
