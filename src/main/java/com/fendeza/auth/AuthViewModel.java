/*
 * Runs account sign-in, sign-out and new-account setup, and reports progress through one AuthState
 * held in a live-data field. signIn leaves early when the account is already usable or needs no
 * cloud sync. Otherwise it requests a silent Google sign-in, falls back to a resolution intent on
 * resolvable failures, and hands the Google account to applyGoogleAccount, which saves the account
 * list and continues to Firebase. signOut can delete cloud data first, then signOutEverywhere
 * clears Firebase and Google before the account is removed from stored preferences.
 * onActivityResult resumes these flows when a launched intent returns.
 */
package com.fendeza.auth;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.q;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.common.base.j;
import com.google.common.collect.u;
import com.google.firebase.auth.FirebaseAuth;
import com.fendeza.AppContainer;
import com.fendeza.MyBarApplication;
import com.fendeza.model.account.AccountListBuilder;
import com.fendeza.model.account.AppAccount;
import com.fendeza.prefs.PreferenceStore;
import com.fendeza.util.Analytics;
import com.fendeza.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Callers learn outcomes mostly by reading the status, account and error fields of the current
 * state. Only createAccount, signOut and onActivityResult return a boolean, and it says whether
 * work was started or handled, not whether it succeeded.
 */
public class AuthViewModel extends AndroidViewModel {
  private static final String TAG = "AuthViewModel";

  /**
   * isSigningIn reads this field to turn away overlapping sign-in, sign-out and account-creation
   * requests.
   */
  private final MutableLiveData<AuthState> stateData = new MutableLiveData<>();

  private final AppContainer appContainer = MyBarApplication.getAppContainer();

  public AuthViewModel(Application application) {
    super(application);
    // Seeds an initial state with no account before any sign-in runs.
    stateData.b(AuthState.create(null));
  }

  public final synchronized LiveData<AuthState> getStateData() {
    return stateData;
  }

  public final synchronized AuthState getState() {
    return stateData.a();
  }

  /**
   * Copies every field of the current state except retry, which becomes false. When retry is
   * already false, the state is not replaced.
   */
  public final synchronized void clearRetryFlag() {
    final AuthState state = getState();
    if (!state.retry) {
      return;
    }
    stateData.a(new AuthState(state.status, state.account, state.firebaseInProgress, state.needsFirebase,
        state.signInError, state.signOutError, false));
  }

  /** Whether this account is signed in and ready for use. */
  public final synchronized boolean isSignedInAs(AppAccount account) {
    // All three checks must pass before Firebase is consulted: status SIGNED_IN, a non-null
    // current account, and an account id equal to the requested one.
    if (getState().status != AuthState.AuthStatus.SIGNED_IN) {
      return false;
    }

    if (getState().account == null) {
      return false;
    }

    if (!j.a(getState().account.id, account.id)) {
      return false;
    }

    // If signed in, check if we're signed into Firebase for cloud account.
    return FirebaseHelper.isSignedIn(account);
  }

  /**
   * Order of decisions: first an early exit when already signed in, then an immediate sign-in for
   * the default account or when cloud sync is off, and only otherwise a Google silent sign-in
   * whose callbacks finish the flow asynchronously. The sync flag is only carried into the states
   * those steps build.
   */
  public final synchronized void signIn(
      final Activity activity, final AppAccount account, final boolean canCloudSync, final boolean sync) {
    // Turns away re-entry while a previous sign-in or sign-out is still running, so that flow's
    // later state updates are not mixed with a new one.
    if (isSigningIn()) {
      Analytics.logEvent("auth_already_in_process", "status", getState().status.name());
      return;
    }

    Logger.info(TAG, "Signing into account: email=" + account.email + ", id=" + account.id);

    // Check if we can exit early.
    boolean signedIn = false;
    final AppAccount current = getState().account;
    // Example: going from the default account to the default account exits here whatever
    // canCloudSync is.
    if (AccountHelper.isDefault(current) && AccountHelper.isDefault(account)) {
      Logger.debug(TAG, "Already signed in as default account.");
      signedIn = true;
    } else if (canCloudSync && FirebaseHelper.isSignedIn(account)) {
      Logger.debug(TAG, "Already signed in with Firebase.");
      signedIn = true;
    } else if (current != null && j.a(current.id, account.id) && !canCloudSync) {
      Logger.debug(TAG, "Already signed in with Google Sign in.");
      signedIn = true;
    }

    if (signedIn) {
      Logger.debug(TAG, "Already signed in with this account.");
      stateData.a(AuthState.create(account, false, canCloudSync));
      return;
    }

    // Non-cloud default account - we can log in right away.
    if (AccountHelper.isDefault(account)) {
      Logger.debug(TAG, "Easy sign in as default account.");
      Analytics.logEvent("auth_signin_default_easy");
      stateData.a(AuthState.create(account, false, false));
      return;
    }

    if (!canCloudSync) {
      // Non-cloud Google account - we can log in right away.
      Logger.debug(TAG, "Easy sign in as Google account without Firebase");
      Analytics.logEvent("auth_signin_google_easy");
      stateData.a(AuthState.create(account, false, false));
      return;
    }


    // Local account and enabling cloud - try to sign into Google Play and get Firebase account for cloud.
    // First set our state to "signing in".
    stateData.a(AuthState.create(account, false, true, sync));
    // The listeners run when the silent sign-in task completes, after this method has returned and
    // released its lock.
    SignInClient.getClient(activity, account)
        .addOnSuccessListener((OnSuccessListener<GoogleSignInAccount>) task -> onGoogleSilentSignIn(account, sync, task))
        .addOnFailureListener((OnFailureListener) ex -> onGoogleSilentSignInFailed(activity, account, sync, ex));
  }

