// Stand-in for the Firestore v1 proto Value (obfuscated f.d.d.a.h0): holds one query value;
// s() = newBuilder, b.a(array) = setArrayValue, b.f() = build.
package f.d.d.a;

public class h0 {
    public final Object value;

    public h0(Object value) {
        this.value = value;
    }

    public static b s() {
        return new b();
    }

    public static class b {
        private Object value;

        public b a(f.d.d.a.a.b array) {
            // Shares the array builder's list, so values added later still show; the proto builder
            // builds a copy when it is set.
            value = array.values;
            return this;
        }

        public h0 f() {
            return new h0(value);
        }
    }
}
