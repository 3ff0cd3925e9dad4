/*
 * Common type of PageList and its Builder; it declares no methods of its own.
 */
package app.model;

public interface PageListOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

}