  private void onGoogleSilentSignIn(AppAccount account, boolean sync, GoogleSignInAccount googleAccount) {
    applyGoogleAccount(account, googleAccount, true, sync);
  }

  private void onGoogleSilentSignInFailed(final Activity activity, AppAccount account, boolean sync, Exception ex) {
    // code stays -1 when the failure is not an ApiException, and the same error object is used on
    // every failure branch below.
    int code = -1;
    if (ex instanceof ApiException) {
      final ApiException apiEx = (ApiException) ex;
      code = apiEx.a();
    }

    Analytics.logEvent("auth_signin_google_silent_fail", "statusCode", String.valueOf(code));
    final SignInError error = new SignInError(code, null, false);
    // A finishing activity cannot host the resolution screen, so the failure is recorded at once.
    if (activity.isFinishing()) {
      Analytics.logEvent("auth_signin_google_silent_failure_finishing");
      stateData.a(AuthState.create(account, error, sync));
    } else {
      if (ex instanceof ResolvableApiException) {
        Analytics.logEvent("auth_signin_google_silent_failure_resolvable");
        // The client cannot silently sign in and must show the sign-in intent
        final ResolvableApiException resolvableEx = (ResolvableApiException) ex;
        try {
          // After a successful launch, the state is left as set by signIn, and onActivityResult
          // continues the flow when the resolution returns.
          resolvableEx.a(activity);
          return;
        } catch (final IntentSender.SendIntentException e) {
          // Falls through to record the sign-in error below.
          Analytics.logError("auth_signin_google_silent_send_intent");
        }
      }

      stateData.a(AuthState.create(account, error, sync));
    }
  }

  /**
   * Checks the Google account against the requested one, merges it into the stored account list,
   * then either sets a final state (silent false) or continues to Firebase (silent true).
   * newAccount starts true only when no account was requested, and it is cleared when the Google
   * id is already stored.
   */
  private synchronized void applyGoogleAccount(
      AppAccount account, GoogleSignInAccount googleAccount, boolean silent, boolean sync) {
    boolean newAccount = account == null;
    if (googleAccount == null) {
      Analytics.logError("auth_signin_google_account_null");
      final SignInError error = new SignInError(-1, null, false);
      stateData.a(AuthState.create(account, error, sync));
      return;
    }

    final AppAccount googleApp = AccountHelper.fromGoogle(googleAccount);
    // A Google account whose id differs from the requested account's is rejected with the third
    // SignInError argument set, unlike the other failures here.
    if (account != null && !j.a(account.id, googleAccount.b_3)) {
      Analytics.logError("auth_signin_google_different_account");
      final SignInError error = new SignInError(-1, null, true);
      stateData.a(AuthState.create(account, error, sync));
      return;
    }

    Analytics.logEvent("auth_signin_google_silent_success");

    // Add/update account with new information.
    final List<AppAccount> accounts = getAccounts();
    // Must run before the upsert changes the list.
    if (AccountHelper.findById(googleApp.id, accounts) != null) {
      newAccount = false;
    }
    final AppAccount newAccount2 = AccountHelper.upsert(accounts, googleApp);
    // Saves the modified list, including the default entry that getAccounts adds when storage is
    // empty.
    saveAccounts(appContainer.accounts, accounts);

    // Only the silent path goes on to Firebase, passing newAccount along as needsFirebase.
    if (!silent) {
      stateData.a(AuthState.create(newAccount2, newAccount, false));
    } else {
      // Move to Firebase state.
      signInToFirebase(googleAccount, newAccount, sync);
    }
  }

