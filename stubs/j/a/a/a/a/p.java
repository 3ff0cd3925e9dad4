// Stand-in for xtooltip's TooltipTextDrawable (target-tooltip-library 2.0.3, not served by any
// registry): a plain filled rectangle behind the tooltip text.
package j.a.a.a.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class p extends Drawable {
  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final RectF rect = new RectF();
  /** Arrow point, arrow radius, radius / ratio, arrow side, ratio. */
  public Point i;
  public int j_3;
  public int k;
  public j_2.c l_3;
  public float g = 2f;

  public p() {
    paint.setColor(Color.DKGRAY);
  }

  /** Recomputes the shape for the given bounds. */
  public void a(Rect bounds) {
    rect.set(bounds);
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    a(bounds);
  }

  @Override
  public void draw(Canvas canvas) {
    // No arrow is drawn, and the arrow point and side go unread, unlike the library's drawable.
    canvas.drawRoundRect(rect, j_3, j_3, paint);
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
