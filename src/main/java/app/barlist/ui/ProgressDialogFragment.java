package app.barlist.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fendeza.pro.R;

import e.l.d.e_2;
import e.l.d.r;

import java.util.List;

/**
 * Indeterminate progress dialog, at most one shown per activity under a fixed tag.
 */
public class ProgressDialogFragment extends e.l.d.c {

    private static final String TAG = "progress_dialog";

    private static final String TITLE_RES_KEY = "titleRes";

    /**
     * Returns null for a null or finishing activity and dismisses any earlier progress dialog
     * first.
     */
    public static ProgressDialogFragment newInstance(e_2 activity, int titleRes) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        dismissExisting(activity);

        ProgressDialogFragment f = new ProgressDialogFragment();

        Bundle args = new Bundle();
        args.putInt(TITLE_RES_KEY, titleRes);
        f.f(args);

        return f;
    }

    public static void show(e_2 activity, int titleRes) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissExisting(activity);

        e.l.d.c dialog = newInstance(activity, titleRes);
        if (dialog == null) {
            return;
        }

        dialog.b(activity.i(), TAG);
    }

    @Override
    public Dialog g(Bundle savedInstanceState) {
        final e_2 activity = i();

        return buildDialog(activity);
    }

    /**
     * Every fragment tagged with TAG that is a ProgressDialogFragment triggers a dismissal of the
     * fragment found by TAG.
     */
    public static void dismissExisting(e_2 activity) {
        if (activity == null) {
            return;
        }
        final r manager = activity.i();

        List<Fragment> existingFragments = manager.k();
        for (int i = 0; i < existingFragments.size(); i++) {
            Fragment existing = existingFragments.get(i);
            if (!f.d.a.c.e.n.w.b.c((Object) existing.y_2, (Object) TAG)) {
                continue;
            }

            if (!(existing instanceof ProgressDialogFragment)) {
                continue;
            }

            ProgressDialogFragment progressDialog = (ProgressDialogFragment) manager.b(TAG);
            progressDialog.a(false, false);
        }
    }

    public Dialog buildDialog(e_2 activity) {
        int titleRes = g.getInt(TITLE_RES_KEY);

        f.a.a.g_2.a builder = new f.a.a.g_2.a(activity);
        builder.a(R.string.progress);
        builder.d(titleRes);
        // progress setup; not allowed together with a custom view
        if (builder.s != null) {
            throw new IllegalStateException("You cannot set progress() when you're using a custom view.");
        }
        builder.h0 = true;
        builder.j0 = -2;
        builder.K = false;
        builder.L = false;
        return new f.a.a.g_2(builder);
    }

}
