// Stand-in for Google Sign-In's silent sign-in call (obfuscated f.d.a.c.b.e.i.c.k_2): without UI,
// signs in the requested account (a local account, as a device account would be) or answers
// SIGN_IN_REQUIRED (status 4) when no account is named.
package f.d.a.c.b.e.i.c;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

import f.d.a.c.e.l.c;
import f.d.a.c.e.l.n.d_2;

public class k_2 extends d_2<f.d.a.c.b.e.i.b> {
    private final Context context;
    private final GoogleSignInOptions options;

    public k_2(c apiClient, Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public void run() {
        if (options.d == null) {
            setResult(new f.d.a.c.b.e.i.b(null, new Status(4)));
        } else {
            setResult(new f.d.a.c.b.e.i.b(p.a(context).save(options.d.name, options), Status.f_4));
        }
    }
}
