// Stand-in for Firebase Authentication's FirebaseAuth, under the member names the app uses:
// f_4 = current user (null when signed out), a(credential) = signInWithCredential, a() = signOut.
// Local: a Google ID token of the Google Sign-In stand-in ("local-token.<google id>") signs in a
// user whose uid is "uid-<google id>"; any other token fails as invalid credentials.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import f.d.c.i.h_2;
import f.d.c.i.z.b0;

public class FirebaseAuth {
    public volatile h_2 f_4;

    public static FirebaseAuth getInstance() {
        return FirebaseApp.getInstance().get(FirebaseAuth.class, FirebaseAuth::new);
    }

    /**
     * Completes at once, whereas the library's task completes only after the backend answers.
     */
    public Task<h_2> a(f.d.c.i.l_2 credential) {
        String token = credential.idToken;
        if (token == null || !token.startsWith("local-token.")) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed or has expired."));
        }
        f_4 = new b0(token.substring("local-token.".length()));
        return Tasks.forResult(f_4);
    }

    public void a() {
        f_4 = null;
    }
}
