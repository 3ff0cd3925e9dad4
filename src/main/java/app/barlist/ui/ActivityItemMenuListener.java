/*
 * Menu-click listener holding an activity, a favorites set and a recipe. A tap forwards these and
 * the tapped item to RecipeUiHelper.unfavoriteItemClick, then returns true to mark the click
 * consumed.
 */
package app.barlist.ui;

import android.app.Activity;
import android.view.MenuItem;

import app.bar.model.Recipe;
import app.bar.model.StringHashSet;

public final class ActivityItemMenuListener implements MenuItem.OnMenuItemClickListener {
  private final Activity activity;
  private final StringHashSet favorites;
  private final Recipe recipe;

  public ActivityItemMenuListener(Activity activity, StringHashSet favorites, Recipe recipe) {
    this.activity = activity;
    this.favorites = favorites;
    this.recipe = recipe;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    RecipeUiHelper.unfavoriteItemClick(activity, favorites, recipe, item);
    return true;
  }
}
