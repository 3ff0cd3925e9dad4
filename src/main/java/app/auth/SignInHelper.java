/*
 * Exchanges the GoogleSignInAccount in a SignInResult for a FirebaseAuth sign-in and turns the
 * outcome into success or an AuthException. signIn skips Firebase when the current user's
 * google.com provider entry matches the account, otherwise signs in with a credential built from
 * account.d and passes the task to FirebaseSignInCallback. handleSignInError maps a finished task
 * to an AuthError code by exception type and reports each failure to ErrorReporter.
 */
package app.auth;

import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.fendeza.auth.AuthException;

import app.model.Profile;
import app.telemetry.ErrorReporter;

import f.d.a.c.e.n.w.b;
import com.google.android.gms.tasks.Task;
import f.d.c.i.h_2;
import f.d.c.i.w;
import f.d.c.i.z.b0;

import java.util.HashMap;

public class SignInHelper {
    public static final String TAG = FirebaseAuth.class.getSimpleName();

    public static Task<Void> signIn(SignInResult result)
    {
        // Off the main thread the call is only reported, not refused; sign-in still proceeds.
        if (Looper.myLooper() != android.os.Looper.getMainLooper()) {
            ErrorReporter.logError("ui_utils_main_thread", null);
        }

        GoogleSignInAccount account = result.account;
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Here the match uses account.c, whereas isSignedInAs uses Profile.name.
        if (! matchesGoogleAccount(auth.f_4, account.c)) {
            String idToken = account.d;
            f.d.c.i.l_2 credential = new f.d.c.i.l_2(idToken, null);
            return auth.a(credential)
                    .continueWith(new FirebaseSignInCallback(result));
        }
        else {
            b.b(TAG, "Firebase user already signed in");
            // This path never goes through FirebaseSignInCallback.
            return b.b((Void) null);
        }
    }

    public static boolean isSignedInAs(Profile account)
    {
        return matchesGoogleAccount(FirebaseAuth.getInstance().f_4, account.name);
    }

    public static boolean matchesGoogleAccount(h_2 firebaseUser, String account)
    {
        if ((firebaseUser != null) && (account != null))
        {
            b0 user = (b0) firebaseUser;
            // Only the first google.com entry decides: its d() is compared and the method returns
            // at once, so later entries are never checked; no such entry gives false.
            for (w profile : user.f_4)
            {
                if ("google.com".equals(profile.G()))
                    return profile.d().equals(account);
            }
        }
        return false;
    }

    /**
     * Exceptions are tested from most to least specific, since
     * FirebaseAuthInvalidCredentialsException extends FirebaseAuthException and would otherwise
     * land in the generic auth branch.
     */
    public static Void handleSignInError(SignInResult result, Task task) throws AuthException
    {
        if (task.isSuccessful())
        {
            b0 firebaseUser = (b0) FirebaseAuth.getInstance().f_4;
            // A successful task without a current user still fails, as ERROR_FIREBASE_NULL_USER
            // with no message or cause.
            if (firebaseUser == null)
            {
                ErrorReporter.logError("auth_firebase_null_user", null);
                throw new AuthException(new AuthError(AuthError.ERROR_FIREBASE_NULL_USER, null), null);
            }
            b.d(TAG, "Firebase current user UID: " + firebaseUser.c_3.b_3);
            // Only logs each provider entry; no state changes.
            for (w profile : firebaseUser.f_4) {
                String providerId = profile.G();
                String uid = profile.d();
                b.b(TAG, "Firebase user UID: " + uid + ", provider: " + providerId);
            }
            return null;
        }
        else if (task.getException() instanceof FirebaseNetworkException)
        {
            b.b(TAG, "Firebase network error");
            ErrorReporter.logError("auth_firebase_network_error", null);
            AuthError error = new AuthError(AuthError.ERROR_FIREBASE_NETWORK, task.getException().getMessage());
            throw new AuthException(error, task.getException());
        }
        else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException)
        {
            FirebaseAuthInvalidCredentialsException ex = (FirebaseAuthInvalidCredentialsException) task.getException();
            AuthError error = new AuthError(AuthError.ERROR_FIREBASE_CREDENTIALS, task.getException().getMessage());
            HashMap<String, String> params = new HashMap<>();
            // Only this branch reports the sign-in source, alongside the exception's b value.
            params.put("errorCode", ex.b);
            params.put("googleAuthMethod", result.source.name());
            ErrorReporter.logEvent("auth_firebase_invalid_credentials", params);
            throw new AuthException(error, task.getException());
        }
        else if (task.getException() instanceof FirebaseAuthException)
        {
            FirebaseAuthException ex = (FirebaseAuthException) task.getException();
            AuthError error = new AuthError(AuthError.ERROR_FIREBASE_AUTHENTICATION, task.getException().getMessage());
            ErrorReporter.logEvent("auth_firebase_auth_exception", "errorCode", ex.b);
            throw new AuthException(error, task.getException());
        }
        else
        {
            // Also reached by a failed task with no exception, giving a null message and a null
            // cause.
            String message = task.getException() != null ? task.getException().getMessage() : null;
            ErrorReporter.logException(task.getException(), "auth_firebase_signin_failure", message);
            AuthError error = new AuthError(AuthError.ERROR_FIREBASE, message);
            throw new AuthException(error, task.getException());
        }
    }
}
