/*
 * Context-menu listener that opens the edit screen for its bar item through
 * BarItemUiHelper.editItem and always reports the click as consumed.
 */
package app.barlist.ui;

import android.content.Context;
import android.view.MenuItem;

import app.bar.model.BarItem;

public final class EditItemListener implements MenuItem.OnMenuItemClickListener {
  private final Context context;
  private final BarItem barItem;

  public EditItemListener(Context context, BarItem barItem) {
    this.context = context;
    this.barItem = barItem;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    BarItemUiHelper.editItem(context, barItem, item);
    return true;
  }
}
