/*
 * Common type of ReaderSettings and its Builder; it declares no methods of its own.
 */
package app.model;

public interface ReaderSettingsOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

}
