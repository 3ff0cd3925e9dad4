// Stand-in for Cloud Firestore's core Filter (obfuscated f.d.c.o.i0.s) and its Operator (s.a; b = text).
package f.d.c.o.i0;

public abstract class s {
    public enum a {
        LESS_THAN("<"), LESS_THAN_OR_EQUAL("<="), EQUAL("=="), GREATER_THAN(">"), GREATER_THAN_OR_EQUAL(">="),
        ARRAY_CONTAINS("array_contains"), ARRAY_CONTAINS_ANY("array_contains_any"), IN("in");

        public final String b;

        a(String text) {
            this.b = text;
        }
    }
}
