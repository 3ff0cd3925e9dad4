package app.auth;

import com.fendeza.auth.AuthException;

import f.d.a.c.m.a;
import f.d.a.c.m.g_2;

/**
 * Task continuation that forwards a finished Firebase sign-in task to
 * SignInHelper.handleSignInError and always yields null.
 */
public final class FirebaseSignInCallback implements a {

  private final SignInResult result;

  public FirebaseSignInCallback(SignInResult result) {
    this.result = result;
  }

  @Override
  public Object a(g_2 task) throws AuthException {
    // Any AuthException thrown here propagates out of the continuation, so the chained task fails
    // with it.
    SignInHelper.handleSignInError(result, task);
    return null;
  }
}
