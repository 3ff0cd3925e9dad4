/*
 * Presents a FileEntry as a StoredValue. Each getter returns the matching entry field, or null
 * when the entry reports that field absent. Both numeric getters read the timestamp.
 */
package app.backup;

import app.model.FileEntry;
import app.storage.StoredValue;

public final class AccountMetadataAdapter implements StoredValue {

    public final FileEntry entry;

    public AccountMetadataAdapter(FileEntry data) {
        this.entry = data;
    }

    @Override
    public Long getLongValue() {
        return entry.hasTimestamp() ? Long.valueOf(entry.timestamp) : null;
    }

    @Override
    public String getStringValue() {
        return entry.hasPath() ? entry.path : null;
    }

    @Override
    public Integer getIntValue() {
        // The cast keeps only the low 32 bits of the long timestamp; for example, 4294967297
        // becomes 1.
        return entry.hasTimestamp() ? Integer.valueOf((int) entry.timestamp) : null;
    }

    @Override
    public byte[] getProtoBytes() {
        return entry.hasData() ? entry.data.toByteArray() : null;
    }

    @Override
    public String getKey() {
        return entry.name;
    }
}
