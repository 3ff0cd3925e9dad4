/*
 * Record filter that passes each image record to StorageCopy.saveImage with the wrapped storage
 * and always returns true to accept it.
 */
package app.storage;

import com.fendeza.storage.BasicStorage;

public final class StorageForwarder implements BasicStorage.RecordFilter {
    private final BasicStorage storage;

    public StorageForwarder(BasicStorage storage) {
        this.storage = storage;
    }

    @Override
    public final boolean matches(ImageRecord record) {
        StorageCopy.saveImage(storage, record);
        return true;
    }
}
