/*
 * Shows a one-button message dialog whose title and body come either from resource ids or from
 * ready strings. Both are passed in fragment arguments, so they survive recreation. Each static
 * show method returns without showing on a null or finishing activity, and all of them use the tag
 * message_dialog. onCreateDialog uses the resource form when an id is present and the string form
 * otherwise.
 */
package app.barlist.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendeza.pro.R;

public class MessageDialogFragment extends DialogFragment {

    public static void showMessageRes(FragmentActivity activity, int titleRes, int contentRes) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("titleRes", titleRes);
        args.putInt("contentRes", contentRes);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "message_dialog");
    }

    public static void showMessageResWithText(FragmentActivity activity, int title, String text) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The title resource is resolved to a string here, so this dialog takes the string path
        // for both title and body.
        showMessage(activity, activity.getString(title), text);
    }

    public static void showMessage(FragmentActivity activity, String title, String text) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", text);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "message_dialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getInt returns -1 when the key is missing, which is how string-based messages are told
        // apart. A missing string then falls back to empty text.
        int titleRes = getArguments().getInt("titleRes", -1);
        int contentRes = getArguments().getInt("contentRes", -1);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        if (titleRes != -1) {
            builder.title(titleRes);
        } else {
            builder.title(getArguments().getString("title", ""));
        }

        if (contentRes != -1) {
            builder.content(contentRes);
        } else {
            builder.content(getArguments().getString("content", ""));
        }

        builder.positiveText(R.string.ok);
        return builder.build();
    }
}
