/*
 * Resolves recipe keys to Product objects through the store's data source, for recipe parsing
 * during import.
 */
package app.backup;

import app.bar.model.Product;
import app.telemetry.Lookup;

public class RecipeLoader extends Lookup<Product> {
    public final AccountManager store;

    public RecipeLoader(AccountManager store) {
        this.store = store;
    }

    @Override
    public Product get(String key) {
        return this.store.getDataSource().getProduct(key);
    }
}
