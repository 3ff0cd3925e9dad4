/*
 * Holds one image as a key, its raw bytes and a file extension; importCloudData builds these from
 * image documents.
 */
package app.storage;

public class ImageRecord {
    public final byte[] data;
    public final String extension;
    public final String key;

    public ImageRecord(String key, byte[] data, String extension) {
        this.key = key;
        this.data = data;
        this.extension = extension;
    }
}
