// Stand-in for Cloud Firestore's Query (obfuscated f.d.c.o.x): a_5 = the core query, b_3 = the
// FirebaseFirestore; a(long) = limit, a() / a(Source) = get, a(field, inequality) =
// validateOrderByFieldMatchesInequality, a(value, op) = validateDisjunctiveFilterElements,
// a(value) = parseDocumentIdValue, a(executor, options, activity, listener) =
// addSnapshotListenerInternal; x.a = Direction.
package f.d.c.o;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import f.d.c.o.i0.j0;
import f.d.c.o.i0.q;
import f.d.c.o.i0.s;
import f.d.c.o.k0.j_2;
import f.d.d.a.h0;

import java.util.List;
import java.util.concurrent.Executor;

public class x {
    public final j0 a_5;
    public final l_2 b_3;

    public x(j0 query, l_2 firestore) {
        this.a_5 = query;
        this.b_3 = firestore;
    }

    /**
     * Any limit is taken, even zero or negative, which the library rejects.
     */
    public x a(long limit) {
        j0 query = a_5;
        return new x(new j0(query.e, query.f_4, query.d, query.a_5, limit, query.h, query.i, query.j), b_3);
    }

    public Task<z> a() {
        return b_3.get(a_5);
    }

    /**
     * The source is ignored.
     */
    public Task<z> a(d0 source) {
        return b_3.get(a_5);
    }

    public void a(j_2 orderBy, j_2 inequality) {
        if (!orderBy.equals(inequality)) {
            throw new IllegalArgumentException("Invalid query. You have an inequality where filter on field '"
                    + inequality.c() + "' and so you must also have '" + inequality.c()
                    + "' as your first orderBy() field, but your first orderBy() is currently on field '"
                    + orderBy.c() + "' instead.");
        }
    }

    public void a(Object value, s.a operator) {
        if (!(value instanceof List) || ((List<?>) value).isEmpty()) {
            throw new IllegalArgumentException("Invalid Query. A non-empty array is required for '" + operator.b + "' filters.");
        }
    }

    public h0 a(Object documentIdValue) {
        return new h0(documentIdValue);
    }

    /**
     * Options and activity are ignored; nothing removes the listener when the activity stops.
     */
    public r a(Executor executor, q.a options, Activity activity, h_2 listener) {
        return b_3.listen(a_5, null, listener, executor);
    }

    public enum a {
        ASCENDING, DESCENDING
    }
}
