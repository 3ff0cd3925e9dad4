// Stand-in for Cloud Firestore's MetadataChanges (obfuscated f.d.c.o.s).
package f.d.c.o;

public enum s {
    EXCLUDE, INCLUDE
}
