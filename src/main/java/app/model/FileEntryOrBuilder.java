/*
 * Common type of FileEntry and its Builder; it declares no methods of its own.
 */
package app.model;

public interface FileEntryOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

}
