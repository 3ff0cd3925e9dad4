/*
 * Menu-click listener that holds an activity, a cook book and a recipe, and on a tap passes them
 * with the tapped item to RecipeUiHelper.deleteRecipeClick.
 */
package app.barlist.ui;

import android.app.Activity;
import android.view.MenuItem;

import app.bar.model.CookBook;
import app.bar.model.Recipe;

public final class ActivityDeleteListener implements MenuItem.OnMenuItemClickListener {
  private final Activity activity;
  private final CookBook cookBook;
  private final Recipe recipe;

  public ActivityDeleteListener(Activity activity, CookBook cookBook, Recipe recipe) {
    this.activity = activity;
    this.cookBook = cookBook;
    this.recipe = recipe;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    RecipeUiHelper.deleteRecipeClick(activity, cookBook, recipe, item);
    // Returning true marks the click as consumed, so Android does not handle it any further.
    return true;
  }
}
