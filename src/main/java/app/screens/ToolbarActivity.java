/*
 * Activity base that places every content layout inside a shared toolbar layout, and makes that
 * toolbar the action bar with a title and an up arrow that acts like back.
 */
package app.screens;

import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.fendeza.pro.R;

public abstract class ToolbarActivity extends BaseActivity {
	public final void setupToolbar(String title) {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		androidx.appcompat.app.ActionBar ab = getSupportActionBar();
		// If there is no action bar, the up arrow and title are skipped.
		if (ab == null) {
			return;
		}
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button goes back and consumes the event.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void setContentView(int layoutResID) {
		// The toolbar frame is inflated first and the caller's layout is put into _main_content,
		// so every subclass gets the toolbar. The method is final so subclasses cannot bypass
		// this.
		super.setContentView(R.layout.toolbar_activity);
		ViewGroup mainContent = findViewById(R.id._main_content);
		getLayoutInflater().inflate(layoutResID, mainContent);
	}
}
