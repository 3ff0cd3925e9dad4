/*
 * Runs backup import and export from the UI. Entry points pick a file or a target, a
 * DialogFragment confirms the options, and importBackup or exportBackup runs the BackupManager2
 * work on AsyncTask.THREAD_POOL_EXECUTOR through the Play services Tasks API. Each run shows a
 * progress dialog first and dismisses it in a continueWith step that runs whether the work
 * succeeded or failed. It then reports through activity-scoped listeners: MessageDialogFragment
 * for results and errors, ExportSuccessDialog for a finished export, and ErrorReporter when the
 * task throws. The dialogs carry file names and URIs as strings in fragment arguments, and each
 * show method logs and gives up once the fragment manager has saved state.
 */
package app.barlist.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.common.collect.Lists;
import com.fendeza.MyBarApplication;
import com.fendeza.pro.R;

import app.backup.AccountManager;
import app.backup.BackupManager2;
import app.bar.model.CookBook;
import app.telemetry.ErrorReporter;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Holds only static entry points and nested dialog fragments and keeps no fields. Each import or
 * export run carries its own activity, URI and dialog references in its closures.
 */
public class DataImportExport {

    /**
     * Imports the backup at source and includes settings only when importSettings is true. When no
     * progress fragment or dialog can be built, it returns silently and nothing is imported. The
     * Callable runs off the main thread, while the continuation and listeners run on the main
     * thread. The listeners are bound to activity, so they are dropped once it stops.
     */
    public static void importBackup(final FragmentActivity activity, final Uri source, final boolean importSettings) {
        final ProgressDialogFragment progressFragment = ProgressDialogFragment.newInstance(activity, R.string.import_progress);
        final Dialog progressDialog = progressFragment != null ? progressFragment.buildDialog(activity) : null;
        if (progressDialog == null) {
            return;
        } else {
            progressDialog.show();
        }
        // The continuation reaches the dialog only through this weak reference, so the pending
        // task does not keep it reachable; if it has been collected, dismissal is skipped.
        final WeakReference<Dialog> progressRef = new WeakReference<Dialog>(progressDialog);

        // Fetched on the calling thread before the task starts; the Callable only uses this
        // captured reference.
        final AccountManager accountManager = ((MyBarApplication) activity.getApplication()).getAccountManager();

        Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, new Callable<BackupManager2.ImportResult>() {
            @Override
            public BackupManager2.ImportResult call() throws Exception {
                return BackupManager2.importBackup(activity, accountManager, source, importSettings);
            }
        }).continueWith(new Continuation<BackupManager2.ImportResult, BackupManager2.ImportResult>() {
            @Override
            public BackupManager2.ImportResult then(@NonNull Task<BackupManager2.ImportResult> task) throws Exception {
                // Close the progress dialog before the result is passed on.
                Dialog progressDialog = progressRef.get();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // getResult rethrows a failure from the Callable, so a failed import fails this
                // continuation too and reaches the failure listener instead of onSuccess. The
                // dialog is dismissed in both cases because continueWith runs either way.
                return task.getResult();
            }
        }).addOnSuccessListener(activity, new OnSuccessListener<BackupManager2.ImportResult>() {
            @Override
            public void onSuccess(BackupManager2.ImportResult importResult) {
                String errorMessage = importResult.errorMessage;
                // A non-null errorMessage marks an unsuccessful import even though the task itself
                // succeeded; the text is shown unchanged under the error title.
                if (errorMessage != null) {
                    MessageDialogFragment.showMessageResWithText(
                            activity,
                            R.string.error_title,
                            errorMessage);
                } else {
                    // The four counts fill the format in this order: added bar items, added
                    // recipes, updated bar items, updated recipes. For example, 3, 5, 0, 1 reports
                    // three new bar items, five new recipes and one updated recipe.
                    String successMessage = activity.getString(
                            R.string.import_success_items,
                            importResult.addedBarItems,
                            importResult.addedRecipes,
                            importResult.updatedBarItems,
                            importResult.updatedRecipes);
                    MessageDialogFragment.showMessageResWithText(
                            activity,
                            R.string.success_title,
                            successMessage);
                }
            }
        }).addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only a thrown exception lands here; the reporter gets the fixed event name and
                // not the exception, and no dialog is shown.
                ErrorReporter.logError("import_unsuccessful", null);
            }
        });
    }

    /**
     * With no URI the user picks among backups found in external storage; with a URI the file goes
     * straight to the validity check in importFromUri. A null or finishing activity makes this a
     * no-op.
     */
    public static void openBackupImport(final FragmentActivity activity, Uri uri) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (uri == null) {
            BackupChooserDialog.showBackupChooser(activity);
        } else {
            importFromUri(activity, uri);
        }
    }

    /**
     * Only guards the activity; the export itself starts after the user confirms in
     * ExportOptionsDialog.
     */
    public static void showExportDialog(final FragmentActivity activity, Uri uri) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ExportOptionsDialog.showExportOptions(activity, uri);
    }

    /**
     * Writes a backup of the current database to target, with preferences when exportPrefs is
     * true, using the same progress, dismissal and listener pattern as importBackup. A true result
     * opens ExportSuccessDialog for target, false shows the generic export error, and a thrown
     * exception only reaches the failure listener.
     */
    public static void exportBackup(final FragmentActivity activity,
                                    final Uri target,
                                    final boolean exportPrefs) {
        final ProgressDialogFragment progressFragment = ProgressDialogFragment.newInstance(
                activity,
                R.string.export_progress);
        final Dialog progressDialog = progressFragment != null ?
                progressFragment.buildDialog(activity) :
                null;
        if (progressDialog == null) {
            return;
        } else {
            progressDialog.show();
        }

        final WeakReference<Dialog> progressRef = new WeakReference<Dialog>(progressDialog);

        final AccountManager accountManager = ((MyBarApplication) activity.getApplication()).getAccountManager();
        Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR,
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        CookBook dataSource = accountManager.getDataSource();
                        // Gets the bar items and recipes from the current data source and runs on
                        // the background thread before the export, against the same database
                        // object then passed to exportBackup. The export starts only after it
                        // returns.
                        accountManager.session.database.cleanUnusedImages(dataSource.getBarItems(), dataSource.getRecipes());
                        return BackupManager2.exportBackup(
                                activity, accountManager.session.database, target, exportPrefs);
                    }
                })
                .continueWith(new Continuation<Boolean, Boolean>() {
                    @Override
                    public Boolean then(@NonNull Task<Boolean> task) throws Exception {
                        // Close the progress dialog before the result is passed on.
                        Dialog progressDialog = progressRef.get();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // As in importBackup, a failure is rethrown here after the dialog is
                        // dismissed.
                        return task.getResult();
                    }
                })
                .addOnSuccessListener(activity, new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            ExportSuccessDialog.showExportSuccess(activity, target);
                        } else {
                            MessageDialogFragment.showMessageResWithText(
                                    activity,
                                    R.string.error_title,
                                    activity.getString(R.string.export_error));
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        ErrorReporter.logError("export_unsuccessful", null);
                    }
                });
    }

    /**
     * Gets the default export file name.
     *
     * @return The default export file name, as an unqualified filename.
     */
    public static String defaultExportFileName() {
        // Locale.US keeps the digits ASCII whatever the device locale, so the name always has the
        // same shape: the 15-character prefix, eight date digits and .zip, 27 characters in all.
        // That prefix and suffix are exactly what BackupChooserDialog filters on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return "mybar_exported_" + sdf.format(new Date()) + "." + "zip";
    }

    /**
     * Gets the default absolute export file.
     *
     * @return The default export file.
     */
    public static File defaultExportFile() {
        // Resolves against the same directory BackupChooserDialog scans.
        return new File(externalStorageDir(), defaultExportFileName());
    }

    public static File externalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * A source that passes BackupManager2.isValidBackup goes through ImportConfirmDialog, where
     * the user can opt into settings. Any other source is passed to importBackup at once, with
     * settings excluded.
     */
    public static void importFromUri(FragmentActivity activity, Uri source) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (BackupManager2.isValidBackup(activity, source)) {
            ImportConfirmDialog.showImportConfirm(activity, source);
        } else {
            importBackup(activity, source, false);
        }
    }

    /**
     * Lists candidate backup files by name and starts an import of the one the user picks.
     */
    public static class BackupChooserDialog extends DialogFragment {
        public static void showBackupChooser(FragmentActivity activity) {
            // Showing a fragment after state is saved would throw IllegalStateException, so the
            // request is logged and dropped instead.
            if (activity.getSupportFragmentManager().isStateSaved()) {
                ErrorReporter.logError("importexport_dialog_file_chooser_statesaved", null);
                return;
            }

            final File path = externalStorageDir();

            f.d.a.c.e.n.w.b.d("o0", "Looking for backups in this directory: " + path.getAbsolutePath());
            // Only regular files whose names start with mybar_exported_ and end with .zip count;
            // the part between them is not checked.
            File[] files = path.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile()
                            && pathname.getName().endsWith(".zip")
                            && pathname.getName().startsWith("mybar_exported_");
                }
            });
            // listFiles returns null when the path is not a readable directory, and that case is
            // treated as no candidates. Files keep the unsorted order of listFiles.
            List<File> candidates = files == null ? Collections.<File>emptyList() :
                    Arrays.asList(files);
            String[] candidateNames = new String[candidates.size()];
            for (int i = 0; i < candidates.size(); ++i) {
                File file = candidates.get(i);
                candidateNames[i] = file.getName();
            }

            // An empty list shows a toast naming the searched directory instead of an empty
            // chooser.
            if (candidates.isEmpty()) {
                String message = activity.getString(
                        R.string.import_error_no_candidates, path.getAbsolutePath());
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                return;
            }

            BackupChooserDialog fragment = new BackupChooserDialog();
            Bundle args = new Bundle();
            // Only the names go into the arguments; the full file is rebuilt from
            // externalStorageDir when one is selected.
            args.putStringArrayList("files", Lists.newArrayList(candidateNames));

            fragment.setArguments(args);
            fragment.show(activity.getSupportFragmentManager(), "dialog_file_chooser");
        }

        @Override
        public Dialog onCreateDialog(Bundle savInsts) {
            final ArrayList<String> files = getArguments().getStringArrayList("files");

            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
            dialogBuilder.title(R.string.import_choose_file_title);
            dialogBuilder.items(files);
            // Index 0 is preselected.
            dialogBuilder.itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View
                        itemView, int which, CharSequence text) {
                    if (!(dialog.getOwnerActivity() instanceof FragmentActivity)) {
                        return true;
                    }

                    // Returning false rejects an index outside the list, so no file is imported
                    // for it.
                    if (which < 0 || which >= files.size()) {
                        return false;
                    }

                    String item = files.get(which);
                    Uri uri = Uri.fromFile(new File(externalStorageDir(), item));
                    // getActivity is null once the fragment is detached; importFromUri returns
                    // early in that case.
                    importFromUri(getActivity(), uri);
                    return true;
                }
            });
            return dialogBuilder.build();
        }
    }

    /**
     * Asks the user to confirm an import and whether settings are included.
     */
    public static class ImportConfirmDialog extends DialogFragment {

        public static void showImportConfirm(FragmentActivity activity, Uri uri) {
            if (activity.getSupportFragmentManager().isStateSaved()) {
                ErrorReporter.logError("importexport_import_dialog_personal_data_statesaved", null);
                return;
            }
            ImportConfirmDialog fragment = new ImportConfirmDialog();
            Bundle args = new Bundle();
            // Stored as a string and parsed back in onCreateDialog, so a recreated dialog still
            // imports the same source.
            args.putString("source", uri.toString());
            fragment.setArguments(args);
            fragment.show(activity.getSupportFragmentManager(), "import_dialog_personal_data");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Uri source = Uri.parse(getArguments().getString("source"));

            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.import_dialog_title);
            builder.content(R.string.import_dialog_description);
            builder.positiveText(R.string.import_dialog_do_import);
            builder.negativeText(R.string.import_dialog_cancel);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                    FragmentActivity activity = getActivity();
                    // The checkbox starts unchecked, so settings are imported only when the user
                    // ticks it before confirming.
                    boolean importPrefs = dialog.isPromptCheckBoxChecked();
                    importBackup(activity, source, importPrefs);
                }
            });

            builder.checkBoxPromptRes(R.string.import_dialog_preferences_checkbox, false, null);

            Dialog dialog = builder.build();
            return dialog;
        }
    }

    /**
     * Confirms an export to the given target and asks whether preferences are included, with the
     * same argument and checkbox handling as ImportConfirmDialog.
     */
    public static class ExportOptionsDialog extends DialogFragment {

        public static void showExportOptions(FragmentActivity activity, Uri uri) {
            if (activity.getSupportFragmentManager().isStateSaved()) {
                ErrorReporter.logError("importexport_export_dialog_personal_data_statesaved", null);
                return;
            }
            ExportOptionsDialog fragment = new ExportOptionsDialog();
            Bundle args = new Bundle();
            args.putString("targetUri", uri.toString());
            fragment.setArguments(args);
            fragment.show(activity.getSupportFragmentManager(), "export_dialog_personal_data");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Uri target = Uri.parse(getArguments().getString("targetUri"));
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.export_dialog_title);
            builder.content(R.string.export_dialog_description);
            builder.positiveText(R.string.export_do_export);
            builder.negativeText(R.string.export_cancel);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                    FragmentActivity activity = getActivity();
                    // The checkbox also starts unchecked here.
                    boolean exportPrefs = dialog.isPromptCheckBoxChecked();
                    exportBackup(activity, target, exportPrefs);
                }
            });
            builder.checkBoxPromptRes(R.string.export_dialog_preferences_checkbox, false, null);
            return builder.build();
        }
    }

    /**
     * Reports a finished export and offers to share the written file.
     */
    public static class ExportSuccessDialog extends DialogFragment {
        public static void showExportSuccess(FragmentActivity activity, Uri uri) {
            if (activity.getSupportFragmentManager().isStateSaved()) {
                ErrorReporter.logError("importexport_export_dialog_success_statesaved", null);
                return;
            }
            ExportSuccessDialog fragment = new ExportSuccessDialog();
            Bundle args = new Bundle();
            args.putString("targetUri", uri.toString());
            fragment.setArguments(args);
            fragment.show(activity.getSupportFragmentManager(), "export_dialog_success");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Uri targetUri = Uri.parse(getArguments().getString("targetUri"));
            Context ctx = getContext();
            String path;
            try {
                // Any exception while resolving a display path is swallowed and treated as no
                // path.
                path = f.d.a.c.e.n.w.b.a(ctx, targetUri);
            } catch (Exception e) {
                path = null;
            }
            // There's no target path to display when it can't be resolved.
            final String content = path != null ?
                    getString(R.string.export_success, path) :
                    getString(R.string.export_success_nopath);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.success_title);
            builder.content(content);
            builder.positiveText(R.string.ok);
            // The negative button is the share action; the positive OK only closes the dialog.
            builder.negativeText(R.string.export_share);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                    // Uses the dialog's owner activity; when it is null or finishing, nothing is
                    // shared.
                    Activity activity = dialog.getOwnerActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    Intent targetShareIntent = new Intent();
                    targetShareIntent.setAction(Intent.ACTION_SEND);
                    targetShareIntent.putExtra(Intent.EXTRA_TEXT,
                            activity.getString(R.string.export_share_intent_text));
                    // EXTRA_STREAM carries the exported file's URI, and
                    // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read it when it is a
                    // content URI. The zip MIME type limits the chooser to apps that accept that
                    // type.
                    targetShareIntent.putExtra(Intent.EXTRA_STREAM, targetUri);
                    targetShareIntent.setType("application/zip");
                    targetShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // A null title leaves the chooser with the system default title.
                    activity.startActivity(Intent.createChooser(targetShareIntent, null));
                }
            });
            return builder.build();
        }
    }
}
