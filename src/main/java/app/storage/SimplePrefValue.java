/*
 * Holds one stored pref as a key together with a long, a string and a byte-array value, any of
 * which may be null.
 */
package app.storage;

import java.util.Arrays;

public class SimplePrefValue implements StoredValue {
    public final String key;
    public final Long longValue;
    public final String stringValue;
    public final byte[] byteValue;

    public SimplePrefValue(String key, Long longValue, String stringValue, byte[] byteValue) {
        this.key = key;
        this.longValue = longValue;
        this.stringValue = stringValue;
        this.byteValue = byteValue;
    }

    @Override
    public Long getLongValue() {
        return longValue;
    }

    @Override
    public String getStringValue() {
        return stringValue;
    }

    @Override
    public Integer getIntValue() {
        // Narrows by keeping the low 32 bits, so 4294967297L becomes 1; a null long gives null
        // rather than 0.
        return longValue == null ? null : longValue.intValue();
    }

    @Override
    public byte[] getProtoBytes() {
        return byteValue;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        // Labels itself SimpleStoragePref and prints the bytes element by element, with a null
        // array printed as null.
        return "SimpleStoragePref{" +
                "key='" + key + '\'' +
                ", longValue=" + longValue +
                ", stringValue='" + stringValue + '\'' +
                ", byteValue=" + Arrays.toString(byteValue) +
                '}';
    }
}
