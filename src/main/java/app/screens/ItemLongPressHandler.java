/*
 * Stateless singleton drawer click listener that passes every item click on to
 * MainActivity.onItemLongPress, and returns false so the drawer does not treat the event as
 * consumed.
 */
package app.screens;

import android.view.View;

import com.fendeza.activities.MainActivity;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public final class ItemLongPressHandler implements Drawer.OnDrawerItemClickListener {
	public static final ItemLongPressHandler instance = new ItemLongPressHandler();

	private ItemLongPressHandler() {}

	@Override
	public final boolean onItemClick(View view, int position, IDrawerItem id) {
		MainActivity.onItemLongPress(view, position, id);
		return false;
	}
}
