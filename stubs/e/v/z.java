// Stand-in for the static helpers that R8 merged into e.v.z. Google Sign-In / gms Preconditions
// part: a(activity, options) = GoogleSignIn.getClient, a(intent) =
// GoogleSignIn.getSignedInAccountFromIntent (the sign-in result Intent's "authAccount" e-mail
// becomes the signed-in local account; none = cancelled, status 12501), a(ref) / a(ref, msg) =
// checkNotNull, b(string) = checkNotEmpty, a(condition, msg) = checkArgument.
package e.v;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class z {
    private static Context signInContext;

    public static f.d.a.c.b.e.i.a a(Activity activity, GoogleSignInOptions options) {
        signInContext = activity.getApplicationContext();
        return new f.d.a.c.b.e.i.a(activity, options);
    }

    public static Task<GoogleSignInAccount> a(Intent data) {
        String email = data == null ? null : data.getStringExtra("authAccount");
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        return Tasks.forResult(signInContext == null ? new GoogleSignInAccount(email)
                : f.d.a.c.b.e.i.c.p.a(signInContext).save(email, null));
    }

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static String b(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return string;
    }

    public static void a(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    // Facebook part: DialogPresenter.canPresentNativeDialogWithFeature - there is no
    // Facebook app here, so no native dialog.
    public static boolean a(f.c.g0.f_2 feature) {
        return false;
    }
}
