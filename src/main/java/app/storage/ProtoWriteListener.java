package app.storage;

import com.fendeza.storage.BasicStorage;

import f.d.c.o.f_2;

/**
 * Passes each image record on to FirestoreSync.uploadImage together with the key and value.
 */
public final class ProtoWriteListener implements BasicStorage.RecordFilter {
    private final String key;
    private final f_2 value;

    public ProtoWriteListener(String key, f_2 value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean matches(ImageRecord record) {
        FirestoreSync.uploadImage(key, value, record);
        return true;
    }
}