  /**
   * The AppAccount is rebuilt from the Google account rather than taken from storage. The
   * listeners complete the flow after this lock is released.
   */
  private synchronized void signInToFirebase(GoogleSignInAccount googleAccount, boolean needsFirebase, boolean sync) {
    final AppAccount account = AccountHelper.fromGoogle(googleAccount);
    new StringBuilder("Signing in with Firebase for account email ").append(account.email);
    FirebaseHelper.signIn(googleAccount)
        .addOnSuccessListener((OnSuccessListener<FirebaseResult>) firebaseResult -> onFirebaseResult(account, needsFirebase, sync, firebaseResult))
        .addOnFailureListener((OnFailureListener) ex -> onFirebaseFailure(account, sync, ex));
  }

  private void onFirebaseResult(AppAccount account, boolean newAccount, boolean sync, FirebaseResult firebaseResult) {
    // Any result other than SUCCESS becomes a SignInError. Its Google code, Firebase code and
    // differentAccount flag are logged, with a -1 code or a null Firebase result logged as the
    // string null.
    if (firebaseResult == FirebaseResult.SUCCESS) {
      new StringBuilder("Firebase sign in success for account email ").append(account.email);
      Analytics.logEvent("auth_signin_firebase_success");
      stateData.a(AuthState.create(account, newAccount, true));
      return;
    }

    final SignInError error = new SignInError(firebaseResult);
    stateData.a(AuthState.create(account, error, sync));
    final Map<String, String> values = new HashMap<>();
    values.put("google", error.googleStatusCode != -1 ? Integer.toString(error.googleStatusCode) : "null");
    values.put("firebase", error.firebaseResult != null ? Integer.toString(error.firebaseResult.code) : "null");
    values.put("different_account", Boolean.toString(error.differentAccount));
    Analytics.logEvent("auth_signin_firebase_failure", values);
  }

  /**
   * A failed task, as opposed to a non-success result, gets a generic -1 error; the exception
   * itself is not inspected.
   */
  private void onFirebaseFailure(AppAccount account, boolean sync, Exception ex) {
    Analytics.logError("auth_signin_firebase_task");
    final SignInError error = new SignInError(-1, null, false);
    stateData.a(AuthState.create(account, error, sync));
  }

  // Signs out of Firebase and Google before setting up a new account.
  public final synchronized boolean createAccount(final Activity activity, final boolean sync) {
    if (isSigningIn()) {
      Analytics.logEvent("auth_already_in_process", "status", getState().status.name());
      return false;
    }

    Analytics.logEvent("auth_new_account");
    stateData.a(AuthState.create(null, true, sync, true));
    // Only the success listener is attached, so a failed sign-out task adds no further step here.
    signOutEverywhere(activity).addOnSuccessListener((OnSuccessListener<Void>) v -> onNewAccountCreated(activity, v));
    return true;
  }

  /**
   * Skips the extra SignInClient sign-out when the activity is finishing.
   */
  private static void onNewAccountCreated(Activity activity, Void v) {
    if (activity.isFinishing()) {
      Analytics.logEvent("auth_new_account_finishing");
      return;
    }

    SignInClient.signOut(activity);
  }

