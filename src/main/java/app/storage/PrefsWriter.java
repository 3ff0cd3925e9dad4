/*
 * Receives storage change events: one preference set, batches of objects saved or removed, and
 * single image changes.
 */
package app.storage;

import java.util.Collection;

public interface PrefsWriter {
  void onPrefSet(StoredValue val);
  void onObjectsSaved(Collection<KeyedBytes> vals);
  void onObjectsRemoved(Collection<String> keys);
  void onImageSaved(ImageRecord image);
  void onImageRemoved(String key);
}
