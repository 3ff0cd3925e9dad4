/*
 * Runs the settings screen. It loads preferences from XML, binds checkboxes to the GeneralSettings
 * and BarSettings held by the AccountManager, and handles export, import and log sending. For each
 * of those it first asks for storage permission and replays the action from
 * onRequestPermissionsResult once granted. Turning cloud sync on moves through
 * CloudSyncViewModel.state: enableCloudSync posts SIGNING_IN or ENABLING, the auth observer picks
 * up the sign-in and calls enableCloudSync again, and the cloud state observer settles the
 * checkbox, stored flag, progress dialog and error or conflict dialogs. ConflictDialog feeds the
 * chosen SyncMode back into the same path.
 */
package app.barui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.fendeza.MyBarApplication;
import com.fendeza.pro.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.Tasks;

import app.backup.AccountManager;
import app.backup.RemoteConfig;
import app.auth.AccountHelper;
import app.auth.AuthError;
import app.auth.AuthState;
import app.auth.AuthViewModel;
import app.auth.CloudSyncState;
import app.auth.CloudSyncViewModel;
import app.auth.SignInResult;
import app.storage.SyncMode;
import app.barlist.ui.DataImportExport;
import app.barlist.ui.MessageDialogFragment;
import app.barlist.ui.ProgressDialogFragment;
import app.telemetry.ErrorHandler;
import app.telemetry.ErrorReporter;
import app.model.Profile;
import app.settings.BarSettings;
import app.settings.GeneralSettings;

import java.io.File;
import java.io.IOException;

public class SettingsFragment extends PreferenceFragmentCompat {

  /**
   * Simple class name, used as the log tag in this class.
   */
  public static final String TAG = SettingsFragment.class.getSimpleName();

  /**
   * Codes for storage permission prompts; onRequestPermissionsResult maps each back to the action
   * that asked, for example 1 back to exportData, so the three values must stay distinct.
   */
  private static final int REQUEST_EXTERNAL_STORAGE_EXPORT = 1;
  private static final int REQUEST_EXTERNAL_STORAGE_IMPORT = 2;
  private static final int REQUEST_EXTERNAL_STORAGE_LOGCAT = 3;
  /**
   * Codes for the document pickers; in onActivityResult any request that does not match one of
   * these with RESULT_OK falls through to authManager.
   */
  private static final int REQUEST_IMPORT_DATA = 4;
  private static final int REQUEST_EXPORT_DATA = 5;

  /**
   * Taken from the application in onCreate; state holds GeneralSettings values and session holds
   * the current account, profile and BarSettings.
   */
  public AccountManager appComponent;
  /**
   * Obtained from an activity-scoped ViewModelProvider, as is cloudSyncViewModel, so both outlive
   * this fragment and are shared with other fragments of the same activity.
   */
  public AuthViewModel authManager;
  public CloudSyncViewModel cloudSyncViewModel;

  /**
   * Static entry point used by ConflictDialog, which looks the fragment up through the fragment
   * manager instead of holding a reference.
   */
  public static void enableCloudSyncFor(SettingsFragment fragment, SyncMode syncMode, boolean retry) {
    fragment.enableCloudSync(syncMode, retry);
  }

  @Override
  public void onResume() {
    super.onResume();
    ErrorReporter.logEvent("page_view_settings", null);
  }

  /**
   * Dumps the log buffer to logcat.txt on external storage and opens an e-mail chooser with that
   * file attached through FileProvider. Without write permission it only requests it and returns;
   * onRequestPermissionsResult calls this again with code 3 once it is granted.
   */
  public final void sendLogcatEmail() {
    f.d.a.c.e.n.w.b.d(TAG, "Sending LogCat email");

    final boolean havePermission = checkPermission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        REQUEST_EXTERNAL_STORAGE_LOGCAT
    );

    if (!havePermission) {
      return;
    }

    if (getContext() == null) {
      return;
    }

    final File fileDir = Environment.getExternalStorageDirectory();
    final File file = new File(fileDir, "logcat.txt");

