// Stand-in for Spotlight's SpotlightView (com.takusemba:spotlight 1.8.0, not served by any
// registry): a full-window overlay of the given colour with a circular hole at the current target.
package f.h.a;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class k_2 extends FrameLayout {
  private final Paint overlayPaint = new Paint();
  private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final f_2 clickListener;
  private PointF point;
  private f.h.a.n.a shape;
  private float progress;

  public k_2(Context context, int overlayColorRes, f_2 listener) {
    super(context);
    this.clickListener = listener;
    setWillNotDraw(false);
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    overlayPaint.setColor(context.getResources().getColor(overlayColorRes));
    holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      clickListener.onClicked();
    }
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
    if (shape != null && point != null) {
      shape.draw(canvas, point, progress, holePaint);
    }
  }

  /** Opens the hole around the target. */
  public void turnUp(PointF point, f.h.a.n.a shape, long duration, TimeInterpolator interpolator,
      Animator.AnimatorListener listener) {
    this.point = point;
    this.shape = shape;
    animateHole(0f, 1f, duration, interpolator, listener);
  }

  /** Closes the hole. */
  public void turnDown(long duration, TimeInterpolator interpolator, Animator.AnimatorListener listener) {
    animateHole(1f, 0f, duration, interpolator, listener);
  }

  private void animateHole(float from, float to, long duration, TimeInterpolator interpolator,
      Animator.AnimatorListener listener) {
    ValueAnimator animator = ValueAnimator.ofFloat(from, to);
    animator.addUpdateListener(animation -> {
      progress = (float) animation.getAnimatedValue();
      invalidate();
    });
    animator.setDuration(duration);
    animator.setInterpolator(interpolator);
    animator.addListener(listener);
    animator.start();
  }
}
