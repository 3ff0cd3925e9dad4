// Stand-in for Cloud Firestore's FirestoreMultiDbComponent (obfuscated f.d.c.o.n_2): a(name) = the
// FirebaseFirestore of that database ("(default)": the app's local store).
package f.d.c.o;

public class n_2 {
    public l_2 a(String databaseName) {
        // The name is ignored; every database is the app's default store.
        return l_2.getInstance();
    }
}
