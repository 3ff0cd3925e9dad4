/*
 * Selects how FirestoreSync.init reconciles local data with the cloud.
 */
package app.storage;

public enum SyncMode {
    NONE,
    USE_LOCAL,
    USE_REMOTE,
    USE_REMOTE_IF_NOT_EMPTY
}
