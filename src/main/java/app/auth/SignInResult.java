/*
 * Pairs a GoogleSignInAccount with how it was obtained; GoogleSignInHelper creates
 * ALREADY_SIGNED_IN and SILENT_SIGN_IN results, and SignInHelper reads both fields.
 */
package app.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SignInResult
{
    public final GoogleSignInAccount account;
    public final SignInSource source;

    public enum SignInSource {
        ALREADY_SIGNED_IN,
        SILENT_SIGN_IN,
        ACTIVITY_RESULT
    }

    public SignInResult(SignInSource source, GoogleSignInAccount account)
    {
        this.source = source;
        this.account = account;
    }
}
