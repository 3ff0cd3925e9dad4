/*
 * Task continuation that hands the finished Google sign-out task and the account captured at
 * construction to AuthViewModel.onGoogleSignOut, returning its null result.
 */
package app.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class GoogleSignOutCallback implements Continuation {
  private final GoogleSignInAccount account;

  public GoogleSignOutCallback(GoogleSignInAccount account) {
    this.account = account;
  }

  @Override
  public Object then(Task task) {
    return AuthViewModel.onGoogleSignOut(account, task);
  }
}
