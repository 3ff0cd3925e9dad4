/*
 * Common type of PageRecord and its Builder; it declares no methods of its own.
 */
package app.model;

public interface PageRecordOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

}
