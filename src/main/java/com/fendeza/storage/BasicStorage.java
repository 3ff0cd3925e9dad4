package com.fendeza.storage;

import app.storage.KeyedBytes;
import app.storage.StoredValue;
import app.storage.ImageRecord;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * Key-value store for preference entries, raw keyed files and image records.
 */
public interface BasicStorage {

    /**
     * Predicate over stored ImageRecord objects - see forEachImage
     */
    interface RecordFilter {
        boolean matches(ImageRecord record);
    }

    /**
     * Marks methods meant to run as one transaction.
     */
    @Target(ElementType.METHOD)
    @Retention (RetentionPolicy.RUNTIME)
    @interface Transactional {
    }

    /**
     * Marks read-by-key methods.
     */
    @Target(ElementType.METHOD)
    @Retention (RetentionPolicy.RUNTIME)
    @interface Lookup {
    }

    boolean exists(String key);

    List<String> getKeys();

    /**
     * Removes all entries.
     */
    @Transactional
    boolean clear();

    /**
     * @return True if nothing is stored.
     */
    boolean isEmpty();

    /**
     * Returns all stored values
     */
    List<StoredValue> getAll();

    /**
     * Returns the ImageRecord corresponding to the provided name.
     * @param name - Name of the ImageRecord to find
     * @return - ImageRecord that is found, null otherwise
     */
    ImageRecord getImage(String name);

    /**
     * Removes the image with this key; true if one was removed.
     */
    boolean removeImage(String key);

    /**
     * Adds a new image to the images storage.
     */
    void putImage(ImageRecord image);

    /**
     * Removes all matching ImageRecords and their entries
     */
    boolean forEachImage(RecordFilter filter);

    /**
     * Returns a StoredValue by its key
     *
     * @param key Key of the StoredValue to find
     * @return StoredValue matching the key
     */
    @Lookup
    StoredValue getEntry(String key);

    /**
     * Returns all files in the local storage.
     */
    List<KeyedBytes> getFiles();

    /**
     * Stores the given objects.
     */
    void putEntries(Iterable<KeyedBytes> entries, boolean removeAllStored);

    /**
     * Adds a StoredValue.
     *
     * @param entry StoredValue to add
     */
    @Transactional
    void put(StoredValue entry);

    /**
     * Adds all given entries in one transaction.
     */
    @Transactional
    void putAll(Iterable<StoredValue> entries);

    /**
     * Removes the entry given by name.
     *
     * @param name Name of the entry to remove.
     */
    void remove(String name);

    /**
     * Writes all stored contents through the given writer.
     */
    void export(String fileName, EntryWriter entryWriter);

    /**
     * Compacts the storage.
     */
    void compact();

    /**
     * Closes the storage.
     */
    void close();

    /**
     * Receives each entry in turn during export.
     */
    interface EntryWriter {
        /**
         * Writes a single entry.
         * @param name Name of the entry
         * @param data Bytes of the entry
         */
        void write(String name, byte[] data);
    }
}
