/*
 * Base AccountListener that sends every callback, billing state included, to the single abstract
 * onUpdate and drops the argument. A subclass that only needs to refresh implements onUpdate.
 * Overriding a specific callback replaces that callback's call to onUpdate.
 */
package app.backup;

import app.bar.model.CookBook;
import app.bar.model.ImmutableShelf;
import app.bar.model.NoRetainShelf;
import app.bar.model.StringHashSet;
import app.billing.BillingState;

public abstract class ListenerAdapter implements AccountListener {
    @Override
    public void onShelfChanged(ImmutableShelf dataStore) {
        onUpdate();
    }

    @Override
    public void onCookBookChanged(CookBook dataSource) {
        onUpdate();
    }

    @Override
    public void onSettingsChanged(StringHashSet settings) {
        onUpdate();
    }

    @Override
    public void onSyncStateChanged(NoRetainShelf syncState) {
        onUpdate();
    }

    @Override
    public void onManagerChanged(AccountManager newController) {
        onUpdate();
    }

    @Override
    public void onStateChanged(BillingState state) {
        onUpdate();
    }

    public abstract void onUpdate();
}
