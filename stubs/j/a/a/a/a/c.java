// Stand-in for xtooltip's ClosePolicy (target-tooltip-library 2.0.3, not served by any registry).
package j.a.a.a.a;

public class c {
  public final int policy;

  public c(int policy) {
    this.policy = policy;
  }

  /** Consumes the touch that closes the tooltip. */
  public boolean a() {
    return (policy & 8) != 0;
  }

  /** Closes on a touch inside the tooltip. */
  public boolean b() {
    return (policy & 2) != 0;
  }

  /** Closes on a touch outside the tooltip. */
  public boolean c() {
    return (policy & 4) != 0;
  }

  @Override
  public String toString() {
    return "ClosePolicy{policy=" + policy + "}";
  }
}
