package app.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import f.d.a.c.m.a;
import f.d.a.c.m.g_2;

/**
 * Bridges a Google sign-out task to AuthViewModel.onGoogleSignOut so the signed-out account can be
 * logged.
 */
public final class GoogleSignOutCallback implements a {
  private final GoogleSignInAccount account;

  public GoogleSignOutCallback(GoogleSignInAccount account) {
    this.account = account;
  }

  @Override
  public Object a(g_2 task) {
    return AuthViewModel.onGoogleSignOut(account, task);
  }
}
