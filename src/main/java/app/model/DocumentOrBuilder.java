/*
 * Common read-side type for Document and its builder, adding no methods.
 */
package app.model;

public interface DocumentOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

}
