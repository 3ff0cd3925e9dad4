package app.screens;

import android.view.View;

import com.fendeza.activities.MainActivity;

import f.e.c.d_2;
import f.e.c.z.n.a;

/**
 * Stateless shared instance; passes item touches to MainActivity and returns false.
 */
public final class ItemTouchHandler implements d_2.a {
	public static final ItemTouchHandler instance = new ItemTouchHandler();

	private ItemTouchHandler() {}

	@Override
	public final boolean a(View view, int position, a id) {
		MainActivity.onItemTouch(view, position, id);
		return false;
	}
}
