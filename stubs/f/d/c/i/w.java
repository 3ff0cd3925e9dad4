// Stand-in for Firebase Auth's UserInfo (obfuscated f.d.c.i.w): G() = provider id, d() = uid.
package f.d.c.i;

public interface w {
    String G();

    String d();
}
