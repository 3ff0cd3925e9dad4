// Stand-in for Spotlight's fade-in listener (com.takusemba:spotlight 1.8.0, not served by any
// registry): once the overlay is in, the first target starts.
package f.h.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class h_2 extends AnimatorListenerAdapter {
  public final j_2 spotlight;

  public h_2(j_2 spotlight) {
    this.spotlight = spotlight;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    spotlight.startTarget();
  }
}
