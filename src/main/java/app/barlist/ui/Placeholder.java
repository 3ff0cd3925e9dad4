package app.barlist.ui;

/**
 * Stands in for the ad manager: the build has no ads SDK, so its calls show no ads.
 */
public class Placeholder {
  public void onResume() {
  }

  public void onStart() {
  }

  public void onStop() {
  }

  /** Would load an ad into the view; there are none. */
  public void prepareView(android.view.View adView) {
  }

  public void refresh() {
  }
}
