package app.screens;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendeza.activities.MainActivity;

import f.d.a.c.e.n.w.b;
import f.e.c.d_2;
import f.e.c.m_2;

/**
 * On click, gives focus to the row whose adapter position b.a finds for the id 1111.
 */
public class FocusRowClickListener implements d_2.c {
	public final MainActivity activity;

	public FocusRowClickListener(MainActivity activity) {
		this.activity = activity;
	}

	// Gives focus to the row at the adapter position found for 1111.
	public void a(View view) {
		m_2 grid = activity.binding.content;
		RecyclerView.d0 holder = grid.S.findViewHolderForAdapterPosition(
				b.a(grid, 1111L));

		// No view holder exists when that row is not laid out, so nothing gets focus then.
		if (holder != null)
			holder.b.requestFocus();
	}

}
