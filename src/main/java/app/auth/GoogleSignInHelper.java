/*
 * Builds Google Sign-In options for a requested account and obtains a GoogleSignInAccount
 * interactively or silently. startSignIn launches the sign-in intent for an activity result.
 * silentSignIn reuses the last signed-in account when the check on its profile name passes;
 * otherwise it picks between a stored result that passes the eligibility test, a preset Status 4
 * result, or the apiClient.a call, and returns a Task yielding a SignInResult. Both paths take
 * their options from buildSignInOptions.
 */
package app.auth;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.fendeza.pro.R;

import e.v.z;

import app.model.Profile;

import f.d.a.c.b.e.i.c.h_2;
import f.d.a.c.b.e.i.c.k_2;
import f.d.a.c.e.l.c;
import f.d.a.c.e.l.f_2;
import f.d.a.c.e.n.c0;
import f.d.a.c.e.n.w.b;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GoogleSignInHelper {
    private static final String TAG = "t";

    /**
     * The result arrives in the activity's onActivityResult under the same requestCode;
     * account.owner becomes the Account name in the options.
     */
    public static void startSignIn(Activity activity, Profile account, int requestCode)
    {
        GoogleSignInOptions options = buildSignInOptions(activity, account.owner);
        f.d.a.c.b.e.i.a signin = z.a(activity, options);
        Intent intent = signin.a();
        activity.startActivityForResult(intent, requestCode);
    }

    public static Task<SignInResult> silentSignIn(Activity activity, Profile account)
    {
        GoogleSignInAccount lastAccount = f.d.a.c.b.e.i.c.p.a(activity).b();
        if (lastAccount != null) {
            Profile lastProfile = AccountHelper.toAccountProto(lastAccount);
            // A passing check returns ALREADY_SIGNED_IN before any options are built; otherwise
            // the method falls through to the full silent path.
            if (b.c((Object) account.name, (Object) lastProfile.name)) {
                b.e(TAG, "Google sign in account instantly available as last signed in");
                return b.b(new SignInResult(SignInResult.SignInSource.ALREADY_SIGNED_IN, lastAccount));
            }
            b.d(TAG, "Last signed in Google account is different from requested: " + lastProfile.owner);
        }

        GoogleSignInOptions options = buildSignInOptions(activity, account.owner);
        f.d.a.c.b.e.i.a signin = z.a(activity, options);
        c apiClient = signin.asGoogleApiClient();
        Context applicationContext = signin.getApplicationContext();
        GoogleSignInOptions apiOptions = (GoogleSignInOptions) signin.getApiOptions();
        // Read before the branch choice: when b() equals 3 and no saved result qualifies, a result
        // with Status 4 is set directly instead of calling apiClient.a.
        boolean skipSilentSignIn = signin.b() == 3;
        h_2.a.a("silentSignIn()");
        h_2.a.a("getEligibleSavedSignInResult()");
        z.a(apiOptions);

        // A saved result is reused only if the saved options cover the requested ones
        // and the saved token is not about to expire
        GoogleSignInOptions savedOptions = f.d.a.c.b.e.i.c.p.a(applicationContext).c();
        f.d.a.c.b.e.i.b savedResult = null;
        if (savedOptions != null) {
            Account savedAccount = savedOptions.d;
            Account requestedAccount = apiOptions.d;
            // The d accounts must be equal or both null, a request with f_4 set never reuses, a
            // request with e_4 set needs e_4 on the saved options with an equal h, and the saved
            // L() set must contain every requested element.
            if ((savedAccount == null ? requestedAccount == null : savedAccount.equals(requestedAccount))
                    && !apiOptions.f_4
                    && (!apiOptions.e_4 || savedOptions.e_4 && apiOptions.h.equals(savedOptions.h))
                    && new HashSet<>(savedOptions.L()).containsAll(new HashSet<>(apiOptions.L()))) {
                GoogleSignInAccount savedSignInAccount = f.d.a.c.b.e.i.c.p.a(applicationContext).b();
                // Compared in seconds with a 300-second margin: at now=1000 an i of 1250 fails
                // because 1000 < 950 is false, while an i of 1400 passes.
                if (savedSignInAccount != null
                        && System.currentTimeMillis() / 1000L < savedSignInAccount.i - 300L) {
                    savedResult = new f.d.a.c.b.e.i.b(savedSignInAccount, Status.f_4);
                }
            }
        }

        f.d.a.c.e.l.n.n_2 pendingResult;
        // Priority order is saved result, then the b() == 3 shortcut, then the apiClient.a call;
        // the first two set their result on a new pending result themselves.
        if (savedResult != null) {
            h_2.a.a("Eligible saved sign in result found");
            z.a(savedResult, "Result must not be null");
            BasePendingResult completed = new f_2<>(apiClient);
            completed.setResult(savedResult);
            pendingResult = new f.d.a.c.e.l.n.n_2<>(completed);
        } else if (skipSilentSignIn) {
            f.d.a.c.b.e.i.b signInRequired = new f.d.a.c.b.e.i.b(null, new Status(4));
            z.a(signInRequired, "Result must not be null");
            BasePendingResult completed = new f_2<>(apiClient);
            completed.setResult(signInRequired);
            pendingResult = new f.d.a.c.e.l.n.n_2<>(completed);
        } else {
            h_2.a.a("trySilentSignIn()");
            f.d.a.c.e.l.n.d_2 apiCall = apiClient.a(new k_2(apiClient, applicationContext, apiOptions));
            pendingResult = new f.d.a.c.e.l.n.n_2<>(apiCall);
        }

        f.d.a.c.b.e.i.a.a_2 resultConverter = f.d.a.c.b.e.i.a.a_5;
        f.d.a.c.e.n.r.b exceptionMapper = f.d.a.c.e.n.r.a;
        // Nothing in this method completes taskSource, so the returned Task depends on the
        // listener registered with it; getResult throws on a failed task, so failures reach the
        // caller as the continuation's failure.
        TaskCompletionSource<GoogleSignInAccount> taskSource = new TaskCompletionSource<>();
        c0 statusListener = new c0(pendingResult, taskSource, resultConverter, exceptionMapper);
        pendingResult.a.addStatusListener(statusListener);
        // Every path through here is tagged SILENT_SIGN_IN, including reuse of a saved result.
        return taskSource.getTask().continueWith((Continuation<GoogleSignInAccount, SignInResult>) task -> {
            GoogleSignInAccount googleAccount = task.getResult();
            return new SignInResult(SignInResult.SignInSource.SILENT_SIGN_IN, googleAccount);
        });
    }

    /**
     * Copies the default options' fields, adds m to the scope set, and takes the server client id
     * from the default_web_client_id resource; a non-null accountName becomes an Account of type
     * "com.google".
     */
    public static GoogleSignInOptions buildSignInOptions(Context context, String accountName)
    {
        GoogleSignInOptions defaultOptions = GoogleSignInOptions.q;
        z.a(defaultOptions);
        ArrayList defaultScopes = defaultOptions.c;
        Set scopes = new HashSet<>(defaultScopes);
        boolean serverAuthCodeRequested = defaultOptions.f_4;
        boolean forceCodeForRefreshToken = defaultOptions.g;
        String serverClientId = defaultOptions.h;
        Account account = defaultOptions.d;
        String hostedDomain = defaultOptions.i;
        Map<Integer, f.d.a.c.b.e.i.c.a> extensions = GoogleSignInOptions.a(defaultOptions.j);
        String logSessionId = defaultOptions.k;
        scopes.add(GoogleSignInOptions.m);

        String webClientId = context.getString(R.string.default_web_client_id);
        z.b(webClientId);
        z.a(serverClientId == null || serverClientId.equals(webClientId), "two different server client ids provided");
        if (accountName != null) {
            z.b(accountName);
            account = new Account(accountName, "com.google");
        }
        // When both p and o are present o is dropped, so at most one of them survives this step.
        if (scopes.contains(GoogleSignInOptions.p) && scopes.contains(GoogleSignInOptions.o)) {
            scopes.remove(GoogleSignInOptions.o);
        }
        // Because m was just added and at most one element was removed since, the set is never
        // empty here, so n is always added.
        if ((account == null) || (!scopes.isEmpty())) {
            scopes.add(GoogleSignInOptions.n);
        }
        // The scopes go through a HashSet, so their order is not kept from the defaults.
        return new GoogleSignInOptions(3, new ArrayList(scopes), account, true, serverAuthCodeRequested,
                forceCodeForRefreshToken, webClientId, hostedDomain, extensions, logSessionId);
    }
}
