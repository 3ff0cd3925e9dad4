/*
 * Pairs a storage key with its encoded bytes for batch writes and loads.
 */
package app.storage;

public interface KeyedBytes {
    public String getKey();
    public byte[] getBytes();
}
