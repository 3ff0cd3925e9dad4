package app.screens;

import android.view.View;

import com.fendeza.activities.MainActivity;

import f.e.c.d_2;
import f.e.c.z.n.a;

/**
 * Stateless shared instance; passes long presses to MainActivity and returns false.
 */
public final class ItemLongPressHandler implements d_2.a {
	public static final ItemLongPressHandler instance = new ItemLongPressHandler();

	private ItemLongPressHandler() {}

	@Override
	public final boolean a(View view, int position, a id) {
		MainActivity.onItemLongPress(view, position, id);
		return false;
	}
}
