/*
 * Stateless singleton drawer click listener that passes every item click on to
 * MainActivity.onItemTouch, and returns false so the event is not reported as consumed.
 */
package app.screens;

import android.view.View;

import com.fendeza.activities.MainActivity;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public final class ItemTouchHandler implements Drawer.OnDrawerItemClickListener {
	public static final ItemTouchHandler instance = new ItemTouchHandler();

	private ItemTouchHandler() {}

	@Override
	public final boolean onItemClick(View view, int position, IDrawerItem id) {
		MainActivity.onItemTouch(view, position, id);
		return false;
	}
}
