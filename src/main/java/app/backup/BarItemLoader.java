/*
 * Resolves bar-item keys through the store's data source, so import-time recipe parsing can find
 * bar items by key.
 */
package app.backup;

import app.bar.model.BarItem;
import app.telemetry.Lookup;

public class BarItemLoader extends Lookup<BarItem> {
    public final AccountManager store;

    public BarItemLoader(AccountManager store) {
        this.store = store;
    }

    @Override
    public BarItem get(String key) {
        return this.store.getDataSource().getBarItem(key);
    }
}
