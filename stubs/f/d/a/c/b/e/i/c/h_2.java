// Stand-in for Google Sign-In's internal logger holder (obfuscated f.d.a.c.b.e.i.c.h_2): a.a(msg) logs.
package f.d.a.c.b.e.i.c;

import android.util.Log;

public class h_2 {
    public static final h_2 a = new h_2();

    public void a(String message) {
        Log.d("GoogleSignInCommon", message);
    }
}
