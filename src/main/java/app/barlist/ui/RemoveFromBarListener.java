/*
 * Context-menu listener that takes its bar item off the bar shelf through removeFromBarItem. That
 * calls setInBar with false, so an item already absent gives no change and no toast.
 */
package app.barlist.ui;

import android.content.Context;
import android.view.MenuItem;

import app.bar.model.BarItem;
import app.bar.model.ImmutableShelf;

public final class RemoveFromBarListener implements MenuItem.OnMenuItemClickListener {
  private final Context context;
  private final ImmutableShelf barItems;
  private final BarItem barItem;

  public RemoveFromBarListener(Context context, ImmutableShelf barItems, BarItem barItem) {
    this.context = context;
    this.barItems = barItems;
    this.barItem = barItem;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    BarItemUiHelper.removeFromBarItem(context, barItems, barItem, item);
    return true;
  }
}
