// Stand-in for the Firestore v1 proto ArrayValue builder (obfuscated f.d.d.a.a): j() = newBuilder,
// b.a(value) = addValues.
package f.d.d.a;

import java.util.ArrayList;
import java.util.List;

public class a {
    public static b j() {
        return new b();
    }

    public static class b {
        final List<Object> values = new ArrayList<>();

        public b a(h0 value) {
            // Keeps the unwrapped value, not the Value message the proto builder adds.
            values.add(value.value);
            return this;
        }
    }
}
