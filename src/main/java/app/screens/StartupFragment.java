/*
 * Retained fragment that, when created, runs warm-up work on a background AsyncTask and then calls
 * the listener on the main thread. warmUp adds one to the launch counter, then runs up to four
 * cache-priming steps. Each step starts only if the time budget has not run out and the fragment
 * has not been detached. The task then sleeps for whatever budget is left, so it normally finishes
 * no earlier than budgetMillis after it started.
 */
package app.screens;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fendeza.MyBarApplication;

import androidx.fragment.app.FragmentActivity;

import app.backup.AccountManager;
import app.bar.model.BarItem;
import app.bar.model.Recipe;
import app.barlist.ui.BarItemUiHelper;
import app.settings.GeneralSettings;
import app.settings.SettingsBase;

public class StartupFragment extends Fragment {
	public interface WarmUpListener {
		void onWarmedUp();
	}

	public StartupFragment() {
		// Default budget of 2000 ms.
		this.budgetMillis = 2000;
	}

	public StartupFragment(int budgetMillis) {
		this.budgetMillis = budgetMillis;
	}

	public final int budgetMillis;
	/**
	 * Read only in onPostExecute; if it is null at that point, nobody is notified.
	 */
	public WarmUpListener listener;
	/**
	 * Volatile because onDetach sets it on the main thread while warmUp reads it on the background
	 * thread.
	 */
	public volatile boolean stopped = false;

	/**
	 * Started once in onCreate; nothing else here cancels it.
	 */
	public AsyncTask<Void, Void, Void> warmUpTask;

	public static void warmUp(StartupFragment fragment) {
		// If the fragment is not attached, warm-up returns at once without counting a launch.
		if (fragment.getActivity() == null)
			return;

		long start = System.currentTimeMillis();

		AccountManager manager = ((MyBarApplication) fragment.getActivity().getApplication()).getAccountManager();
		SettingsBase settings = manager.state;

		int launches = settings.getInt(GeneralSettings.launches);
		// The read and write together add one to the launch count on every warm-up that reaches
		// this point.
		settings.setInt(GeneralSettings.launches, launches + 1);
		long loadDuration = System.currentTimeMillis() - start;
		f.d.a.c.e.n.w.b.d("InitFragment", "MyBar Load time: "+ loadDuration);

		// Each warm-up step only runs while the time budget lasts.
		long deadline = start + fragment.budgetMillis;

		// The deadline is only checked before a step starts, so a step begun just before the
		// deadline runs to the end and can push past the budget.
		if (System.currentTimeMillis() < deadline && !fragment.stopped) {
			manager.session.profile.getSortedRecipes();
			manager.session.profile.getFilteredRecipes();
			f.d.a.c.e.n.w.b.d("InitFragment", "Warmed up my recipes");
		}

		if (System.currentTimeMillis() < deadline && !fragment.stopped) {
			for (BarItem bar : manager.getDataSource().getBarItems()) {
				manager.session.analytics.getBarItemIcon(bar);
			}
			f.d.a.c.e.n.w.b.d("InitFragment", "Warmed up bar item icons");
		}

		if (System.currentTimeMillis() < deadline && !fragment.stopped) {
			for (Recipe r : manager.getDataSource().getRecipes()) {
				manager.session.analytics.getRecipeIcon(r);
			}
			f.d.a.c.e.n.w.b.d("InitFragment", "Warmed up cocktail icons");
		}

		if (System.currentTimeMillis() < deadline && !fragment.stopped) {
			FragmentActivity activity = fragment.getActivity();
			if (activity != null) {
				// Preload the bar item subtitles.
				BarItemUiHelper.preloadNames(activity,
						manager.session.dataStore,
						manager.session.profile);
			}
			f.d.a.c.e.n.w.b.d("InitFragment", "Warmed up bar item subtitles");
		}

		// The value is clamped to 0 because Thread.sleep throws IllegalArgumentException for a
		// negative time, for example a deadline already passed by 300 ms.
		long leftTime = Math.max(0, deadline - System.currentTimeMillis());
		f.d.a.c.e.n.w.b.d("InitFragment", "Init time left: "+ leftTime);
		try {
			// An interrupt only ends the wait early, and warm-up still returns normally.
			Thread.sleep(leftTime); // Ensure we don't finish too early.
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Steps not yet started are skipped from now on, but a step already running still
		// finishes.
		this.stopped = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance is kept when the activity is recreated, so onCreate does not run
		// again and the task is not restarted.
		setRetainInstance(true);

		warmUpTask = new AsyncTask<Void, Void, Void>() {
			@Override
			public Void doInBackground(Void... voids) {
				warmUp(StartupFragment.this);
				return null;
			}

			@Override
			public void onPostExecute(Void aVoid) {
				// Reads the field once, so the null check and the call use the same listener.
				WarmUpListener currentListener = listener;
				if (currentListener != null)
					currentListener.onWarmedUp();
			}
		};
		warmUpTask.execute();
	}
}
