// Stand-in for Spotlight's view listener (com.takusemba:spotlight 1.8.0, not served by any
// registry): a touch on the overlay ends the current target when the spotlight allows it.
package f.h.a;

public class f_2 {
  public final j_2 spotlight;

  public f_2(j_2 spotlight) {
    this.spotlight = spotlight;
  }

  public void onClicked() {
    if (spotlight.f_4) {
      spotlight.finishTarget();
    }
  }
}
