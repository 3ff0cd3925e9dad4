// Stand-in for Firebase Auth's FirebaseUser (obfuscated f.d.c.i.h_2); the user is f.d.c.i.z.b0.
package f.d.c.i;

public abstract class h_2 {
}
