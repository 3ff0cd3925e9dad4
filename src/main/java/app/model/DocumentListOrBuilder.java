/*
 * Common read-side type for DocumentList and its builder, adding no methods.
 */
package app.model;

public interface DocumentListOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

}
