/*
 * Runnable that smoothly scrolls a ScrollView to a fixed vertical offset, with x held at 0, so the
 * scroll can be posted to run later.
 */
package app.barlist.ui;

import android.widget.ScrollView;

public final class ScrollToPositionRunnable implements Runnable {
  private final ScrollView scrollView;
  private final int position;

  public ScrollToPositionRunnable(ScrollView scrollView, int position) {
    this.scrollView = scrollView;
    this.position = position;
  }

  @Override
  public final void run() {
    scrollView.smoothScrollTo(0, position);
  }
}
