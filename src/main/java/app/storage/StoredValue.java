/*
 * Keyed entry whose getters StorageManager treats as absent when they return null.
 */
package app.storage;

public interface StoredValue {
    public String getKey();

    public String getStringValue();
    public byte[] getProtoBytes();
    public Integer getIntValue();
    public Long getLongValue();
}
