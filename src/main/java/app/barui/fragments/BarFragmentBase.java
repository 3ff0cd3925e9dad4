package app.barui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fendeza.MyBarApplication;
import com.fendeza.activities.MainActivity;

import app.backup.AccountManager;
import app.backup.ListenerAdapter;

/**
 * Base fragment for the bar screens. Registers a listener with the {@link AccountManager} while
 * the view exists and calls {@link #refresh} when it is notified.
 */
public abstract class BarFragmentBase extends Fragment {
    public AccountManager store;
    public PageMarker mainNavigator;

    public final BarListener barListener = new BarListener(getClass().getSimpleName());

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Read the field once into a local so the null check and the call use the same value.
        AccountManager store = this.store;
        if (store != null) {
            // Unregisters while the view is torn down, so a notification never calls refresh on a
            // fragment without a view.
            store.removeListener(barListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here and set again in onAttach, so a detached fragment keeps no reference to the
        // manager or the navigator.
        this.store = null;
        mainNavigator = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener is added only once the view exists; with no store nothing is registered and
        // refresh is never called.
        if (store != null) {
            store.addListener(barListener);
        }
    }

    /**
     * Calls {@link #refresh} on the UI thread when notified.
     */
    public class BarListener extends ListenerAdapter {
        public final String tag;

        BarListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onUpdate() {
            // A notification can arrive after the fragment has left its activity; in that case it
            // is dropped.
            // Read once: the fragment may detach on the UI thread between two reads.
            Activity activity = getActivity();
            if (activity == null) return;

            // Notifications may come from any thread, but refresh touches views, so it is posted
            // to the UI thread.
            activity.runOnUiThread(BarFragmentBase.this::refresh);
        }

        @Override
        public String toString() {
            return tag + " BarListener";
        }
    }

    // Re-draws the fragment's content.
    public abstract void refresh();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assumes the application object is always a MyBarApplication; any other type makes this
        // cast throw.
        this.store = ((MyBarApplication) activity.getApplication()).getAccountManager();
        // The navigator is only set when hosted by MainActivity; with any other host it stays
        // null.
        if (activity instanceof MainActivity) {
            mainNavigator = ((MainActivity) activity).searchListener;
        }
    }
}
