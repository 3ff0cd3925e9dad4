// Stand-in for Google Sign-In's GoogleSignInClient (obfuscated f.d.a.c.b.e.i.a): a() = the sign-in
// Intent (it "chooses" the requested account, else the one named by the system property
// mybar.account.email, default local.user@example.com, and carries its e-mail in the extra
// "authAccount", so a caller may answer with another one), b() = implementation mode,
// signOut(), and the GoogleApi members asGoogleApiClient / getApplicationContext / getApiOptions;
// a_5 = the result converter (GoogleSignInResult -> account).
package f.d.a.c.b.e.i;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class a {
    public static final a_2 a_5 = new a_2();

    private final Context context;
    private final GoogleSignInOptions options;
    private final f.d.a.c.e.l.c apiClient = new f.d.a.c.e.l.c();

    public a(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public Intent a() {
        String email = options.d != null ? options.d.name
                : System.getProperty("mybar.account.email", "local.user@example.com");
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("authAccount", email);
    }

    public int b() {
        return 1;
    }

    public f.d.a.c.e.l.c asGoogleApiClient() {
        return apiClient;
    }

    public Context getApplicationContext() {
        return context;
    }

    public Object getApiOptions() {
        return options;
    }

    public Task<Void> signOut() {
        f.d.a.c.b.e.i.c.p.a(context).clear();
        return Tasks.forResult(null);
    }

    public static class a_2 implements f.d.a.c.e.n.c0.Converter<b, GoogleSignInAccount> {
        @Override
        public GoogleSignInAccount convert(b result) {
            return result.account;
        }
    }
}
