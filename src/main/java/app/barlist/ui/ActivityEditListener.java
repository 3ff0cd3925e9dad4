/*
 * Menu-click listener that keeps an activity and a recipe and forwards each tap to
 * RecipeUiHelper.editRecipeClick, always reporting the click as handled.
 */
package app.barlist.ui;

import android.app.Activity;
import android.view.MenuItem;

import app.bar.model.Recipe;

public final class ActivityEditListener implements MenuItem.OnMenuItemClickListener {
  private final Activity activity;
  private final Recipe recipe;

  public ActivityEditListener(Activity activity, Recipe recipe) {
    this.activity = activity;
    this.recipe = recipe;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    RecipeUiHelper.editRecipeClick(activity, recipe, item);
    return true;
  }
}
