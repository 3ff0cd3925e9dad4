// Stand-in for Cloud Firestore's core Query (obfuscated f.d.c.o.i0.j0): e = collection path,
// d = filters, a_5 = orderBys, g = limit (-1: none); f() = inequality field, b() = first orderBy
// field, h() = isDocumentQuery, a(ops) = first filter operator among ops, a() = the comparator.
// The local store runs it with matches(...) and a().
package f.d.c.o.i0;

import f.d.c.o.k0.d_2;
import f.d.c.o.k0.j_2;
import f.d.c.o.k0.n_2;

import java.util.Comparator;
import java.util.List;

public class j0 {
    public final n_2 e;
    public final String f_4;
    public final List d;
    public final List<i0> a_5;
    public final long g;
    public final Object h;
    public final Object i;
    public final Object j;

    public j0(n_2 path, String collectionGroup, List filters, List<i0> orderBys, long limit,
              Object limitType, Object startAt, Object endAt) {
        this.e = path;
        this.f_4 = collectionGroup;
        this.d = filters;
        this.a_5 = orderBys;
        this.g = limit;
        this.h = limitType;
        this.i = startAt;
        this.j = endAt;
    }

    public j_2 f() {
        for (Object filter : d) {
            if (filter instanceof r && ((r) filter).a()) {
                return ((r) filter).c;
            }
        }
        return null;
    }

    public j_2 b() {
        return a_5.isEmpty() ? null : a_5.get(0).b;
    }

    public boolean h() {
        return e.text.split("/").length % 2 == 0;
    }

    public s.a a(List<s.a> operators) {
        for (Object filter : d) {
            if (filter instanceof r && operators.contains(((r) filter).a_5)) {
                return ((r) filter).a_5;
            }
        }
        return null;
    }

    public Comparator<d_2> a() {
        return new b(a_5);
    }

    /** Whether a stored document belongs to this collection and passes the filters and orderBys. */
    public boolean matches(d_2 document) {
        String path = document.a_5.path;
        // Only direct children of the path match; the collection group and the start and end
        // cursors are ignored here.
        if (!path.startsWith(e.text + "/") || path.indexOf('/', e.text.length() + 1) >= 0) {
            return false;
        }
        for (i0 orderBy : a_5) {
            if (document.data.get(orderBy.b.name) == null) {
                return false;
            }
        }
        for (Object filter : d) {
            if (!((r) filter).matches(document.data.get(((r) filter).c.name))) {
                return false;
            }
        }
        return true;
    }

    public static class b implements Comparator<d_2> {
        private final List<i0> orderBys;

        b(List<i0> orderBys) {
            this.orderBys = orderBys;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public int compare(d_2 first, d_2 second) {
            for (i0 orderBy : orderBys) {
                // Values of different types throw ClassCastException here, unlike Firestore, which
                // orders across types.
                int order = ((Comparable) first.data.get(orderBy.b.name)).compareTo(second.data.get(orderBy.b.name));
                if (order != 0) {
                    return orderBy.direction == i0.a.ASCENDING ? order : -order;
                }
            }
            // Ties go by path ascending; Firestore's implicit key order follows the last orderBy's
            // direction.
            return first.a_5.path.compareTo(second.a_5.path);
        }
    }
}
