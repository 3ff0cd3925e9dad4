// Stand-in for Google Sign-In's account storage (obfuscated f.d.a.c.b.e.i.c.p): a(context) = the
// instance, b() = the last signed-in account, c() = the options it signed in with. Kept in the
// app's SharedPreferences "gms.signin", as the real library keeps it on the device.
package f.d.a.c.b.e.i.c;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class p {
    private final SharedPreferences prefs;

    private p(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("gms.signin", Context.MODE_PRIVATE);
    }

    public static p a(Context context) {
        return new p(context);
    }

    public GoogleSignInAccount b() {
        String email = prefs.getString("email", null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public GoogleSignInOptions c() {
        String email = prefs.getString("email", null);
        if (email == null) {
            return null;
        }
        // Rebuilt from e-mail and client id only; the real storage keeps the full saved options.
        return new GoogleSignInOptions(3, new ArrayList<>(Arrays.asList(GoogleSignInOptions.m, GoogleSignInOptions.n)),
                new Account(email, "com.google"), true, false, false, prefs.getString("clientId", null), null,
                new HashMap<>(), null);
    }

    public GoogleSignInAccount save(String email, GoogleSignInOptions options) {
        prefs.edit().putString("email", email).putString("clientId", options == null ? null : options.h).apply();
        return b();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
