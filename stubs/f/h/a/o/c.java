// Stand-in for Spotlight's Target (com.takusemba:spotlight 1.8.0, not served by any registry).
package f.h.a.o;

import android.animation.TimeInterpolator;
import android.graphics.PointF;
import android.view.View;

import f.h.a.d_2;

public abstract class c {
  public final f.h.a.n.a shape;
  public final PointF point;
  public final View overlay;
  public final long duration;
  public final TimeInterpolator animation;
  public final d_2 listener;

  protected c(f.h.a.n.a shape, PointF point, View overlay, long duration, TimeInterpolator animation,
      d_2 listener) {
    this.shape = shape;
    this.point = point;
    this.overlay = overlay;
    this.duration = duration;
    this.animation = animation;
    this.listener = listener;
  }

  /** getOverlay */
  public View a() {
    return overlay;
  }

  /** getPoint */
  public PointF b() {
    return point;
  }

  /** getShape */
  public f.h.a.n.a c() {
    return shape;
  }
}
