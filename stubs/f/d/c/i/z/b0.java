// Stand-in for Firebase Auth's internal FirebaseUser implementation (obfuscated f.d.c.i.z.b0):
// c_3 = the Firebase user info (c_3.b_3 = uid), f_4 = provider infos (firebase, google.com).
package f.d.c.i.z;

import java.util.Arrays;
import java.util.List;

public class b0 extends f.d.c.i.h_2 {
    public final Info c_3;
    public final List<Info> f_4;

    public b0(String googleId) {
        // Google id 42 gives uid-42; Firebase assigns real uids.
        c_3 = new Info("firebase", "uid-" + googleId);
        f_4 = Arrays.asList(c_3, new Info("google.com", googleId));
    }

    public static final class Info implements f.d.c.i.w {
        public final String providerId;
        public final String b_3;

        Info(String providerId, String uid) {
            this.providerId = providerId;
            this.b_3 = uid;
        }

        @Override
        public String G() {
            return providerId;
        }

        @Override
        public String d() {
            return b_3;
        }
    }
}
