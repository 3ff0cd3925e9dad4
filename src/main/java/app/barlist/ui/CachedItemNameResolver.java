/*
 * Resolves an item's used-in text through the shared nameCache. On a miss it computes the text
 * from the current cook book's recipes for that item and stores it. Empty results are cached too,
 * so an item with no recipes is not looked up again until the caches are cleared.
 */
package app.barlist.ui;

import android.content.Context;

import app.backup.AccountManager;
import app.bar.model.BarItem;
import app.bar.model.Recipe;

import java.util.List;

public final class CachedItemNameResolver implements BarItemUiHelper.ItemNameResolver {
  public final Context context;
  public final AccountManager dataSource;

  public CachedItemNameResolver(Context context, AccountManager dataSource) {
    this.context = context;
    this.dataSource = dataSource;
  }

  @Override
  public synchronized String resolve(BarItem item) {
    String cachedName = BarItemUiHelper.nameCache.get(item);
    if (cachedName != null) {
      return cachedName;
    }
    List<Recipe> recipes =
        dataSource.getDataSource().getRecipesForBarItem(item.id);
    cachedName = BarItemUiHelper.usedInMessage(context, recipes);
    BarItemUiHelper.nameCache.put(item, cachedName);
    return cachedName;
  }
}
