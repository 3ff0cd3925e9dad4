/*
 * Holds an ordered list of page-record messages as a protobuf-lite message with one repeated
 * field, number 1. It answers the initialized check by testing every record, and caches the answer
 * in initialized when asked to. The stream-merge branch appends each parsed PageRecord, writeTo
 * emits them as separate field-1 records, and getSerializedSize adds up the same pieces. The
 * Builder has no setters, so the list is filled only by parsing or merging.
 */
package app.model;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.Parser;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class PageList extends
        GeneratedMessageLite<PageList, PageList.Builder> implements
        PageListOrBuilder {

    public static final PageList defaultInstance;

    /**
     * Cached result of the initialized check: -1 not yet known, 0 failed, 1 passed.
     */
    public byte initialized = -1;
    /**
     * Stays the shared empty, unmodifiable list until the first parsed item forces a mutable copy.
     */
    public ProtobufList<PageRecord> items = GeneratedMessageLite.<PageRecord>emptyProtobufList();

    public static volatile Parser<PageList> parser;

    public static PageList getDefaultInstance() {
        return defaultInstance;
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<PageList, Builder>
            implements PageListOrBuilder {

        /**
         * Private and without setters, so outside this class a builder comes only from case 5 of
         * dynamicMethod.
         */
        private Builder() {
            super(defaultInstance);
        }

    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 4: { // new mutable instance
                return new PageList();
            }
            case 0: { // is initialized
                // A cached 1 or 0 answers at once. defaultInstance stands for true and null for
                // false.
                final byte initialized = this.initialized;
                if (initialized == 1) {
                    return defaultInstance;
                } else if (initialized == 0) {
                    return null;
                }

                // arg1 says whether the result may be cached in initialized.
                final boolean shouldMemoize = (Boolean) arg1;
                for (int i = 0; i < items.size(); i++) {
                    // One record missing a required field fails the whole list. With three items
                    // where the second lacks a summary, the loop returns null at index 1.
                    if (!items.get(i).isInitialized()) {
                        if (shouldMemoize) {
                            this.initialized = 0;
                        }
                        return null;
                    }
                }
                if (shouldMemoize) {
                    this.initialized = 1;
                }
                return defaultInstance;
            }
            case 3: { // make immutable
                // Freezes the list so later adds fail on a finished message.
                items.makeImmutable();
                return null;
            }
            case 5: { // new builder
                return new Builder();
            }
            case 1: { // visit
                final Visitor visitor = (Visitor) arg1;
                final PageList other = (PageList) arg2;

                // In a merge, other's records are appended after this list's.
                items = visitor.visitList(items, other.items);
                return this;
            }
            case 2: { // merge from stream
                final CodedInputStream stream = (CodedInputStream) arg1;
                final ExtensionRegistryLite registry = (ExtensionRegistryLite) arg2;

                boolean more = false;
                while (!more) {
                    try {
                        final int p = stream.readTag();
                        switch (p) {
                            case 0: {
                                more = true;
                                break;
                            }
                            case 10: {
                                if (!items.isModifiable()) {
                                    items = mutableCopy(items);
                                }

                                // Tag 10 is field 1, length-delimited. Each record is parsed with
                                // PageRecord's parser and appended in stream order.
                                items.add(stream.readMessage(
                                        PageRecord.defaultInstance.getParserForType(),
                                        registry));
                                break;
                            }
                            default: {
                                if (!parseUnknownField(p, stream)) {
                                    more = true;
                                }
                                break;
                            }
                        }
                    } catch (final InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (final IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()));
                    }
                }
            }
            // Also the landing point of case 2's fall-through, so a stream merge returns the
            // default instance.
            case 6: { // get default instance
                return defaultInstance;
            }
            case 7: { // get parser
                // Created lazily, once. The volatile field plus the recheck under the lock keep
                // threads from building two parsers.
                if (parser == null) {
                    synchronized (PageList.class) {
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(
                                    defaultInstance);
                        }
                    }
                }
                return parser;
            }
        }

        throw new UnsupportedOperationException();
    }

    static {
        // Frozen at class load so the shared instance's empty list cannot be filled through any
        // builder or merge.
        defaultInstance = new PageList();
        defaultInstance.makeImmutable();
    }


    @Override
    public int getSerializedSize() {
        // -1 until first computed; later calls reuse the cached sum.
        final int s = memoizedSerializedSize;
        if (s != -1) {
            return s;
        }

        int size = 0;

        for (int i = 0; i < items.size(); i++) {
            size += CodedOutputStream.computeMessageSize(1, items.get(i));
        }

        size += unknownFields.getSerializedSize();

        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // No length is written for the list itself; each record carries its own tag and length
        // prefix.
        for (int i = 0; i < items.size(); i++) {
            output.writeMessage(1, items.get(i));
        }

        unknownFields.writeTo(output);
    }

}
