/*
 * Task continuation that hands its finished task, together with the SignInResult captured at
 * construction, to SignInHelper.handleSignInError and returns null; any AuthException thrown there
 * fails the resulting task.
 */
package app.auth;

import com.fendeza.auth.AuthException;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class FirebaseSignInCallback implements Continuation {

  private final SignInResult result;

  public FirebaseSignInCallback(SignInResult result) {
    this.result = result;
  }

  @Override
  public Object then(Task task) throws AuthException {
    SignInHelper.handleSignInError(result, task);
    return null;
  }
}
