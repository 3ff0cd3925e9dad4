/*
 * Common type of FileList and its Builder; it declares no methods of its own.
 */
package app.model;

public interface FileListOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

}
