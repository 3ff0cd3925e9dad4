// Stand-in for Google Sign-In's GoogleSignInOptions, under the member names the app uses: q =
// DEFAULT_SIGN_IN; m / n / o / p = the e-mail, openid, games-lite and games scopes; c = scopes,
// d = account, e_4 = ID token requested, f_4 = server auth code requested, g = force refresh
// token code, h = server client id, i = hosted domain, j = extensions, k = log session id;
// L() = scopes, a(extensions) = extensions by type.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleSignInOptions {
    public static final Scope m = new Scope("email");
    public static final Scope n = new Scope("openid");
    public static final Scope o = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope p = new Scope("https://www.googleapis.com/auth/games");
    public static final GoogleSignInOptions q = new GoogleSignInOptions(3, new ArrayList<>(java.util.Collections.singleton(n)),
            null, false, false, false, null, null, new HashMap<>(), null);

    public final ArrayList<Scope> c;
    public final Account d;
    public final boolean e_4;
    public final boolean f_4;
    public final boolean g;
    public final String h;
    public final String i;
    public final ArrayList<f.d.a.c.b.e.i.c.a> j;
    public final String k;

    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
                               boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
                               String hostedDomain, Map<Integer, f.d.a.c.b.e.i.c.a> extensions, String logSessionId) {
        this.c = scopes;
        this.d = account;
        this.e_4 = idTokenRequested;
        this.f_4 = serverAuthCodeRequested;
        this.g = forceCodeForRefreshToken;
        this.h = serverClientId;
        this.i = hostedDomain;
        this.j = new ArrayList<>(extensions.values());
        this.k = logSessionId;
    }

    public ArrayList<Scope> L() {
        return new ArrayList<>(c);
    }

    /**
     * Keys are list positions here, whereas the library keys each extension by its type, so
     * duplicates of one type are all kept.
     */
    public static Map<Integer, f.d.a.c.b.e.i.c.a> a(List<f.d.a.c.b.e.i.c.a> extensions) {
        Map<Integer, f.d.a.c.b.e.i.c.a> map = new HashMap<>();
        if (extensions != null) {
            for (int index = 0; index < extensions.size(); index++) {
                map.put(index, extensions.get(index));
            }
        }
        return map;
    }
}
