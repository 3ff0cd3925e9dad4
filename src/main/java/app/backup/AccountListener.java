/*
 * Callbacks AccountManager sends to its registered listeners: a rebound manager, changes to the
 * session's shelves, cookbook and settings, and billing state through StateListener.
 */
package app.backup;

import app.bar.model.CookBook;
import app.bar.model.ImmutableShelf;
import app.bar.model.NoRetainShelf;
import app.bar.model.StringHashSet;
import app.billing.StateListener;

public interface AccountListener extends StateListener {
    void onManagerChanged(AccountManager newController);

    void onSyncStateChanged(NoRetainShelf syncState);

    void onShelfChanged(ImmutableShelf dataStore);

    void onCookBookChanged(CookBook dataSource);

    void onSettingsChanged(StringHashSet settings);
}
