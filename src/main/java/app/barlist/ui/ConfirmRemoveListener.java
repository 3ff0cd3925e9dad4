/*
 * Dialog-button listener that removes its recipe from the cook book when invoked, whatever dialog
 * or button index is passed in.
 */
package app.barlist.ui;

import android.content.DialogInterface;

import app.bar.model.CookBook;
import app.bar.model.Recipe;

public final class ConfirmRemoveListener implements DialogInterface.OnClickListener {
  private final CookBook cookBook;
  private final Recipe recipe;

  public ConfirmRemoveListener(CookBook cookBook, Recipe recipe) {
    this.cookBook = cookBook;
    this.recipe = recipe;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    cookBook.removeRecipe(recipe);
  }
}
