/*
 * Callback that BillingHelper's setState reaches, through StateNotifier, with each new state.
 */
package app.billing;

public interface StateListener {
  void onStateChanged(BillingState newState);
}
