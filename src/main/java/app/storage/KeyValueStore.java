/*
 * Typed accessor contract keyed by strings, covering boolean, int, long and string values plus
 * protobuf MessageLite objects, with each getter taking a default value.
 */
package app.storage;

public interface KeyValueStore {
    void putBoolean(String key, boolean value);
    boolean getBoolean(String key, boolean defaultValue);
    int getInt(String key, int defaultValue);
    long getLong(String key, long defaultValue);
    void putInt(String key, int value);
    String getString(String key, String defaultValue);
    <T extends com.google.protobuf.MessageLite> T getObject(String key, T defaultValue);
    <T extends com.google.protobuf.MessageLite> void putObject(String key, T value);
    void putLong(String key, long value);
    void putString(String key, String value);
}
