/*
 * Dialog-button listener that removes its bar item from the cook book by id on any click; it
 * ignores which button was pressed.
 */
package app.barlist.ui;

import android.content.DialogInterface;

import app.bar.model.BarItem;
import app.bar.model.CookBook;

public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
  private final CookBook cookBook;
  private final BarItem barItem;

  public ConfirmDeleteListener(CookBook cookBook, BarItem barItem) {
    this.cookBook = cookBook;
    this.barItem = barItem;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    cookBook.removeBarItem(barItem.id);
  }
}
