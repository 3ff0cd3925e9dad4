// Stand-in for Spotlight (com.takusemba:spotlight 1.8.0, not served by any registry). The caller
// sets the fields, adds the view and fades it in itself; this runs the targets one after another
// and closes the overlay.
package f.h.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class j_2 {
  public static WeakReference<k_2> i;
  private static WeakReference<Activity> activity;

  /** targets, duration, animation, overlay colour, closed on touch */
  public ArrayList<f.h.a.o.c> a = new ArrayList<>();
  public long b = 1000L;
  public TimeInterpolator c;
  public int e;
  public boolean f_4;

  /** with(activity) */
  public j_2(Activity activity) {
    j_2.activity = new WeakReference<>(activity);
  }

  /** The activity the spotlight shows over. */
  public static Context b() {
    return activity != null ? activity.get() : null;
  }

  /** The overlay view. */
  public static k_2 c() {
    return i != null ? i.get() : null;
  }

  /** Shows the first target. */
  public void startTarget() {
    k_2 view = c();
    if (a.isEmpty() || view == null) {
      return;
    }
    f.h.a.o.c target = a.get(0);
    view.removeAllViews();
    view.addView(target.a());
    view.turnUp(target.b(), target.c(), target.duration, target.animation, new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (target.listener != null) {
          target.listener.a(target);
        }
      }
    });
  }

  /** Ends the current target and shows the next one, or closes the spotlight after the last. */
  public void finishTarget() {
    k_2 view = c();
    if (a.isEmpty() || view == null) {
      return;
    }
    f.h.a.o.c target = a.get(0);
    view.turnDown(target.duration, target.animation, new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (!a.isEmpty() && a.get(0) == target) {
          a.remove(0);
          if (target.listener != null) {
            target.listener.b(target);
          }
          if (a.isEmpty()) {
            a();
          } else {
            startTarget();
          }
        }
      }
    });
  }

  /** closeSpotlight(): fades the overlay out and removes it. */
  public void a() {
    k_2 view = c();
    if (view == null) {
      return;
    }
    i = null;
    a.clear();
    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
    animator.setDuration(b);
    animator.setInterpolator(c);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (view.getParent() instanceof ViewGroup) {
          ((ViewGroup) view.getParent()).removeView(view);
        }
      }
    });
    animator.start();
  }
}
