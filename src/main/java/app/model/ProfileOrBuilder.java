/*
 * Common read-side type for Profile and its builder, adding no methods.
 */
package app.model;

public interface ProfileOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
}
