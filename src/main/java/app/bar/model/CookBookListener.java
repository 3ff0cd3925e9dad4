/*
 * Receives batches of recipes or bar items from CookBook, each tagged as added, edited or removed.
 */
package app.bar.model;

import java.util.Collection;

public interface CookBookListener {

  public enum ChangeType {

    ADD,

    EDIT,

    REMOVE,
  }

  void onRecipesChanged(Collection<Recipe> recipes, ChangeType type);
  void onBarItemsChanged(Collection<BarItem> barItems, ChangeType type);
}
