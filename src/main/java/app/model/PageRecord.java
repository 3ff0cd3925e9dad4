/*
 * Holds one page record as a protobuf-lite message with three string fields: name, author and
 * summary. All three must be present for the message to count as initialized. Presence lives in
 * bits, which getSerializedSize, writeTo and the stream merge use to pick fields. The initialized
 * check in dynamicMethod tests each bit in turn and may cache its answer in initialized. PageList
 * parses its items through this class's parser and relies on that check.
 */
package app.model;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class PageRecord extends
        GeneratedMessageLite<PageRecord, PageRecord.Builder> implements
        PageRecordOrBuilder {

    public static final PageRecord defaultInstance;

    /**
     * Cached initialized answer: -1 unknown, 0 missing a field, 1 complete.
     */
    public byte initialized = -1;
    /**
     * Presence flags: 1 name, 2 author, 4 summary. A complete record has bits equal to 7.
     */
    public int bits;
    public String name = "";
    public String author = "";
    public String summary = "";

    public static volatile Parser<PageRecord> parser;

    public static final class Builder
            extends GeneratedMessageLite.Builder<PageRecord, Builder>
            implements PageRecordOrBuilder {

        /**
         * Private and without setters, so records get their fields only through stream parsing or
         * merging.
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
                return new PageRecord();
            }
            case 0: { // is initialized
                // A cached answer skips the field tests.
                final byte initialized = this.initialized;
                if (initialized == 1) {
                    return defaultInstance;
                } else if (initialized == 0) {
                    return null;
                }

                final boolean shouldMemoize = (Boolean) arg1;

                // Fields are tested in the order name, author, summary, and the first missing one
                // decides. With bits 3, the summary test fails and null is returned.
                if (!hasName()) {
                    if (shouldMemoize) {
                        this.initialized = 0;
                    }
                    return null;
                }
                if (!hasAuthor()) {
                    if (shouldMemoize) {
                        this.initialized = 0;
                    }
                    return null;
                }
                if (!hasSummary()) {
                    if (shouldMemoize) {
                        this.initialized = 0;
                    }
                    return null;
                }
                // Once the pass is cached, later checks return at once, including the ones
                // PageList makes on each item.
                if (shouldMemoize) {
                    this.initialized = 1;
                }
                return defaultInstance;
            }
            case 3: { // make immutable
                // The fields are only strings, so there is nothing to freeze.
                return null;
            }
            case 5: { // new builder
                return new Builder();
            }
            case 1: { // visit
                final Visitor visitor = (Visitor) arg1;
                final PageRecord other = (PageRecord) arg2;

                // In a merge, each string set in other replaces this one, and unset ones keep the
                // current value.
                name = visitor.visitString(
                        hasName(), name, other.hasName(), other.name);
                author = visitor.visitString(
                        hasAuthor(), author, other.hasAuthor(), other.author);
                summary = visitor.visitString(
                        hasSummary(), summary,
                        other.hasSummary(), other.summary);
                // Only a merge copies other's presence bits, so merged fields count as set.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    this.bits |= other.bits;
                }
                return this;
            }
            case 2: { // merge from stream
                final CodedInputStream stream = (CodedInputStream) arg1;
                final ExtensionRegistryLite registry = (ExtensionRegistryLite) arg2;

                boolean more = false;
                while (!more) {
                    try {
                        // Tags 10, 18 and 26 are fields 1, 2 and 3 as length-delimited strings
                        // (field << 3 | 2).
                        final int p = stream.readTag();
                        switch (p) {
                            case 0: {
                                more = true;
                                break;
                            }
                            case 10: {
                                // The value is read before the bit is set, so a failed read leaves
                                // presence unchanged.
                                final String value = stream.readString();

                                this.bits |= 0x00000001;
                                name = value;
                                break;
                            }
                            case 18: {
                                final String value = stream.readString();

                                this.bits |= 0x00000002;
                                author = value;
                                break;
                            }
                            case 26: {
                                final String value = stream.readString();

                                this.bits |= 0x00000004;
                                summary = value;
                                break;
                            }
                            default: {
                                // Unknown tags are stored in unknownFields; a false result ends
                                // the loop.
                                if (!parseUnknownField(p, stream)) {
                                    more = true;
                                }
                                break;
                            }
                        }
                    } catch (final InvalidProtocolBufferException e) {
                        // Checked exceptions are wrapped because dynamicMethod declares none.
                        throw new RuntimeException(e);
                    } catch (final IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()));
                    }
                }
            }
            // Also reached by falling through from case 2, which then returns the default
            // instance.
            case 6: { // get default instance
                return defaultInstance;
            }
            case 7: { // get parser
                // Lazy, once-only parser creation guarded by the class lock.
                if (parser == null) {
                    synchronized (PageRecord.class) {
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
        // Frozen at class load, before any builder or parser uses it.
        defaultInstance = new PageRecord();
        defaultInstance.makeImmutable();
    }

    public boolean hasName() {
        return (bits & 1) == 1;
    }

    public boolean hasAuthor() {
        return (bits & 2) == 2;
    }

    public boolean hasSummary() {
        return (bits & 4) == 4;
    }

    @Override
    public int getSerializedSize() {
        // -1 until first computed; the result is then cached.
        final int s = memoizedSerializedSize;
        if (s != -1) {
            return s;
        }

        int size = 0;

        // Each present string costs its tag, its length and its bytes. A record with only name "x"
        // is 1 + 1 + 1 = 3 bytes, plus any unknown fields.
        if ((bits & 1) == 1) {
            size += CodedOutputStream.computeStringSize(1, name);
        }
        if ((bits & 2) == 2) {
            size += CodedOutputStream.computeStringSize(2, author);
        }
        if ((bits & 4) == 4) {
            size += CodedOutputStream.computeStringSize(3, summary);
        }

        size += unknownFields.getSerializedSize();

        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {

        // Writes whatever the bits mark as present. It does not consult the initialized check, so
        // an incomplete record still serializes.
        if ((bits & 1) == 1) {
            output.writeString(1, name);
        }
        if ((bits & 2) == 2) {
            output.writeString(2, author);
        }
        if ((bits & 4) == 4) {
            output.writeString(3, summary);
        }

        unknownFields.writeTo(output);
    }

}