  private synchronized Task<Boolean> deleteCloudData(boolean real) {
    // When real is false, an already-successful task stands in for deletion, so signOut follows
    // the same path either way.
    if (!real) {
      return Tasks.forResult(true);
    }

    // Deletion runs on the AsyncTask thread pool, and the continuation turns its outcome into a
    // plain Boolean.
    return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, appContainer::deleteCloudData)
        .a(AuthViewModel::didDeleteCloudData);
  }

  private static Boolean didDeleteCloudData(Task task) {
    // Both conditions must hold; the Boolean cast is only evaluated after the first check passes.
    final boolean didDelete = task.b() && ((Boolean) task.d());
    Analytics.logEvent("auth_delete_cloud_data", "result", String.valueOf(didDelete));
    return didDelete;
  }

  /**
   * Returns false while another flow runs. When the current account is not signed in, it only
   * resets the state for that account and returns true. Otherwise it returns true before the
   * asynchronous steps finish.
   */
  public final synchronized boolean signOut(final Activity activity, boolean deleteData) {
    if (isSigningIn()) {
      Analytics.logEvent("auth_already_in_process_signout", "status", getState().status.name());
      return false;
    }

    final AppAccount account = getState().account;
    if (!AccountHelper.isSignedIn(account)) {
      stateData.a(AuthState.create(account));
      return true;
    }

    // SIGNING_OUT is set before deletion starts, so isSigningIn already refuses other requests
    // while deletion runs.
    stateData.a(new AuthState(AuthState.AuthStatus.SIGNING_OUT, account, false, false, null, null, false));
    deleteCloudData(deleteData)
        .a(firebaseResult -> afterFirebaseSignOut(activity, account, firebaseResult));

    return true;
  }

  private Task afterFirebaseSignOut(Activity activity, AppAccount account, Task firebaseResult) {
    // A failure or a false result from the deletion step stops here with SIGN_OUT_ERROR, and
    // signOutEverywhere is never called.
    if (!firebaseResult.b() || !((Boolean) firebaseResult.d())) {
      final SignOutError err = new SignOutError();
      stateData.a(new AuthState(AuthState.AuthStatus.SIGN_OUT_ERROR, account, false, false, null, err, false));
      return null;
    }

    // Cloud data step succeeded, so sign out of Firebase and Google.
    return signOutEverywhere(activity).a(googleResult -> onLocalSignOut(account, googleResult));
  }

  /**
   * Runs whatever the Google sign-out outcome was: the account is removed by email and the state
   * is reset for it.
   */
  private Object onLocalSignOut(AppAccount account, Task googleResult) {
    removeAccount(account.email);
    stateData.a(AuthState.create(account));
    return null;
  }

  /**
   * Handle data for an onActivityResult being returned to the activity. This contains data
   * from Google Play Services about a resolvable issue, or a Google sign in result.
   *
   * @param activity    Activity from which it was originally called.
   * @param requestCode Request code to indicate what the result is for.
   * @param resultCode  Result code
   * @param data        Returned data intent
   *
   * @return True if the request code belongs to sign in, or false if it came from another part of the app.
   */
  public final synchronized boolean onActivityResult(
      final Activity activity, final int requestCode, final int resultCode, final Intent data) {
    // Other request codes belong to other parts of the app and are not handled.
    if ((10001 != requestCode) && (10002 != requestCode)) {
      return false;
    }

    new StringBuilder("onActivityResult requestCode=").append(requestCode).append(", resultCode=").append(resultCode);

    // These values are read before any branch replaces the state.
    final AppAccount account = getState().account;
    final boolean sync = getState().needsFirebase;
    final boolean retry = getState().retry;
    // On 10001 with RESULT_OK, signIn is retried with the values saved above: needsFirebase is
    // passed as canCloudSync and retry as sync.
    if (10001 == requestCode && resultCode == Activity.RESULT_OK) {
      // Do silent sign in again.
      if (account == null) {
        Analytics.logError("auth_signin_google_resolution_null_account");
        final SignInError error = new SignInError(-1, null, retry);
        stateData.a(AuthState.create(null, error, retry));
      } else {
        Analytics.logEvent("auth_signin_google_resolution_done");
        // The state still says signing in, which would make signIn return at once.
        stateData.a(AuthState.create());
        signIn(activity, account, sync, retry);
      }

      return true;
    }

    // Possible the user cancelled it.
    if (10002 == requestCode && Activity.RESULT_CANCELED == resultCode) {
      Analytics.logEvent("auth_signin_google_canceled");
      stateData.a(AuthState.create());
      return true;
    }

    try {
      // A missing result, or a status that fails its check, is turned into a failed task, so
      // getResult throws ApiException and the catch blocks below build the error state.
      final GoogleSignInResult result = com.google.android.gms.auth.api.signin.internal.i.a(data);
      final GoogleSignInAccount googleAccount = (GoogleSignInAccount) (result == null
          ? Tasks.forException(com.google.android.gms.common.internal.b.a(Status.c))
          : result.getStatus().b() && result.a != null ? Tasks.forResult(result.a)
          : Tasks.forException(com.google.android.gms.common.internal.b.a(result.getStatus())))
          .getResult(ApiException.class);
      Analytics.logEvent("auth_signin_google_activityresult");
      applyGoogleAccount(account, googleAccount, sync, retry);
    } catch (final ApiException e1) {
      // Possible that the user canceled it with an error status.
      if (e1.a() == 12501) {
        Analytics.logEvent("auth_signin_google_canceled");
        stateData.a(AuthState.create());
      } else {
        Logger.error(TAG, "onActivityResult sign in error", e1);
        Analytics.logEvent("auth_signin_google_activityresult_error");
        // Other API errors keep the current account and carry the status code into the
        // SignInError.
        final SignInError error = new SignInError(e1.a(), null, retry);
        stateData.a(AuthState.create(account, error, retry));
      }
    } catch (final Exception e) {
      // Anything else, including a failed cast, gives a generic -1 error.
      Analytics.logException(e, "account_helper_onactivityresult", "Activity result unknown error");
      final SignInError error = new SignInError(-1, null, retry);
      stateData.a(AuthState.create(account, error, retry));
    }

    return true;
  }

  public final synchronized List<AppAccount> getAccounts() {
    // Callers in this class modify the returned list and then pass it to saveAccounts.
    final List<AppAccount> accounts = u.a(appContainer.accounts.getAccounts());
    if (accounts.isEmpty()) {
      // Add in default account which always exists.
      accounts.add(AccountHelper.DEFAULT_ACCOUNT);
    }
    return accounts;
  }

  public final synchronized boolean hasAccounts() {
    final List<AppAccount> accounts = getAccounts();
    // True when there is more than one account or the only one is not the default. Example: a list
    // holding just the default entry gives false.
    return accounts.size() > 1 || (!accounts.isEmpty() && !AccountHelper.isDefault(accounts.get(0)));
  }

  /**
   * Only the first account with a matching email is removed. A null email leaves storage
   * untouched, but otherwise the list is saved even when nothing matched.
   */
  private synchronized void removeAccount(String email) {
    if (email == null) {
      return;
    }
    final List<AppAccount> accounts = getAccounts();
    final Iterator<AppAccount> it = accounts.iterator();
    while (it.hasNext()) {
      final AppAccount account = it.next();
      if (j.a(account.email, email)) {
        it.remove();
        Logger.error(TAG, "Removed account email=" + account.email);
        break;
      }
    }
    saveAccounts(appContainer.accounts, accounts);
  }

  public final synchronized boolean isSigningIn() {
    final AuthState.AuthStatus status = getState().status;
    // SIGNING_OUT also counts, so sign-in, sign-out and account creation all refuse to start
    // during either flow.
    return status == AuthState.AuthStatus.SIGNING_IN || status == AuthState.AuthStatus.SIGNING_OUT;
  }

  /**
   * Signs out of Firebase and of the Google account.
   *
   * @param activity Activity calling from, for the result
   *
   * @return Task for the Google sign out.
   */
  private static Task<Void> signOutEverywhere(Activity activity) {
    // Sign out of Firebase. Don't check the result - it may not have been signed in at all,
    // or it may have succeeded.
    final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    firebaseAuth.b();

    final GoogleSignInAccount googleAccount = q.a(activity).b();
    // With no Google account there is nothing to sign out, and callers get an already-completed
    // task with a null result, so their continuations still run.
    if (googleAccount == null) {
      Logger.debug(TAG, "Already signed out");
      return Tasks.forResult(null);
    }

    // The outcome is only logged by onGoogleSignOutResult, which returns null whatever happened.
    return com.google.android.gms.auth.api.signin.a_2.a(activity, SignInClient.getClient(activity, googleAccount.d))
        .b()
        .a(key -> onGoogleSignOutResult(googleAccount, key));
  }

  /**
   * The first branch logs a success event. Otherwise the failure event's statusCode is an
   * ApiException's code, unknownException for any other exception type, or unknownError when no
   * exception object is present.
   */
  private static Void onGoogleSignOutResult(
      GoogleSignInAccount googleAccount, Task key) {
    String value;
    Map<String, String> values;
    if (key.b()) {
      Analytics.logEvent("auth_signout_google_success");
      value = "Signed out from " + googleAccount.d;
      Logger.error(TAG, value, null);
    } else {
      if (key.e() != null) {
        Analytics.logException(key.e(), "auth_signout", "Error signing out from Google");
        values = new HashMap<>();
        if (key.e() instanceof ApiException) {
          final ApiException apiEx = (ApiException) key.e();
          Logger.error(TAG, "Sign out error", apiEx);
          values.put("statusCode", String.valueOf(apiEx.a()));
        } else {
          values.put("statusCode", "unknownException");
        }
        Analytics.logEvent("auth_signout_failure", values);
      } else {
        Analytics.logEvent("auth_signout_failure", "statusCode", "unknownError");
      }
    }

    return null;
  }

  /**
   * Replaces the whole stored list under KEY_ACCOUNTS with one built from the given accounts.
   */
  private static void saveAccounts(PreferenceStore prefs, List<AppAccount> accounts) {
    prefs.put(PreferenceStore.KEY_ACCOUNTS,
        AccountListBuilder.newBuilder().addAllAccounts(accounts).build());
  }
}
