/*
 * Menu-click listener that, on a tap, calls RecipeUiHelper.setFavorite with its activity,
 * favorites set and recipe and a fixed true flag; the tapped menu item is not passed on.
 */
package app.barlist.ui;

import android.app.Activity;
import android.view.MenuItem;

import app.bar.model.Recipe;
import app.bar.model.StringHashSet;

public final class ActivityFavoriteListener implements MenuItem.OnMenuItemClickListener {
  private final Activity activity;
  private final StringHashSet favorites;
  private final Recipe recipe;

  public ActivityFavoriteListener(Activity activity, StringHashSet favorites, Recipe recipe) {
    this.activity = activity;
    this.favorites = favorites;
    this.recipe = recipe;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    RecipeUiHelper.setFavorite(activity, favorites, recipe, true);
    return true;
  }
}
