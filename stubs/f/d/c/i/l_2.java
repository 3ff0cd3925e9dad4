// Stand-in for Firebase Auth's GoogleAuthCredential (obfuscated f.d.c.i.l_2): ctor(idToken, accessToken).
package f.d.c.i;

public class l_2 {
    public final String idToken;

    public l_2(String idToken, String accessToken) {
        // Access token dropped; the real credential keeps it.
        this.idToken = idToken;
    }
}
