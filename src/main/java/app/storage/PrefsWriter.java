package app.storage;

import java.util.Collection;

/**
 * Write side of a key-value preference store.
 */
public interface PrefsWriter {
  void put(StoredValue val);
  void putAll(Collection<KeyedBytes> vals);
  void removeAll(Collection<String> keys);
  void putImage(ImageRecord image);
  void remove(String key);
}
