/*
 * Drives Google and Firebase sign-in, sign-out and account bookkeeping, publishing each step as an
 * AuthState in the state LiveData. A sign-in either finishes at once, tries a silent Google
 * sign-in, or launches a sign-in activity whose result the caller must pass back through
 * onActivityResult. Both Google routes meet in handleGoogleSignIn, which merges the account into
 * the stored list and, when Firebase is requested, continues in signInFirebase. signIn, signOut
 * and addAccount refuse to start while the state is SIGNING_IN or SIGNING_OUT. onActivityResult
 * reads the account and flags back from the state posted when the flow began.
 */
package app.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.FirebaseAuth;
import com.fendeza.MyBarApplication;
import com.fendeza.auth.AuthException;

import e.v.z;

import app.backup.AccountManager;
import app.auth.AuthState.AuthStatus;
import app.auth.SignInResult.SignInSource;
import app.model.AccountsMessage;
import app.model.Profile;
import app.settings.GeneralSettings;
import app.settings.SettingsBase;
import app.telemetry.ErrorReporter;
import app.telemetry.ErrorHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class AuthViewModel extends AndroidViewModel {

  public static final String TAG = "AuthViewModel";
  /**
   * Source of the persisted account list through its settings, and of the canDeleteCloudData check
   * used before sign-out.
   */
  public final AccountManager repository;

  /**
   * After the constructor, every update goes through postValue, which applies later on the main
   * thread, so getCurrentState may still return the previous value right after a post.
   */
  public final MutableLiveData<AuthState> state = new MutableLiveData<>();

  public AuthViewModel(Application application) {
    super(application);
    repository = ((MyBarApplication) application).getAccountManager();
    // Starting as SIGNED_OUT, and only ever posting non-null states, keeps getCurrentState from
    // returning null in the checks below.
    state.setValue(AuthState.signedOut(null));
  }

  /**
   * True only when the published state is SIGNED_IN with an account, that account's name passes
   * the test against the given account's name, and SignInHelper also reports being signed in as
   * it; account must be non-null.
   */
  public synchronized boolean isSignedInWith(Profile account) {
    if (getCurrentState().status != AuthStatus.SIGNED_IN) {
      return false;
    }
    if (getCurrentState().account == null) {
      return false;
    }
    if (!f.d.a.c.e.n.w.b.c((Object) getCurrentState().account.name, (Object) account.name)) {
      return false;
    }
    return SignInHelper.isSignedInAs(account);
  }

  /**
   * A default or null account is marked signed out at once, with no cloud or Google work.
   * Otherwise the state goes to SIGNING_OUT and the cloud check runs. Only a successful true
   * result leads to the Google sign-out, then removal of the account by owner email and
   * SIGNED_OUT. A failed or false check posts SIGN_OUT_ERROR and keeps the account. The return
   * value only says whether the flow started.
   */
  public synchronized boolean signOut(Activity activity, boolean shouldCheckCloud) {
    if (isBusy()) {
      ErrorReporter.logEvent("auth_already_in_process_signout", "status",
          getCurrentState().status.name());
      return false;
    }

    Profile account = getCurrentState().account;
    if (!AccountHelper.isNonDefaultAccount(account)) {
      state.postValue(AuthState.signedOut(account));
      return true;
    }

    state.postValue(new AuthState(AuthStatus.SIGNING_OUT, account, false,
        false, null, null, false, null));

    deleteCloudData(shouldCheckCloud).continueWith(result -> {
      if (result.isSuccessful() && result.getResult()) {
        // removeAccount and the SIGNED_OUT post run whether or not the Google sign-out task
        // succeeded, because continueWith runs on both outcomes.
        return signOutGoogle(activity).continueWith(signOutResult -> {
          removeAccount(account.owner);
          state.postValue(AuthState.signedOut(account));
          return null;
        });
      } else {
        state.postValue(new AuthState(AuthStatus.SIGN_OUT_ERROR, account, false,
            false, null, new CloudDeleteResult(true),
            false, null));
      }
      return null;
    });
    return true;
  }

  /**
   * Republishes the current state with only shouldShowError cleared, so an error already shown is
   * not shown again; does nothing when the flag is already false.
   */
  public synchronized void clearErrorFlag() {
    AuthState currentState = getCurrentState();
    if (!currentState.shouldShowError) {
      return;
    }
    state.postValue(new AuthState(
        currentState.status,
        currentState.account,
        currentState.isNewAccount,
        currentState.signInFirebase,
        currentState.signInError,
        currentState.signOutError,
        false,
        currentState.googleAuthMethod));
  }

  /**
   * Returns a new mutable copy that is never empty: with nothing stored it holds just
   * DEFAULT_ACCOUNT. handleGoogleSignIn and removeAccount edit this copy and then pass it to
   * saveAccounts.
   */
  public synchronized List<Profile> getAccounts() {
    List<Profile> output = com.google.common.collect.Lists.newArrayList(
        repository.settings.getAllAccounts());
    // Ensure some account exists.
    if (output.isEmpty()) {
      output.add(AccountHelper.DEFAULT_ACCOUNT);
    }
    return output;
  }

  public synchronized LiveData<AuthState> getState() {
    return state;
  }

  public synchronized AuthState getCurrentState() {
    return state.getValue();
  }

  /** Same as getCurrentState(), under the name the main screen calls. */
  public AuthState getAuthState() {
    return getCurrentState();
  }

  /**
   * For example, an empty store gives [DEFAULT_ACCOUNT], so the result is false; one stored Google
   * account gives true.
   */
  public synchronized boolean hasAccounts() {
    List<Profile> accounts = getAccounts();
    return accounts.size() > 1
        || (!accounts.isEmpty() && !AccountHelper.isDefaultAccount(accounts.get(0)));
  }

  public synchronized boolean isBusy() {
    AuthStatus status = getCurrentState().status;
    return status == AuthStatus.SIGNING_IN || status == AuthStatus.SIGNING_OUT;
  }

  /**
   * Posts SIGNED_IN at once when the account is already current, when it is the default account,
   * or when goLive is false. Only a Firebase sign-in reaches Google: forceNormalSignIn launches
   * the sign-in activity under request 10005, and otherwise a silent sign-in is tried first.
   * Ignored while busy; account must be non-null.
   */
  public synchronized void signIn(Activity activity, Profile account, boolean goLive,
      boolean shouldShowError, boolean forceNormalSignIn) {
    if (isBusy()) {
      ErrorReporter.logEvent("auth_already_in_process", "status",
          getCurrentState().status.name());
      return;
    }
    f.d.a.c.e.n.w.b.d(TAG, "Signing into account: "
        + "email=" + account.owner
        + ", id=" + account.name
        + ", signInFirebase=" + goLive
        + ", shouldShowError=" + shouldShowError
        + ", forceNormalSignIn=" + forceNormalSignIn);

    final Profile currentAccount = getCurrentState().account;
    boolean isSameAccount = false;

    if (AccountHelper.isDefaultAccount(currentAccount) && AccountHelper.isDefaultAccount(account)) {
      f.d.a.c.e.n.w.b.b(TAG, "Already signed in as default account.");
      isSameAccount = true;
    } else if (goLive && SignInHelper.isSignedInAs(account)) {
      f.d.a.c.e.n.w.b.b(TAG, "Already signed in with Firebase.");
      isSameAccount = true;
    } else if (currentAccount != null
        && f.d.a.c.e.n.w.b.c((Object) currentAccount.name, (Object) account.name) && !goLive) {
      f.d.a.c.e.n.w.b.b(TAG, "Already signed in with Google Sign in.");
      isSameAccount = true;
    }

    if (isSameAccount) {
      f.d.a.c.e.n.w.b.b(TAG, "Already signed in with this account.");
      // The ALREADY_SIGNED_IN source marks that no Google flow ran, and isNewAccount is false.
      state.postValue(AuthState.signedIn(account, false, goLive, SignInSource.ALREADY_SIGNED_IN));
      return;
    }

    // No need to do the dance with Google sign in, we can easily sign in as default.
    if (AccountHelper.isDefaultAccount(account)) {
      f.d.a.c.e.n.w.b.b(TAG, "Easy sign in as default account.");
      ErrorReporter.logEvent("auth_signin_default_easy", null);
      state.postValue(AuthState.signedIn(account, false, false, SignInSource.ALREADY_SIGNED_IN));
      return;
    }

    if (!goLive) {
      // Easy sign in as an existing account without Firebase.
      f.d.a.c.e.n.w.b.b(TAG, "Easy sign in as Google account without Firebase");
      ErrorReporter.logEvent("auth_signin_google_easy", null);
      state.postValue(AuthState.signedIn(account, false, false, SignInSource.ALREADY_SIGNED_IN));
      return;
    }

    if (!goLive) {
      ErrorReporter.logError("internal_signinfirebase_false", null);
    }

    // Both branches post SIGNING_IN with signInFirebase true before the Google work starts;
    // onActivityResult later reads the account, this flag and shouldShowError back from that
    // state.
    if (forceNormalSignIn) {
      state.postValue(
          AuthState.signingIn(account, false, true, shouldShowError,
              SignInSource.ACTIVITY_RESULT));
      GoogleSignInHelper.startSignIn(activity, account, 10005);
    } else {
      // Try a silent sign in with Google.
      state.postValue(AuthState.signingIn(account, false, true, shouldShowError,
          SignInSource.SILENT_SIGN_IN));
      Task<SignInResult> silentSignIn = GoogleSignInHelper.silentSignIn(activity, account);
      OnSuccessListener<SignInResult> onSuccess =
          result -> handleGoogleSignIn(account, result, true, shouldShowError);
      silentSignIn.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSuccess);
      OnFailureListener onFailure = (e) -> {
            int statusCode;
            String message;
            if (e instanceof ApiException) {
              statusCode = ((ApiException) e).b.c;
              message = e.getMessage();
            } else {
              // Failures that are not an ApiException are recorded with the fixed code 102.
              statusCode = 102;
              message = e.getMessage();
            }
            ErrorReporter.logEvent("auth_signin_google_silent_fail", "statusCode",
                String.valueOf(statusCode));
            AuthError error = new AuthError(statusCode, message);

            // A finishing activity cannot start a follow-up screen, so the failure is published as
            // an error instead.
            if (activity.isFinishing()) {
              ErrorReporter.logEvent("auth_signin_google_silent_failure_finishing", null);
              state.postValue(AuthState.signInErrorState(account, error, shouldShowError,
                  SignInSource.SILENT_SIGN_IN));
              return;
            }

            // A resolvable failure launches its resolution under request 10001, and
            // onActivityResult then starts the interactive sign-in under 10004. Any other failure
            // starts the interactive sign-in directly under 10003. The state stays SIGNING_IN
            // until the result comes back.
            if (e instanceof ResolvableApiException) {
              ErrorReporter.logEvent("auth_signin_google_silent_failure_resolvable", null);
              // We can resolve this problem. Ask the user to solve it.
              try {
                ResolvableApiException resolvable = (ResolvableApiException) e;
                if (resolvable.b.e_4 != null) {
                  activity.startIntentSenderForResult(
                      resolvable.b.e_4.getIntentSender(),
                      10001, null, 0, 0, 0);
                  // Will resume sign in when the sign in Activity finishes.
                }
              } catch (IntentSender.SendIntentException ex) {
                ErrorReporter.logError("auth_signin_google_silent_send_intent", null);
                state.postValue(AuthState.signInErrorState(account, error, shouldShowError,
                    SignInSource.SILENT_SIGN_IN));
              }
            } else {
              ErrorReporter.logEvent("auth_signin_google_silent_failure_unresolvable", null);
              GoogleSignInHelper.startSignIn(activity, account, 10003);
            }
          };
      silentSignIn.addOnFailureListener(TaskExecutors.MAIN_THREAD, onFailure);
    }
  }

  /**
   * Drops the first account whose owner passes the test against accountEmail, then saves the list,
   * even when nothing matched; a null email does nothing.
   */
  public final synchronized void removeAccount(String accountEmail) {
    if (accountEmail == null) {
      return;
    }
    List<Profile> accounts = getAccounts();
    Iterator<Profile> iter = accounts.iterator();
    while (iter.hasNext()) {
      Profile account = iter.next();
      if (f.d.a.c.e.n.w.b.c((Object) account.owner, (Object) accountEmail)) {
        iter.remove();
        f.d.a.c.e.n.w.b.e(TAG, "Removed account email=" + account.owner);
        break;
      }
    }
    saveAccounts(repository.settings, accounts);
  }

  /**
   * Code 103 is posted when Google returned no account. Code 101 is posted when currentAccount is
   * set but its name fails the test against googleAccount.c. Otherwise the profile is merged into
   * the stored list and saved, then SIGNED_IN is posted, or signInFirebase continues when goLive.
   * isNew starts true only for a null currentAccount and is cleared if the name is already stored.
   */
  public final synchronized void handleGoogleSignIn(Profile currentAccount,
      SignInResult result, boolean goLive, boolean shouldShowError) {
    boolean isNew = currentAccount == null;

    GoogleSignInAccount googleAccount = result.account;
    if (googleAccount == null) {
      ErrorReporter.logError("auth_signin_google_account_null", null);
      AuthError error = new AuthError(103, null);
      state.postValue(AuthState.signInErrorState(currentAccount, error, shouldShowError, result.source));
      return;
    }
    Profile account = AccountHelper.toAccountProto(googleAccount);

    if (currentAccount != null
        && !f.d.a.c.e.n.w.b.c((Object) currentAccount.name, (Object) googleAccount.c)) {
      // Signed in with different account than expected, not allowing
      ErrorReporter.logError("auth_signin_google_different_account", null);
      AuthError error = new AuthError(101, null);
      state.postValue(AuthState.signInErrorState(currentAccount, error, shouldShowError, result.source));
      return;
    }

    ErrorReporter.logEvent("auth_signin_google_silent_success", null);
    List<Profile> accounts = getAccounts();
    Profile accountInList = AccountHelper.findAccount(account.name, accounts);
    if (accountInList != null) {
      isNew = false;
    }
    // mergeAccount edits accounts in place, so the following save is what persists the merge.
    account = AccountHelper.mergeAccount(accounts, account);
    saveAccounts(repository.settings, accounts);

    if (!goLive) {
      state.postValue(AuthState.signedIn(account, isNew, false, result.source));
    } else {
      signInFirebase(result, isNew, shouldShowError);
    }
  }

  /**
   * The profile posted on success or failure is rebuilt from result.account, not taken from the
   * list saved by handleGoogleSignIn. Both listeners run on the main thread.
   */
  public final synchronized void signInFirebase(SignInResult result, boolean isNew, boolean shouldShowError) {
    Profile account = AccountHelper.toAccountProto(result.account);

    Task<Void> signInTask = SignInHelper.signIn(result);
    OnSuccessListener<Void> onSuccess = ignored -> {
          ErrorReporter.logEvent("auth_signin_firebase_success", null);
          state.postValue(AuthState.signedIn(account, isNew, true, result.source));
        };
    signInTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSuccess);
    OnFailureListener onFailure = e -> {
          AuthError error;
          // An AuthException already carries an AuthError; any other failure is wrapped with
          // ERROR_FIREBASE, and a null message is logged as the text "null".
          if (e instanceof AuthException) {
            error = ((AuthException) e).authError;
          } else {
            error = new AuthError(AuthError.ERROR_FIREBASE, e.getMessage());
          }
          Map<String, String> metrics = new HashMap<>();
          metrics.put("message", error.message == null ? "null" : error.message);
          ErrorReporter.logEvent("auth_signin_firebase_failure", metrics);
          ErrorReporter.logException(e, "auth_signin_firebase_task", error.message);
          state.postValue(AuthState.signInErrorState(account, error, shouldShowError, result.source));
        };
    signInTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, onFailure);
  }

  /**
   * Posts SIGNING_IN with no account, isNewAccount true and shouldShowError true, then launches
   * the chooser under request 10002 once the Google sign-out finishes. Returns false and does
   * nothing while busy.
   */
  public synchronized boolean addAccount(Activity activity, boolean goLive) {
    if (isBusy()) {
      ErrorReporter.logEvent("auth_already_in_process", "status",
          getCurrentState().status.name());
      return false;
    }

    ErrorReporter.logEvent("auth_new_account", null);
    state.postValue(AuthState.signingIn(null, true, goLive, true,
        SignInSource.ACTIVITY_RESULT));
    // Sign out first, then start the sign in activity so the user can choose an account.
    OnSuccessListener<Void> onSignedOut = signOutCompleted -> {
      // When the activity is finishing, nothing is launched and no new state is posted.
      if (activity.isFinishing()) {
        ErrorReporter.logEvent("auth_new_account_finishing", null);
      } else {
        f.d.a.c.b.e.i.a apiClient = z.a(activity,
            GoogleSignInHelper.buildSignInOptions(activity, null));
        f.d.a.c.e.n.w.b.b("t", "Starting sign in activity to choose account");
        activity.startActivityForResult(apiClient.a(), 10002);
      }
    };
    // Only a success listener is attached, so the chooser opens only when the sign-out task
    // completes successfully.
    signOutGoogle(activity).addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSignedOut);

    return true;
  }

  /**
   * Without a cloud check, the helper is given true. Otherwise canDeleteCloudData is handed over
   * with the AsyncTask thread pool, and the continuation turns a failed or false outcome into
   * false and logs it.
   */
  public final synchronized Task<Boolean> deleteCloudData(boolean shouldCheckCloud) {
    if (!shouldCheckCloud) {
      return f.d.a.c.e.n.w.b.b(Boolean.valueOf(true));
    } else {
      return f.d.a.c.e.n.w.b.a(AsyncTask.THREAD_POOL_EXECUTOR,
              (Callable<Boolean>) repository::canDeleteCloudData)
            .continueWith(result -> {
              boolean ok = result.isSuccessful() && result.getResult();
              ErrorReporter.logEvent("auth_delete_cloud_data",
                  "result", String.valueOf(ok));
              return ok;
            });
    }
  }

  /**
   * Returns false for any request code outside 10001 to 10005, so the caller can handle that code
   * itself.
   */
  public synchronized boolean onActivityResult(Activity activity, int requestCode,
      int resultCode, Intent data) {
    if (requestCode != 10001 && requestCode != 10002 && requestCode != 10004
        && requestCode != 10003 && requestCode != 10005) {
      return false;
    }

    ErrorReporter.logMetric("auth_signin_acitivityresult", "requestCode", requestCode);

    Profile account = getCurrentState().account;
    boolean goLive = getCurrentState().signInFirebase;
    boolean shouldShowError = getCurrentState().shouldShowError;

    // After a successful resolution, the interactive sign-in starts under 10004; with no account
    // in the current state, the flow ends with error 104.
    if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
      // A user interaction has occurred; resume the failed silent sign-in.
      if (account == null) {
        ErrorReporter.logError("auth_signin_google_resolution_null_account", null);
        AuthError error = new AuthError(104, null);
        state.postValue(
            AuthState.signInErrorState(null, error, shouldShowError, SignInSource.ACTIVITY_RESULT));
      } else {
        ErrorReporter.logEvent("auth_signin_google_resolution_done", null);
        GoogleSignInHelper.startSignIn(activity, account, 10004);
      }
      return true;
    }

    // Cancelling the add-account chooser ends as SIGN_IN_CANCELED; for the other codes, 12501 from
    // the parsed result is treated as a cancel below.
    if (requestCode == 10002 && resultCode == Activity.RESULT_CANCELED) {
      ErrorReporter.logEvent("auth_signin_google_canceled", null);
      state.postValue(AuthState.signInCanceled());
      return true;
    }

    // Every remaining case, including a non-OK result for 10001, is parsed as a sign-in result.
    // Success continues in handleGoogleSignIn, an ApiException becomes an error with its code, and
    // any other exception becomes error 105.
    try {
      Task<GoogleSignInAccount> task = z.a(data);
      GoogleSignInAccount googleAccount = task.getResult(ApiException.class);
      ErrorReporter.logEvent("auth_signin_google_activityresult_account", null);
      SignInResult result = new SignInResult(SignInSource.ACTIVITY_RESULT, googleAccount);
      handleGoogleSignIn(account, result, goLive, shouldShowError);
    } catch (ApiException e) {
      if (e.b.c == 12501) {
        ErrorReporter.logEvent("auth_signin_google_canceled", null);
        state.postValue(AuthState.signInCanceled());
      } else {
        f.d.a.c.e.n.w.b.a(ErrorHandler.LogLevel.WARN, TAG, "onActivityResult sign in error", e);
        ErrorReporter.logEvent("auth_signin_google_activityresult_error", null);
        AuthError error = new AuthError(e.b.c, e.getMessage());
        state.postValue(
            AuthState.signInErrorState(account, error, shouldShowError, SignInSource.ACTIVITY_RESULT));
      }
    } catch (Exception e) {
      ErrorReporter.logException(e, "auth_signin_activityresult_unknown_error",
          "Activity result unknown error");
      int code = 105;
      AuthError error = new AuthError(code, e.getMessage());
      state.postValue(AuthState.signInErrorState(account, error, shouldShowError,
          SignInSource.ACTIVITY_RESULT));
    }
    return true;
  }


  /**
   * When the account lookup yields null, the method returns early without a Google sign-out call.
   * Otherwise the sign-out is chained to GoogleSignOutCallback, which only logs.
   */
  public static Task<Void> signOutGoogle(Activity activity) {
    FirebaseAuth.getInstance().a();
    GoogleSignInAccount account = f.d.a.c.b.e.i.c.p.a(activity).b();
    if (account == null) {
      f.d.a.c.e.n.w.b.b(TAG, "Already signed out");
      return f.d.a.c.e.n.w.b.b((Void) null);
    }
    f.d.a.c.b.e.i.a apiClient = z.a(activity,
        GoogleSignInHelper.buildSignInOptions(activity, account.e_4));
    return apiClient.signOut().continueWith(new GoogleSignOutCallback(account));
  }

  /**
   * Because it returns normally even on failure, the continuation task from signOutGoogle succeeds
   * either way. As a result, addAccount's success listener and signOut's removal both still run
   * after a failed Google sign-out.
   */
  public static Void onGoogleSignOut(GoogleSignInAccount account,
      Task task) {
    if (task.isSuccessful()) {
      ErrorReporter.logEvent("auth_signout_google_success", null);
      f.d.a.c.e.n.w.b.f(TAG, "Signed out from " + account.e_4);
    } else {
      if (task.getException() != null) {
        ErrorReporter.logException(
            task.getException(), "auth_signout", "Error signing out from Google");
        Map<String, String> metrics = new HashMap<>();
        if (task.getException() instanceof ApiException) {
          ApiException e = (ApiException) task.getException();
          f.d.a.c.e.n.w.b.a(ErrorHandler.LogLevel.WARN, TAG, "Sign out error", e);
          metrics.put("statusCode", String.valueOf(e.b.c));
        } else {
          metrics.put("statusCode", "unknownException");
        }
        ErrorReporter.logEvent("auth_signout_failure", metrics);
      } else {
        ErrorReporter.logEvent("auth_signout_failure", "statusCode", "unknownError");
      }
    }
    return null;
  }

  /**
   * Replaces the whole stored list with updatedAccounts wrapped in an AccountsMessage, then
   * notifies listeners of allAccounts. Callers must pass the full list, since any entry left out
   * is dropped.
   */
  public static void saveAccounts(GeneralSettings settings, List<Profile> updatedAccounts) {
    SettingsBase.Setting setting = GeneralSettings.allAccounts;

    AccountsMessage.AccountsMessageBuilder builder = AccountsMessage.DEFAULT_INSTANCE.toBuilder();
    builder.addAllAccounts(updatedAccounts);
    AccountsMessage message = builder.build();

    settings.store.putObject(setting.key, message);
    settings.notifyChanged(setting, null);
  }
}
