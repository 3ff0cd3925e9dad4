// Stand-in for Cloud Firestore's util Assert (obfuscated f.d.c.o.n0.a): a(condition, message, args)
// = hardAssert, a(message) = fail.
package f.d.c.o.n0;

public class a {
    public static void a(boolean condition, String message, Object... args) {
        if (!condition) {
            throw new AssertionError("INTERNAL ASSERTION FAILED: " + String.format(message, args));
        }
    }

    public static AssertionError a(String message) {
        throw new AssertionError("INTERNAL ASSERTION FAILED: " + message);
    }
}
