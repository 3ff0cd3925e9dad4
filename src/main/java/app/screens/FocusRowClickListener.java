/*
 * Drawer listener for the main activity that, once the drawer opens, moves focus to the row that
 * drawer.getPosition maps from 1111; close and slide events do nothing.
 */
package app.screens;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendeza.activities.MainActivity;

import com.mikepenz.materialdrawer.Drawer;

public class FocusRowClickListener implements Drawer.OnDrawerListener {
	public final MainActivity activity;

	public FocusRowClickListener(MainActivity activity) {
		this.activity = activity;
	}

	// Gives focus to the row at the adapter position found for 1111.
	@Override
	public void onDrawerOpened(View view) {
		Drawer grid = activity.drawerResult;
		RecyclerView.ViewHolder holder = grid.getRecyclerView().findViewHolderForAdapterPosition(
				grid.getPosition(1111L));

		// The holder is null when that row is not currently laid out, and then focus is left
		// unchanged.
		if (holder != null)
			holder.itemView.requestFocus();
	}

	@Override
	public void onDrawerClosed(View view) {
	}

	@Override
	public void onDrawerSlide(View view, float slideOffset) {
	}

}
