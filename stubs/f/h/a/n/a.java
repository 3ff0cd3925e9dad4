// Stand-in for Spotlight's Circle shape (com.takusemba:spotlight 1.8.0, not served by any registry).
package f.h.a.n;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class a {
  public final float radius;

  public a(float radius) {
    this.radius = radius;
  }

  /** Draws the hole at the given point, scaled by the animation's progress. */
  public void draw(Canvas canvas, PointF point, float progress, Paint paint) {
    canvas.drawCircle(point.x, point.y, radius * progress, paint);
  }
}
