// Stand-in for Google Sign-In's GoogleSignInAccount, under the member names the app uses:
// c = id, d = ID token, e_4 = e-mail, g = photo Uri, i = expiry (epoch s), c() = the Account.
// Accounts are local: see e.v.z for where the e-mail comes from.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

public class GoogleSignInAccount {
    public final String c;
    public final String d;
    public final String e_4;
    public final Uri g = null;
    public final long i;

    public GoogleSignInAccount(String email) {
        this.e_4 = email;
        this.c = "local-" + email;
        this.d = "local-token." + c;
        this.i = System.currentTimeMillis() / 1000L + 3600L;
    }

    public Account c() {
        return new Account(e_4, "com.google");
    }
}
