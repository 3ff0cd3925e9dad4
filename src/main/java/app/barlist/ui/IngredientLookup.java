/*
 * Resolves bar items by id through the cookbook index's store, so the index can be used where a
 * Lookup of bar items is expected.
 */
package app.barlist.ui;

import app.bar.model.BarItem;
import app.bar.model.CookbookIndex;
import app.telemetry.Lookup;

public class IngredientLookup extends Lookup<BarItem> {

    public final CookbookIndex source;

    public IngredientLookup(RecipeUiHelper helper, CookbookIndex source) {
        this.source = source;
    }

    @Override
    public BarItem get(String id) {
        return source.store.getBarItem(id);
    }

}
