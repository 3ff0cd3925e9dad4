/*
 * A Lookup that turns a recipe id into whatever the given cookbook's getRecipe returns for it.
 */
package app.backup;

import app.bar.model.CookBook;
import app.telemetry.Lookup;

public final
class AccountSettingResolver extends Lookup {
    public final CookBook source;

    public AccountSettingResolver(CookBook source) {
        this.source = source;
    }
    @Override
    public Object get(String recipeId) {
        return source.getRecipe(recipeId);
    }
}
