/*
 * Context-menu listener for deleting a bar item. A tap only goes through
 * BarItemUiHelper.deleteItem, which opens the removal dialog, so the tap itself removes nothing.
 */
package app.barlist.ui;

import android.content.Context;
import android.view.MenuItem;

import app.bar.model.BarItem;
import app.bar.model.CookBook;

public final class DeleteFromAppListener implements MenuItem.OnMenuItemClickListener {
  private final Context context;
  private final CookBook cookBook;
  private final BarItem barItem;

  public DeleteFromAppListener(Context context, CookBook cookBook, BarItem barItem) {
    this.context = context;
    this.cookBook = cookBook;
    this.barItem = barItem;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    BarItemUiHelper.deleteItem(context, cookBook, barItem, item);
    return true;
  }
}
