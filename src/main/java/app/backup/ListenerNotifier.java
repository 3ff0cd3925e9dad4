/*
 * Callback that passes one captured BillingState to each AccountListener's onStateChanged;
 * AccountManager.dispatchEvent creates one per billing event.
 */
package app.backup;

import app.billing.BillingState;
import app.telemetry.Callback;

public final
class ListenerNotifier implements Callback<AccountListener> {
    private final BillingState state;

    public ListenerNotifier(BillingState state) {
        this.state = state;}
    @Override
    public final void accept(AccountListener listener) {
        BillingState current = this.state;
        listener.onStateChanged(current);
    }
}
