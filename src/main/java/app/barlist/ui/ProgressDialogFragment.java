/*
 * Shows a non-cancelable progress dialog whose title comes from a string resource stored in the
 * fragment's arguments, so the title survives fragment recreation. Both show and newInstance first
 * dismiss earlier dialogs of this type under the same tag, and both do nothing when the activity
 * is null or finishing.
 */
package app.barlist.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendeza.pro.R;


import java.util.List;

public class ProgressDialogFragment extends DialogFragment {

    private static final String TAG = "progress_dialog";

    private static final String TITLE_RES_KEY = "titleRes";

    /**
     * Returns null for a missing or finishing activity, so callers must check the result.
     */
    public static ProgressDialogFragment newInstance(FragmentActivity activity, int titleRes) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        dismissExisting(activity);

        ProgressDialogFragment f = new ProgressDialogFragment();

        Bundle args = new Bundle();
        args.putInt(TITLE_RES_KEY, titleRes);
        f.setArguments(args);

        return f;
    }

    public static void show(FragmentActivity activity, int titleRes) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissExisting(activity);

        DialogFragment dialog = newInstance(activity, titleRes);
        if (dialog == null) {
            return;
        }

        // Added under TAG so that dismissExisting can find it later.
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();

        return buildDialog(activity);
    }

    /**
     * Every fragment tagged with TAG that is a ProgressDialogFragment triggers a dismissal of the
     * fragment itself.
     */
    public static void dismissExisting(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        final FragmentManager manager = activity.getSupportFragmentManager();

        List<Fragment> existingFragments = manager.getFragments();
        for (int i = 0; i < existingFragments.size(); i++) {
            Fragment existing = existingFragments.get(i);
            // Fragments under other tags are left alone.
            if (!f.d.a.c.e.n.w.b.c((Object) existing.getTag(), (Object) TAG)) {
                continue;
            }

            // Another fragment type could use the same tag; only progress dialogs are dismissed.
            if (!(existing instanceof ProgressDialogFragment)) {
                continue;
            }

            ProgressDialogFragment progressDialog = (ProgressDialogFragment) existing;
            progressDialog.dismiss();
        }
    }

    /**
     * Depends on the arguments set by newInstance; a fragment created any other way has none.
     */
    public Dialog buildDialog(FragmentActivity activity) {
        int titleRes = getArguments().getInt(TITLE_RES_KEY);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.content(R.string.progress);
        builder.title(titleRes);
        // progress setup; not allowed together with a custom view
        builder.progress(true, 0);
        // The user cannot close the dialog; code must dismiss it.
        builder.cancelable(false);
        return builder.build();
    }

}
