/*
 * Plain KeyedBytes pairing a key with a byte array; importCloudData builds these from object
 * documents.
 */
package app.storage;

public class SimpleKeyedBytes implements KeyedBytes {
    public final byte[] data;
    public final String key;

    public SimpleKeyedBytes(String key, byte[] data) {
        this.key = key;
        this.data = data;
    }

    @Override
    public byte[] getBytes() {
        return data;
    }

    @Override
    public String getKey() {
        return key;
    }
}
