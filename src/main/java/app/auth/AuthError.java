/*
 * Pairs an integer error code with an optional message; SignInHelper throws the codes 201 to 205
 * inside AuthException when Firebase sign-in fails.
 */
package app.auth;

public class AuthError
{
    public static final int ERROR_FIREBASE = 201;
    public static final int ERROR_FIREBASE_NULL_USER = 202;
    public static final int ERROR_FIREBASE_NETWORK = 203;
    public static final int ERROR_FIREBASE_AUTHENTICATION = 204;
    public static final int ERROR_FIREBASE_CREDENTIALS = 205;
    public String message;
    public final int code;

    public AuthError(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("errorCode=");
        sb.append(code);
        // With a null message only the code prints, for example "errorCode=203"; the length test
        // always passes because the prefix is already appended.
        if (message != null) {
            if(sb.length()!=0)
                sb.append(" ");
            sb.append("message=");
            sb.append(message);
        }
        return sb.toString();
    }
}
