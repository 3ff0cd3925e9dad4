/*
 * Resolves ingredient unit keys through the store's data source getUnit, for recipe parsing during
 * import.
 */
package app.backup;

import app.bar.model.QuantityString;
import app.telemetry.Lookup;

public class IngredientLoader extends Lookup<QuantityString> {
    public final AccountManager store;

    public IngredientLoader(AccountManager store) {
        this.store = store;
    }

    @Override
    public QuantityString get(String key) {
        return this.store.getDataSource().getUnit(key);
    }
}
