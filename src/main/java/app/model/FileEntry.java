package app.model;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * File record with no required fields, so isInitialized always reports true.
 */
public final class FileEntry extends
        f.d.f.m_2<FileEntry, FileEntry.Builder> implements
        FileEntryOrBuilder {

    public static final FileEntry defaultInstance;

    /**
     * Presence mask: 1 name, 2 path, 4 timestamp, 8 data.
     */
    public int bits;
    public String name = "";
    public String path = "";
    public long timestamp;
    /**
     * Starts as the empty byte string constant rather than null.
     */
    public f.d.f.h_2 data = f.d.f.h_2.c;

    static {
        defaultInstance = new FileEntry();
        defaultInstance.g();
    }

    public static final class Builder
            extends f.d.f.m_2.b<FileEntry, Builder>
            implements FileEntryOrBuilder {

        public Builder() {
            super(defaultInstance);
        }

    }

    /**
     * Null is rejected. An empty name is allowed and counts as present.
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

    /**
     * Null data is rejected. Empty data still sets bit 8.
     */
    public static void setData(FileEntry entry, f.d.f.h_2 data) {
        if (data == null) {
            throw new NullPointerException();
        }
        entry.bits |= 8;
        entry.data = data;
    }

    @Override
    public int getSerializedSize() {
        final int s = d;
        if (s != -1) {
            return s;
        }

        int size = 0;

        if ((bits & 1) == 1) {
            size += CodedOutputStream.b(1, name);
        }
        if ((bits & 2) == 2) {
            size += CodedOutputStream.b(2, path);
        }
        if ((bits & 4) == 4) {
            // Timestamp is a varint, so its size depends on the value. Negative longs take the
            // full 10 bytes.
            size += CodedOutputStream.d(3, timestamp);
        }
        if ((bits & 8) == 8) {
            // Data is field 5 and counts its tag, a length prefix and the raw bytes.
            size += CodedOutputStream.b(5, data);
        }

        size += c_3.a();

        return d = size;
    }

    @Override
    public void a(CodedOutputStream output) throws CodedOutputStream.OutOfSpaceException {

        if ((bits & 1) == 1) {
            output.a(1, name);
        }
        if ((bits & 2) == 2) {
            output.a(2, path);
        }
        if ((bits & 4) == 4) {
            // The number here must match tag 24 read in the merge loop, field 3 as a varint.
            output.b(3, timestamp);
        }
        if ((bits & 8) == 8) {
            output.a(5, data);
        }

        c_3.a(output);
    }

    @Override
    public final Object a(
            f.d.f.m_2.j_2 method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 4: { // new mutable instance
                return new FileEntry();
            }
            case 0: { // is initialized
                // No required fields, so there is nothing to check and no cached flag.
                return defaultInstance;
            }
            case 3: { // make immutable
                // Fields are strings, a long and a byte string, so there is nothing to freeze.
                return null;
            }
            case 5: { // new builder
                return new Builder();
            }
            case 1: { // visit
                final f.d.f.m_2.k_2 visitor = (f.d.f.m_2.k_2) arg1;
                final FileEntry other = (FileEntry) arg2;

                name = visitor.a(
                        (bits & 1) == 1, name,
                        (other.bits & 1) == 1, other.name);
                path = visitor.a(
                        hasPath(), path, other.hasPath(), other.path);
                timestamp = visitor.a(
                        hasTimestamp(), timestamp,
                        other.hasTimestamp(), other.timestamp);
                data = visitor.a(
                        hasData(), data,
                        other.hasData(), other.data);
                // The mask is merged only for this visitor.
                if (visitor == f.d.f.m_2.i_2.a) {
                    this.bits |= other.bits;
                }
                return this;
            }
            case 2: { // merge from stream
                final f.d.f.i_2 stream = (f.d.f.i_2) arg1;
                final f.d.f.k_2 registry = (f.d.f.k_2) arg2;

                boolean more = false;
                while (!more) {
                    try {
                        final int p = stream.m();
                        switch (p) {
                            case 0: {
                                more = true;
                                break;
                            }
                            case 10: {
                                final String value = stream.k();

                                this.bits |= 0x00000001;
                                name = value;
                                break;
                            }
                            case 18: {
                                final String value = stream.k();

                                this.bits |= 0x00000002;
                                path = value;
                                break;
                            }
                            // Tag 24 is field 3, varint.
                            case 24: {
                                this.bits |= 0x00000004;
                                timestamp = stream.i();
                                break;
                            }
                            // Tag 42 is field 5, length-delimited bytes. Field number 4 is not
                            // read here.
                            case 42: {
                                this.bits |= 0x00000008;
                                data = stream.c();
                                break;
                            }
                            default: {
                                // Unknown fields go to the base class. An end-group tag ends the
                                // loop.
                                if (!a(p, stream)) {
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
            // The merge case falls through to here after its loop.
            case 6: { // get default instance
                return defaultInstance;
            }
            case 7: { // get parser
                // Double-checked lazy parser, published through the volatile field.
                if (parser == null) {
                    synchronized (FileEntry.class) {
                        if (parser == null) {
                            parser = new f.d.f.m_2.c<>(
                                    defaultInstance);
                        }
                    }
                }
                return parser;
            }
        }

        throw new UnsupportedOperationException();
    }

    public static volatile f.d.f.z<FileEntry> parser;

}
