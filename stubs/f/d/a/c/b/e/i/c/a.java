// Stand-in for Google Sign-In's GoogleSignInOptionsExtensionParcelable (obfuscated f.d.a.c.b.e.i.c.a).
package f.d.a.c.b.e.i.c;

public class a {
}
