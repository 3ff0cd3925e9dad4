// Stand-in for Cloud Firestore's DocumentSet (obfuscated f.d.c.o.k0.i_2): an immutable list of
// documents kept in the query's order; a(doc) = add, b(key) = indexOf, c(key) = remove.
package f.d.c.o.k0;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class i_2 {
    private final Comparator<d_2> comparator;
    public final List<d_2> documents;

    public i_2(Comparator<d_2> comparator, List<d_2> documents) {
        this.comparator = comparator;
        this.documents = documents;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int b(g_2 key) {
        for (int i = 0; i < documents.size(); i++) {
            if (documents.get(i).a_5.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public i_2 c(g_2 key) {
        List<d_2> rest = new ArrayList<>(documents);
        int index = b(key);
        if (index >= 0) {
            rest.remove(index);
        }
        return new i_2(comparator, rest);
    }

    public i_2 a(d_2 document) {
        List<d_2> added = new ArrayList<>(c(document.a_5).documents);
        added.add(document);
        added.sort(comparator);
        return new i_2(comparator, added);
    }
}
