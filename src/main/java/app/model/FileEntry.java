/*
 * Holds one file record as a protobuf-lite message with a name, a path, a timestamp and a byte
 * payload, and converts it to and from the wire format. Every setter marks one bit in bits.
 * getSerializedSize, writeTo and the stream-merge branch of dynamicMethod use those bits to decide
 * which fields exist. The library drives instance creation, builders, merging, freezing and the
 * shared parser through the ordinal cases of dynamicMethod. All of these start from
 * defaultInstance, so it is built and frozen at class load.
 */
package app.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class FileEntry extends
        GeneratedMessageLite<FileEntry, FileEntry.Builder> implements
        FileEntryOrBuilder {

    /**
     * Shared empty, frozen message. Every Builder starts from it, the parser is built on it, and
     * dynamicMethod returns it as the non-null answer to the initialized check.
     */
    public static final FileEntry defaultInstance;

    /**
     * Presence flags, one per field: 1 name, 2 path, 4 timestamp, 8 data. After setName and
     * setData, bits is 9, so only fields 1 and 5 are sized and written.
     */
    public int bits;
    public String name = "";
    public String path = "";
    public long timestamp;
    public ByteString data = ByteString.EMPTY;

    static {
        defaultInstance = new FileEntry();
        defaultInstance.makeImmutable();
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<FileEntry, Builder>
            implements FileEntryOrBuilder {

        public Builder() {
            super(defaultInstance);
        }

        public Builder setName(String value) {
            // Runs before the write so the builder never alters an instance it has already built
            // or handed out.
            copyOnWrite();
            FileEntry.setName(instance, value);
            return this;
        }

        public Builder setPath(String value) {
            copyOnWrite();
            FileEntry.setPath(instance, value);
            return this;
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            // Timestamp has no static helper, so bit 4 is set here. A primitive needs no null
            // check.
            instance.bits |= 4;
            instance.timestamp = value;
            return this;
        }

        public Builder setData(ByteString value) {
            copyOnWrite();
            FileEntry.setData(instance, value);
            return this;
        }
    }

    /**
     * Used by the builder and usable on any mutable entry. The null check runs first, so a null
     * name throws and leaves both name and bit 1 unchanged.
     */
    public static void setName(FileEntry entry, String name) {
        if (name == null) {
            throw new NullPointerException();
        }
        entry.bits |= 1;
        entry.name = name;
    }

    public static void setPath(FileEntry entry, String path) {
        if (path == null) {
            throw new NullPointerException();
        }
        entry.bits |= 2;
        entry.path = path;
    }

    public boolean hasData() {
        return (bits & 8) == 8;
    }

    public boolean hasTimestamp() {
        return (bits & 4) == 4;
    }

    public boolean hasPath() {
        return (bits & 2) == 2;
    }

    public static void setData(FileEntry entry, ByteString data) {
        if (data == null) {
            throw new NullPointerException();
        }
        entry.bits |= 8;
        entry.data = data;
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size is not yet computed. Later calls reuse the cached size, so fields must
        // not change once it has been taken.
        final int s = memoizedSerializedSize;
        if (s != -1) {
            return s;
        }

        int size = 0;

        if ((bits & 1) == 1) {
            // A set field costs its tag, its length and its bytes even when empty: name "ab" adds
            // 1 + 1 + 2 = 4 bytes.
            size += CodedOutputStream.computeStringSize(1, name);
        }
        if ((bits & 2) == 2) {
            size += CodedOutputStream.computeStringSize(2, path);
        }
        if ((bits & 4) == 4) {
            size += CodedOutputStream.computeInt64Size(3, timestamp);
        }
        if ((bits & 8) == 8) {
            size += CodedOutputStream.computeBytesSize(5, data);
        }

        size += unknownFields.getSerializedSize();

        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {

        // Writes exactly the fields that getSerializedSize counted, in field-number order. Both
        // methods must test the same bits, or the size reported to callers will not match the
        // bytes written.
        if ((bits & 1) == 1) {
            output.writeString(1, name);
        }
        if ((bits & 2) == 2) {
            output.writeString(2, path);
        }
        if ((bits & 4) == 4) {
            output.writeInt64(3, timestamp);
        }
        if ((bits & 8) == 8) {
            output.writeBytes(5, data);
        }

        unknownFields.writeTo(output);
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 4: { // new mutable instance
                return new FileEntry();
            }
            case 0: { // is initialized
                // No field is required, so the check always passes by returning a non-null value,
                // and arg1 is ignored.
                return defaultInstance;
            }
            case 3: { // make immutable
                return null;
            }
            case 5: { // new builder
                return new Builder();
            }
            case 1: { // visit
                final Visitor visitor = (Visitor) arg1;
                final FileEntry other = (FileEntry) arg2;

                // Each call gives the visitor both presence flags and both values, and keeps the
                // value it returns. In a merge, a field set in other replaces this one.
                name = visitor.visitString(
                        (bits & 1) == 1, name,
                        (other.bits & 1) == 1, other.name);
                path = visitor.visitString(
                        hasPath(), path, other.hasPath(), other.path);
                timestamp = visitor.visitLong(
                        hasTimestamp(), timestamp,
                        other.hasTimestamp(), other.timestamp);
                data = visitor.visitByteString(
                        hasData(), data,
                        other.hasData(), other.data);
                // Only a merge copies other's presence bits, so a field taken from other is also
                // marked as set here. For any other visitor, bits stays as it was.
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
                        // A tag packs the field number and wire type as number << 3 | type. A tag
                        // of 0 means the input has ended.
                        final int p = stream.readTag();
                        switch (p) {
                            case 0: {
                                more = true;
                                break;
                            }
                            // 10 = 1 << 3 | 2, field 1 as a length-delimited string. The value is
                            // read before the bit is set, so a failed read leaves bit 1 untouched.
                            case 10: {
                                final String value = stream.readString();

                                this.bits |= 0x00000001;
                                name = value;
                                break;
                            }
                            case 18: {
                                final String value = stream.readString();

                                this.bits |= 0x00000002;
                                path = value;
                                break;
                            }
                            // 24 = 3 << 3 | 0, read as a varint. The 42 below is 5 << 3 | 2,
                            // length-delimited bytes.
                            case 24: {
                                this.bits |= 0x00000004;
                                timestamp = stream.readInt64();
                                break;
                            }
                            case 42: {
                                this.bits |= 0x00000008;
                                data = stream.readBytes();
                                break;
                            }
                            default: {
                                // An unrecognized tag is stored in unknownFields. When
                                // parseUnknownField returns false, as for an end-group tag, the
                                // loop stops.
                                if (!parseUnknownField(p, stream)) {
                                    more = true;
                                }
                                break;
                            }
                        }
                    } catch (final InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors leave
                        // wrapped in a RuntimeException. Other I/O errors are first recast as
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e);
                    } catch (final IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()));
                    }
                }
            }
            // Also reached by falling through from case 2 once its loop ends, so a stream merge
            // returns the default instance.
            case 6: { // get default instance
                return defaultInstance;
            }
            case 7: { // get parser
                // Double-checked creation: the volatile field lets the fast path skip the lock,
                // and the second test under the lock keeps two threads from each building a
                // parser.
                if (parser == null) {
                    synchronized (FileEntry.class) {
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

    public static volatile Parser<FileEntry> parser;

}
