// Stand-in for Google Sign-In's GoogleSignInResult (obfuscated f.d.a.c.b.e.i.b): account + Status.
package f.d.a.c.b.e.i;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class b implements Result {
    public final GoogleSignInAccount account;
    private final Status status;

    public b(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
