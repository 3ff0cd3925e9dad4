/*
 * Holds one BillingState and, when accepted with a StateListener, calls its onStateChanged with
 * it; any other argument fails the cast.
 */
package app.billing;

import app.telemetry.Callback;

public final class StateNotifier implements Callback {
  private final BillingState state;

  @Override
  public final void accept(Object obj) {
    BillingState state = this.state;
    ((StateListener) obj).onStateChanged(state);
  }

  public StateNotifier(BillingState state) {
    this.state = state;
  }
}
