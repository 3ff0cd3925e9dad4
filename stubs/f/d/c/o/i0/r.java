// Stand-in for Cloud Firestore's core FieldFilter (obfuscated f.d.c.o.i0.r): a(field, op, value) =
// create, a_5 = operator, c = field, a() = isInequality, and whether a document value passes.
package f.d.c.o.i0;

import f.d.c.o.k0.j_2;
import f.d.d.a.h0;

public class r extends s {
    public final j_2 c;
    public final s.a a_5;
    public final h0 value;

    private r(j_2 field, s.a operator, h0 value) {
        this.c = field;
        this.a_5 = operator;
        this.value = value;
    }

    public static r a(j_2 field, s.a operator, h0 value) {
        return new r(field, operator, value);
    }

    public boolean a() {
        return a_5 != s.a.EQUAL && a_5 != s.a.ARRAY_CONTAINS && a_5 != s.a.ARRAY_CONTAINS_ANY && a_5 != s.a.IN;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean matches(Object fieldValue) {
        if (fieldValue == null || value.value == null) {
            return false;
        }
        int order = ((Comparable) fieldValue).compareTo(value.value);
        switch (a_5) {
            case LESS_THAN: return order < 0;
            case LESS_THAN_OR_EQUAL: return order <= 0;
            case EQUAL: return order == 0;
            case GREATER_THAN: return order > 0;
            case GREATER_THAN_OR_EQUAL: return order >= 0;
            default: throw new UnsupportedOperationException(a_5.b);
        }
    }
}
