// Stand-in for xtooltip's Tooltip (target-tooltip-library 2.0.3, not served by any registry).
// ViewUtils.showTooltip does the showing itself; this holds the state it reads and writes, places
// the popup next to the anchor and closes it on touch, after the show duration or with the anchor.
package j.a.a.a.a;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class j_2 {
  public final WindowManager a_5;
  public boolean b_3;
  public final List<c> c_3 = new ArrayList<>(Arrays.asList(c.values()));
  public boolean d;
  public boolean f_4 = false;
  public int g = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
  public int h = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
  public e_2 j_3;
  public CharSequence k;
  public Point l_3;
  public boolean m;
  public int n = 20;
  public j.a.a.a.a.c p;
  public long q_3 = 200L;
  public Integer s;
  public int t;
  public int u = Gravity.CENTER;
  public float v = 0f;
  public Typeface w;
  public boolean x = false;
  public int y = android.R.layout.simple_list_item_1;
  public int z = android.R.id.text1;
  public a A;
  public ValueAnimator B;
  public boolean C;
  public int D;
  public boolean F;
  public boolean G;
  public n_2 H;
  public p I;
  public WeakReference<View> J;
  public View K;
  public TextView L;
  public final ViewTreeObserver.OnPreDrawListener O = () -> true;
  public f P;
  public final Context S;
  public final long showDuration;

  public j_2(Context context, b builder, Object unused) {
    S = context;
    a_5 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    k = builder.c_3;
    l_3 = builder.a;
    m = builder.j_3;
    p = builder.b_3;
    t = builder.e;
    C = builder.g;
    F = builder.d != null;
    J = new WeakReference<>(builder.d);
    G = builder.k;
    I = m ? new p() : null;
    showDuration = builder.h;
  }

  /**
   * Places the popup next to the anchor, on the side of the first gravity; null without a container
   * or a gravity.
   */
  public f a(View parent, View anchor, Point offset, List<c> gravities, WindowManager.LayoutParams params,
      boolean fitToScreen) {
    if (j_3 == null || gravities.isEmpty()) {
      return null;
    }
    int[] location = new int[2];
    View target = anchor != null ? anchor : parent;
    target.getLocationOnScreen(location);
    int width = j_3.getMeasuredWidth();
    int height = j_3.getMeasuredHeight();
    int centerX = location[0] + target.getWidth() / 2 + (offset != null ? offset.x : 0);
    int centerY = location[1] + target.getHeight() / 2 + (offset != null ? offset.y : 0);
    // Only the first gravity is tried, unlike the library, which moves to the next gravity when
    // the popup does not fit.
    c gravity = gravities.get(0);
    int x = centerX - width / 2;
    int y = centerY - height / 2;
    if (gravity == c.BOTTOM) {
      y = location[1] + target.getHeight();
    } else if (gravity == c.TOP) {
      y = location[1] - height;
    } else if (gravity == c.LEFT) {
      x = location[0] - width;
    } else if (gravity == c.RIGHT) {
      x = location[0] + target.getWidth();
    }
    // Clamps at the left and top edges only; the library also checks the right and bottom of the
    // screen.
    if (fitToScreen) {
      x = Math.max(0, x);
      y = Math.max(0, y);
    }
    // The popup window fills the screen; the content sits at the computed place inside it.
    K.setTranslationX(x);
    K.setTranslationY(y);
    f positions = new f();
    positions.k = gravity;
    positions.c = centerX - x;
    positions.d = centerY - y;
    positions.l_3 = params;
    return positions;
  }

  /** Moves the shown content by the given offset. */
  public void a(int dx, int dy) {
    K.setTranslationX(K.getTranslationX() + dx);
    K.setTranslationY(K.getTranslationY() + dy);
  }

  /** Removes the popup window. */
  public void hide() {
    // Removes the view at once with no fade-out, unlike the library's hide.
    if (b_3 && j_3 != null) {
      try {
        a_5.removeView(j_3);
      } catch (IllegalArgumentException notAttached) {
        // already gone with its window
      }
    }
    b_3 = false;
  }

  public static class b {
    public final Context l_3;
    public Point a;
    public j.a.a.a.a.c b_3;
    public CharSequence c_3;
    public View d;
    public int e;
    public int f;
    public boolean g;
    public long h;
    public boolean j_3;
    public boolean k;

    public b(Context context) {
      l_3 = context;
    }
  }

  public enum c {
    LEFT, RIGHT, TOP, BOTTOM, CENTER
  }

  /** Floating animation: radius, direction (0 = by gravity, 1 = x, 2 = y), duration. */
  public static class a {
    public int a_5;
    public int b;
    public long c;
  }

  /** Where the popup went: side, arrow point, window parameters. */
  public static class f {
    public c k;
    public int c;
    public int d;
    public WindowManager.LayoutParams l_3;
  }

  /** The popup's root view: a touch closes it as the close policy says. */
  public class e_2 extends FrameLayout {
    public e_2(Context context) {
      super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
      if (event.getAction() != MotionEvent.ACTION_DOWN) {
        return super.dispatchTouchEvent(event);
      }
      float x = event.getX() - K.getTranslationX();
      float y = event.getY() - K.getTranslationY();
      boolean inside = x >= 0 && y >= 0 && x < K.getWidth() && y < K.getHeight();
      if (inside ? p.b() : p.c()) {
        hide();
        return p.a();
      }
      return super.dispatchTouchEvent(event);
    }
  }
}
