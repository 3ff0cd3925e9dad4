// Stand-in for Cloud Firestore's Blob (obfuscated f.d.c.o.a): ctor(ByteString), b = the bytes.
package f.d.c.o;

import com.google.protobuf.ByteString;

public class a {
    public final ByteString b;

    public a(ByteString bytes) {
        this.b = bytes;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof a && ((a) other).b.equals(b);
    }

    @Override
    public int hashCode() {
        return b.hashCode();
    }
}
