// Stand-in for Cloud Firestore's core OrderBy (obfuscated f.d.c.o.i0.i0): b = field, direction.
package f.d.c.o.i0;

import f.d.c.o.k0.j_2;

public class i0 {
    public final a direction;
    public final j_2 b;

    public i0(a direction, j_2 field) {
        this.direction = direction;
        this.b = field;
    }

    public enum a {
        ASCENDING, DESCENDING
    }
}
