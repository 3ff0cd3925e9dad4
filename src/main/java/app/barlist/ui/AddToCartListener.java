/*
 * Context-menu listener that adds one bar item to the cart through BarItemUiHelper.setInCart with
 * status true, which returns early if the item is already in it.
 */
package app.barlist.ui;

import android.content.Context;
import android.view.MenuItem;

import app.bar.model.BarItem;
import app.bar.model.NoRetainShelf;

public final class AddToCartListener implements MenuItem.OnMenuItemClickListener {
  private final Context context;
  private final NoRetainShelf cart;
  private final BarItem barItem;

  public AddToCartListener(Context context, NoRetainShelf cart, BarItem barItem) {
    this.context = context;
    this.cart = cart;
    this.barItem = barItem;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    BarItemUiHelper.setInCart(context, cart, barItem, true);
    return true;
  }
}