    try {
      // "-d" makes logcat dump the current buffer and exit instead of streaming, and "-f" writes
      // that dump to the given file.
      Runtime.getRuntime().exec("logcat -d -f " + file.getAbsolutePath());
    } catch (IOException e) {
      f.d.a.c.e.n.w.b.a(ErrorHandler.LogLevel.WARN, TAG, "Couldn't run logcat", e);
      MessageDialogFragment.showMessage(getActivity(), "Error", "Error collecting logs: " + e.getMessage());
    }

    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
    emailIntent.setType("message/rfc822");
    // The grant flag lets the chosen mail app read the content URI attached below, which it could
    // not open otherwise.
    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    emailIntent.putExtra(Intent.EXTRA_TEXT, "Debug logs attached");
    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_email)});
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Debug logs");

    // getUriForFile throws IllegalArgumentException when the file lies outside the paths
    // configured for this authority.
    final Uri attachmentUri = FileProvider.getUriForFile(getContext(), "com.fendeza.fileprovider",
        file);

    emailIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);

    startActivity(Intent.createChooser(emailIntent, "Send an email with debug logs"));

    // Logged only after the chooser has been started.
    ErrorReporter.logEvent("logcat_email_intent", null);
  }

  /**
   * On KitKat and newer, with the remote flag on, asks the system document creator for a zip
   * target and continues in onActivityResult under REQUEST_EXPORT_DATA. Otherwise it exports to a
   * default file after a write permission check; a missing permission ends this call, and
   * onRequestPermissionsResult retries it with code 1 once granted.
   */
  public final void exportData() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        && RemoteConfig.useSafToImportExport()) {
      final String exportFileName = DataImportExport.defaultExportFileName();

      final Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("application/zip");
      // The suggested file name only pre-fills the picker; the user may change it.
      intent.putExtra(Intent.EXTRA_TITLE, exportFileName);

      startActivityForResult(intent, REQUEST_EXPORT_DATA);
    } else {
      final boolean havePermission = checkPermission(
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          REQUEST_EXTERNAL_STORAGE_EXPORT
      );

      if (!havePermission) {
        return;
      }

      final FragmentActivity activity = getActivity();
      //noinspection deprecation
      final Uri uri = Uri.fromFile(DataImportExport.defaultExportFile());

      // Checked before showing a dialog, since a dialog needs a live activity.
      if (activity == null || activity.isFinishing()) {
        return;
      }

      // The target is already known here, so export options open directly without a picker.
      DataImportExport.ExportOptionsDialog.showExportOptions(activity, uri);
    }
  }

  /**
   * Follows the same split as exportData: the picker result arrives in onActivityResult under
   * REQUEST_IMPORT_DATA. The fallback needs read permission, retried with code 2, and opens the
   * import with null in place of a picked URI.
   */
  public final void importData() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        && RemoteConfig.useSafToImportExport()) {
      final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("application/zip");
      startActivityForResult(intent, REQUEST_IMPORT_DATA);
    } else {
      final boolean havePermission = checkPermission(
          Manifest.permission.READ_EXTERNAL_STORAGE,
          REQUEST_EXTERNAL_STORAGE_IMPORT
      );

      if (!havePermission) {
        return;
      }

      DataImportExport.openBackupImport(getActivity(), null);
    }
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    // The XML must define the keys onCreate uses without a null check (export, import, ignore
    // garnish, metric system, cloud sync, deleted items); only the debug data entry may be
    // missing.
    addPreferencesFromResource(R.xml.preferences);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // PreferenceFragmentCompat calls onCreatePreferences from here, so the findPreference calls
    // below only see the inflated screen after this line.
    super.onCreate(savedInstanceState);

    final FragmentActivity activity = getActivity();
    authManager = new ViewModelProvider(activity).get(AuthViewModel.class);

    // Look up the cloud sync view model in the activity's store, creating it if absent.
    cloudSyncViewModel = new ViewModelProvider(activity).get(CloudSyncViewModel.class);
    // The cast requires the hosting application to be MyBarApplication.
    appComponent = ((MyBarApplication) getActivity().getApplication()).getAccountManager();

    final Preference.OnPreferenceClickListener onExport = preference -> {
      exportData();
      // Returning true marks the click as handled.
      return true;
    };
    findPreference("bar_settings.export").setOnPreferenceClickListener(onExport);

    final Preference.OnPreferenceClickListener onImport = preference -> {
      importData();
      return true;
    };
    findPreference("bar_settings.import").setOnPreferenceClickListener(onImport);

    final CheckBoxPreference ignoreGarnishPreference =
        findPreference("bar_settings.ignore_garnish");
    // The checkbox starts from the stored setting, and its listener writes back to that store, so
    // the setting is held in app state rather than by the preference itself.
    ignoreGarnishPreference.setChecked(
        appComponent.state.getBoolean(GeneralSettings.ignoreGarnish));
    final Preference.OnPreferenceChangeListener onIgnoreGarnish = (preference, newValue) -> {
      if (!(newValue instanceof Boolean)) {
        // Returning false rejects the change, so the checkbox keeps its old state.
        return false;
      }

      appComponent.state.setBoolean(GeneralSettings.ignoreGarnish, (Boolean) newValue);
      // Unlike the metric system listener below, this one also invalidates the session profile
      // after storing the value.
      appComponent.session.profile.invalidate();
      return true;
    };
    ignoreGarnishPreference.setOnPreferenceChangeListener(onIgnoreGarnish);

    final CheckBoxPreference metricSystemPreference =
        findPreference("bar_settings.use_metric_system");
    metricSystemPreference.setChecked(
        appComponent.state.getBoolean(GeneralSettings.useMetricSystem));
    final Preference.OnPreferenceChangeListener onMetricSystem = (preference, newValue) -> {
      if (!(newValue instanceof Boolean)) {
        return false;
      }

      appComponent.state.setBoolean(GeneralSettings.useMetricSystem, (Boolean) newValue);
      return true;
    };
    metricSystemPreference.setOnPreferenceChangeListener(onMetricSystem);

    final CheckBoxPreference cloudSyncPreference =
        findPreference("bar_settings.cloudsync");
    // Cloud sync is kept per bar in session.barSettings, not in the general app state used by the
    // two checkboxes above.
    cloudSyncPreference.setChecked(appComponent.session.barSettings.getBoolean(BarSettings.cloudSyncEnabled));

    // With the default account the summary asks the user to sign in; the toggle still works and
    // leads enableCloudSync to add an account.
    if (!AccountHelper.isNonDefaultAccount(appComponent.session.account)) {
      cloudSyncPreference.setSummary(
          cloudSyncPreference.getContext().getString(R.string.preference_cloudsync_summary_need_signin));
    }

    final Preference.OnPreferenceChangeListener onCloudSync = (preference, newValue) -> {
      if (!(newValue instanceof Boolean)) {
        return false;
      }

      // Changes are refused while the view model reports busy, so a second tap cannot start a
      // parallel enable or sign-in.
      if (cloudSyncViewModel.isBusy()) {
        return false;
      }

      // Turning on starts the flow with SyncMode.NONE and no retry. Turning off clears local data
      // and posts DISABLED, which the state observer turns into the stored flag and the unchecked
      // box.
      if ((Boolean) newValue) {
        enableCloudSync(SyncMode.NONE, false);
      } else {
        appComponent.clearLocalData();
        cloudSyncViewModel.state.postValue(CloudSyncState.DISABLED);
      }

      // Always false: the tap itself never flips the checkbox, only the state observer does once
      // the outcome is known.
      return false;
    };
    cloudSyncPreference.setOnPreferenceChangeListener(onCloudSync);

    // When the remote flag turns cloud sync off, the preference is removed from the screen; the
    // listener and observers below are still registered.
    if (!RemoteConfig.isCloudSyncEnabled()) {
      final PreferenceScreen preferenceScreen = getPreferenceScreen();
      preferenceScreen.removePreference(cloudSyncPreference);
      f.d.a.c.e.n.w.b.b(TAG, "Cloud sync disabled");
    }

    final Preference debugEmailPreference = findPreference("bar_settings.collect_debug_data");

    if (debugEmailPreference != null) {
      final Preference.OnPreferenceClickListener onDebugEmail = (Preference preference) -> {
        sendLogcatEmail();
        return true;
      };
      debugEmailPreference.setOnPreferenceClickListener(onDebugEmail);
    }

    final Preference.OnPreferenceClickListener onDeletedItems = preference -> {
      final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      final FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(getId(), new DeletedItemsFragment(), null);
      transaction.addToBackStack(null);
      // commitAllowingStateLoss lets the transaction run even after the activity has saved its
      // state; if that state is later restored, the transaction can be lost.
      transaction.commitAllowingStateLoss();
      return true;
    };
    findPreference("bar_settings.deleted_items").setOnPreferenceClickListener(onDeletedItems);

    // Bound to this fragment's lifecycle, so callbacks stop when it is destroyed. Any state other
    // than SIGNING_IN or ENABLING is treated as final: the progress dialog is dismissed and,
    // except for UNKNOWN, which stops there, the view model is reset before the state is handled
    // below.
    cloudSyncViewModel.state.observe(this, cloudState -> {
      f.d.a.c.e.n.w.b.b(TAG, "New cloud sync state: " + cloudState);

      FragmentActivity currentActivity = getActivity();

      // Captured before reset runs below; the ERROR branch reports this captured value.
      int error = cloudSyncViewModel.errorCode;

      if (cloudState != CloudSyncState.SIGNING_IN && cloudState != CloudSyncState.ENABLING) {
        ProgressDialogFragment.dismissExisting(currentActivity);

        if (cloudState == CloudSyncState.UNKNOWN) {
          return;
        }

        cloudSyncViewModel.reset();
      }

      // ENABLED and DISABLED both write the per-bar flag and the checkbox together, so the stored
      // setting and the screen stay in step.
      if (cloudState == CloudSyncState.ENABLED) {
        ErrorReporter.logEvent("settings_enable_cloud_sync", "result", "true");
        appComponent.session.barSettings.setBoolean(BarSettings.cloudSyncEnabled, true);
        cloudSyncPreference.setChecked(true);
      } else if (cloudState == CloudSyncState.DISABLED) {
        ErrorReporter.logEvent("settings_enable_cloud_sync", "result", "false");
        appComponent.session.barSettings.setBoolean(BarSettings.cloudSyncEnabled, false);
        cloudSyncPreference.setChecked(false);
      } else if (cloudState == CloudSyncState.CLOUD_CONFLICT) {
        ErrorReporter.logEvent("settings_enable_cloud_sync", "result", "conflict");

        // Showing a dialog needs a live activity, so the conflict is dropped if the activity is
        // gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
          return;
        }

        final FragmentManager dialogManager = getActivity().getSupportFragmentManager();
        // The user's choice in ConflictDialog restarts enableCloudSync with USE_REMOTE or
        // USE_LOCAL, or resets the view model.
        new ConflictDialog().show(dialogManager, "dialog_conflict_resolution");
      } else if (cloudState == CloudSyncState.ERROR) {
        ErrorReporter.logEvent("settings_enable_cloud_sync", "result", "error");
        ErrorReporter.logEvent("settings_enable_cloud_sync_error",
            "code", String.valueOf(error));
        // The error string resource is formatted with the captured code, for example code 7 is
        // shown inside the message text.
        MessageDialogFragment.showMessage(
            currentActivity,
            getString(R.string.firebase_init_error_title),
            getString(R.string.firebase_init_error_with_code, error)
        );
      }
    });

    // Acts only while the cloud state is SIGNING_IN, which enableCloudSync posts before it starts
    // a sign-in, so auth changes from other screens are ignored here.
    authManager.getState().observe(this, state -> {
      f.d.a.c.e.n.w.b.b(TAG, "New auth state: " + state);

      final CloudSyncState cloudState = cloudSyncViewModel.state.getValue();

      if (state == null || cloudState != CloudSyncState.SIGNING_IN) {
        return;
      }

      final AppCompatActivity currentActivity = (AppCompatActivity) getActivity();

      // While auth still reports busy the progress dialog stays open, so the user does not see a
      // gap between steps.
      if (!authManager.isBusy()) {
        ProgressDialogFragment.dismissExisting(currentActivity);
      }

      final AuthState.AuthStatus status = state.status;
      if (status == AuthState.AuthStatus.SIGNED_IN) {
        f.d.a.c.e.n.w.b.b(TAG, "Signed in for enabling cloud sync");
        final Profile profile = state.account;

        if (!f.d.a.c.e.n.w.b.c((Object) appComponent.session.account.name, (Object) profile.name)) {
          f.d.a.c.e.n.w.b.b(TAG, "Account in MyBar was: "
              + appComponent.session.account.owner
              + ", became: "
              + profile.owner);

          // In this branch the session moves to the signed-in profile and its name is stored as
          // the current account before any sync setup below, so enabling runs against the new
          // account.
          appComponent.switchAccount(state.account);
          appComponent.state.setString(GeneralSettings.currentAccount, profile.name);
        } else {
          f.d.a.c.e.n.w.b.b(TAG, "Account remained the same: " + profile.owner);
        }

        // An existing account that already has sync on needs no setup: pending changes are
        // flushed, the box is checked and the view model reset. A new account enables with
        // USE_REMOTE_IF_NOT_EMPTY, an existing one without sync with NONE.
        if (!state.isNewAccount
            && appComponent.session.barSettings.getBoolean(BarSettings.cloudSyncEnabled)) {
          ErrorReporter.logEvent("setting_auth_signedin_existing_syncenabled", null);
          f.d.a.c.e.n.w.b.b(TAG, "Signed in to an existing account, cloud sync already enabled");
          appComponent.flushPending();
          cloudSyncPreference.setChecked(true);
          cloudSyncViewModel.reset();
        } else {
          ErrorReporter.logEvent("setting_auth_signedin_enable",
              "isNewAccount", String.valueOf(state.isNewAccount));

          ProgressDialogFragment.show(currentActivity, R.string.cloud_storage_inititalizing);
          enableCloudSync(
              state.isNewAccount
                  ? SyncMode.USE_REMOTE_IF_NOT_EMPTY
                  : SyncMode.NONE,
              false);
        }
      } else if (status == AuthState.AuthStatus.SIGN_IN_ERROR) {
        // A retry happens only when the result did not come through an activity result, an account
        // is known and the remote flag allows it; the retry passes true as the retry argument of
        // signIn.
        final boolean pendingConfirmation =
            state.googleAuthMethod == SignInResult.SignInSource.ACTIVITY_RESULT;

        if (!pendingConfirmation
            && state.account != null
            && RemoteConfig.isTryNormalSignInIfSilentFails()) {
          AuthError error = state.signInError;
          ErrorReporter.logEvent("setting_auth_retry_normal", "errorCode",
              String.valueOf(error != null ? error.code : -1));
          enableCloudSync(SyncMode.NONE, true);
        } else {
          AccountHelper.showSignInError(currentActivity, state.signInError);
          cloudSyncViewModel.reset();
        }
      } else if (status == AuthState.AuthStatus.SIGN_IN_CANCELED) {
        // A canceled sign-in resets the view model without showing any message.
        cloudSyncViewModel.reset();
      }
    });
  }

  /**
   * Takes one of two routes. When already signed in with the session account it posts ENABLING and
   * runs the view model's enable off the main thread. Otherwise it posts SIGNING_IN and starts
   * either a sign-in for the known account or adding an account for the default one; the auth
   * observer then calls back here.
   */
  public final void enableCloudSync(SyncMode syncMode, boolean retry) {
    final FragmentActivity activity = getActivity();
    if (authManager.isSignedInWith(appComponent.session.account)) {
      ErrorReporter.logEvent("settings_startenable_signedin", null);
      ProgressDialogFragment.show(activity, R.string.cloud_storage_inititalizing);
      final CloudSyncViewModel viewModel = this.cloudSyncViewModel;
      // Posted before the background call starts; the state observer keeps the progress dialog
      // open for ENABLING and closes it when a final state arrives.
      viewModel.state.postValue(CloudSyncState.ENABLING);
      // Enabling runs on a background executor.
      Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> viewModel.enableCloudSync(syncMode));
    } else {
      ProgressDialogFragment.show(activity, R.string.signing_in);
      // The auth observer only acts while the state is SIGNING_IN, so this must be posted for the
      // sign-in result to continue the flow.
      cloudSyncViewModel.state.postValue(CloudSyncState.SIGNING_IN);
      if (AccountHelper.isNonDefaultAccount(appComponent.session.account)) {
        ErrorReporter.logEvent("settings_startenable_auth_account", null);
        authManager.signIn(getActivity(), appComponent.session.account, true, true, retry);
      } else {
        ErrorReporter.logEvent("settings_startenable_default_account", null);
        authManager.addAccount(getActivity(), true);
      }
    }
  }

  /**
   * Returns true only when the permission is already granted. Otherwise it starts the system
   * request tagged with requestId and returns false, so the caller stops and waits for
   * onRequestPermissionsResult. It also returns false, without asking, when the activity is gone
   * or finishing.
   */
  public final boolean checkPermission(String name, int requestId) {
    if (getActivity() == null || getActivity().isFinishing()) {
      return false;
    }

    final int hasStorageRequest = ContextCompat.checkSelfPermission(
        getActivity(),
        name
    );

    if (hasStorageRequest != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(getActivity(),
          new String[]{name},
          requestId);

      return false;
    }

    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {

    f.d.a.c.e.n.w.b.d("SettingsFragment", "Got permissions result");

    // Each branch needs exactly one result and a grant; a denial or an unknown code does nothing,
    // so the action simply stays undone.
    if (requestCode == REQUEST_EXTERNAL_STORAGE_EXPORT
        && grantResults.length == 1
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      exportData();
    } else if (requestCode == REQUEST_EXTERNAL_STORAGE_IMPORT
        && grantResults.length == 1
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      importData();
    } else if (requestCode == REQUEST_EXTERNAL_STORAGE_LOGCAT
        && grantResults.length == 1
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      sendLogcatEmail();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A canceled picker does not match these branches and falls through to authManager in the last
    // branch.
    if (requestCode == REQUEST_EXPORT_DATA && resultCode == Activity.RESULT_OK) {
      if (data == null) {
        return;
      }

      final Uri uri = data.getData();

      if (uri != null) {
        DataImportExport.showExportDialog(getActivity(), uri);
      } else {
        // Only logged; the user sees no message when the picker returns no URI.
        ErrorReporter.logError("export_null_target_uri", null);
      }
    } else if (requestCode == REQUEST_IMPORT_DATA && resultCode == Activity.RESULT_OK) {
      if (data == null) {
        return;
      }

      final Uri uri = data.getData();

      if (uri != null) {
        DataImportExport.openBackupImport(getActivity(), uri);
      } else {
        ErrorReporter.logError("import_null_target_uri", null);
      }
    } else {
      // Every other result, including the sign-in activity results, is handed to authManager.
      authManager.onActivityResult(getActivity(), requestCode, resultCode, data);
    }
  }

  /**
   * Asks which side wins when cloud storage already holds data: remote, local, or neither. It is
   * not cancelable, so one of the three buttons must be chosen. Each button looks up the current
   * SettingsFragment at tap time instead of keeping a reference.
   */
  public static class ConflictDialog extends androidx.fragment.app.DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
      builder.title(R.string.firebase_init_conflict);
      builder.content(R.string.firebase_init_cloud_storage_exists);

      builder.positiveText(R.string.firebase_init_use_remote);
      final MaterialDialog.SingleButtonCallback onUseRemote = (dialog, which) -> {
        ErrorReporter.logEvent("settings_firebase_conflict_use_remote", null);
        final SettingsFragment fragment = findSettingsFragment(getActivity());
        if (fragment == null) {
          return;
        }
        enableCloudSyncFor(fragment, SyncMode.USE_REMOTE, false);
      };
      builder.onPositive(onUseRemote);

      builder.negativeText(R.string.firebase_init_use_local);
      final MaterialDialog.SingleButtonCallback onUseLocal = (dialog, which) -> {
        ErrorReporter.logEvent("settings_firebase_conflict_use_local", null);
        final SettingsFragment fragment = findSettingsFragment(getActivity());
        if (fragment == null) {
          return;
        }
        enableCloudSyncFor(fragment, SyncMode.USE_LOCAL, false);
      };
      builder.onNegative(onUseLocal);

      builder.neutralText(R.string.firebase_init_do_nothing);
      final MaterialDialog.SingleButtonCallback onDoNothing = (dialog, which) -> {
        ErrorReporter.logEvent("settings_firebase_conflict_do_nothing", null);
        // Dismissed before the lookup, so the dialog closes even when no SettingsFragment is
        // found; the reset then lets a later toggle start a new flow.
        dismiss();

        final SettingsFragment fragment = findSettingsFragment(getActivity());
        if (fragment == null) {
          return;
        }

        fragment.cloudSyncViewModel.reset();
      };
      builder.onNeutral(onDoNothing);

      builder.cancelable(false);

      return builder.build();
    }

    /**
     * Returns the first SettingsFragment among the activity's fragment manager fragments, or null
     * when none is present or the activity is gone or finishing.
     */
    public static SettingsFragment findSettingsFragment(FragmentActivity activity) {
      if (activity == null || activity.isFinishing()) {
        return null;
      }

      for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
        if (fragment instanceof SettingsFragment) {
          return (SettingsFragment) fragment;
        }
      }

      return null;
    }
  }
}
