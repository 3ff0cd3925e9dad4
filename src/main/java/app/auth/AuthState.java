/*
 * Immutable snapshot of authentication progress that AuthViewModel publishes through LiveData: a
 * status, the account involved, and the flags and errors the UI needs. The static factories fix
 * the fields that go with each status; for example, signedIn and signedOut carry no errors and
 * shouldShowError false. The full constructor is used directly for SIGNING_OUT, SIGN_OUT_ERROR and
 * for copies with a flag cleared.
 */
package app.auth;

import app.auth.SignInResult.SignInSource;
import app.model.Profile;

public class AuthState {

  /**
   * SIGNING_IN and SIGNING_OUT are the busy states that AuthViewModel.isBusy checks before it
   * allows another sign-in or sign-out to start.
   */
  public enum AuthStatus {
    SIGNING_IN,
    SIGNED_IN,
    SIGNING_OUT,
    SIGNED_OUT,
    SIGN_IN_ERROR,
    SIGN_OUT_ERROR,
    SIGN_IN_CANCELED;
  }

  public final Profile account;

  public final AuthStatus status;
  public final boolean isNewAccount;

  public final boolean signInFirebase;
  public final AuthError signInError;
  public final CloudDeleteResult signOutError;
  public final boolean shouldShowError;
  public final SignInSource googleAuthMethod;


  public AuthState(AuthStatus status, Profile account, boolean isNewAccount,
      boolean signInFirebase,
      AuthError signInError, CloudDeleteResult signOutError,
      boolean shouldShowError, SignInSource googleAuthMethod) {
    this.status = status;
    this.account = account;
    this.isNewAccount = isNewAccount;
    this.signInFirebase = signInFirebase;
    this.signInError = signInError;
    this.signOutError = signOutError;
    this.shouldShowError = shouldShowError;
    this.googleAuthMethod = googleAuthMethod;
  }

  public static AuthState signedIn(Profile account, boolean isNewAccount,
      boolean signInFirebase,
      SignInSource googleAuthMethod) {
    return new AuthState(AuthStatus.SIGNED_IN, account, isNewAccount, signInFirebase, null, null,
           false, googleAuthMethod);
  }

  public static AuthState signingIn(Profile account, boolean isNewAccount,
      boolean signInFirebase, boolean shouldShowError,
      SignInSource googleAuthMethod) {
    return new AuthState(AuthStatus.SIGNING_IN, account, isNewAccount, signInFirebase,
           null, null,
        shouldShowError, googleAuthMethod);
  }

  public static AuthState signedOut(Profile account) {
    return new AuthState(AuthStatus.SIGNED_OUT, account, false, false, null, null,
           false, null);
  }

  public static AuthState signInCanceled() {
    return new AuthState(AuthStatus.SIGN_IN_CANCELED, null, false, false, null, null,
           false, null);
  }

  /**
   * isNewAccount is derived as account == null, matching addAccount, which starts signing in with
   * a null account; signInFirebase is always false here.
   */
  public static AuthState signInErrorState(Profile account, AuthError signInError,
      boolean shouldShowError, SignInSource googleAuthMethod) {
    return new AuthState(AuthStatus.SIGN_IN_ERROR, account,
        account == null, false,
        signInError, null, shouldShowError, googleAuthMethod);
  }

  /**
   * Prints the account's owner rather than its name, and omits account and signInError when they
   * are null; signOutError is never printed.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(status.name());
    if (account != null) {
      sb.append(" account=").append(account.owner);
    }
    sb.append(" isNewAccount=").append(isNewAccount)
      .append(" signInFirebase=").append(signInFirebase);
    if (signInError != null) {
      sb.append(" signInError=[").append(signInError.toString()).append("]");
    }
    sb.append(" shouldShowError=").append(shouldShowError)
      .append(" googleAuthMethod=");
    if (googleAuthMethod != null) {
      sb.append(googleAuthMethod.name());
    } else {
      sb.append("null");
    }
    return sb.toString();
  }
}
