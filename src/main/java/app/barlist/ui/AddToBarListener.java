/*
 * Context-menu listener that puts one bar item on the bar shelf through BarItemUiHelper.setInBar
 * with status true, which does nothing if the item is already there.
 */
package app.barlist.ui;

import android.content.Context;
import android.view.MenuItem;

import app.bar.model.BarItem;
import app.bar.model.ImmutableShelf;

public final class AddToBarListener implements MenuItem.OnMenuItemClickListener {
  private final Context context;
  private final ImmutableShelf barItems;
  private final BarItem barItem;

  public AddToBarListener(Context context, ImmutableShelf barItems, BarItem barItem) {
    this.context = context;
    this.barItems = barItems;
    this.barItem = barItem;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    BarItemUiHelper.setInBar(context, barItems, barItem, true);
    return true;
  }
}
