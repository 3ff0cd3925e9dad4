/*
 * Declares no methods, so implementing it adds no obligations.
 */
package app.storage;

public interface StorageCallback {}
