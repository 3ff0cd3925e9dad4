package app.model;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * List of FileEntry in field 1. It always counts as initialized, because entries have no required
 * fields.
 */
public final class FileList extends f.d.f.m_2<FileList, FileList.Builder>
        implements FileListOrBuilder {
    public static final FileList defaultInstance;

    /**
     * Shared empty list, copied before the first add.
     */
    public f.d.f.q.c<FileEntry> files = (f.d.f.q.c<FileEntry>) (f.d.f.q.c) f.d.f.a0.d;

    static {
        defaultInstance = new FileList();
        defaultInstance.g();
    }

    public static final class Builder
            extends f.d.f.m_2.b<FileList, Builder>
            implements FileListOrBuilder {

        public Builder() {
            super(defaultInstance);
        }
    }

    @Override
    public final Object a(f.d.f.m_2.j_2 method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 4: { // new mutable instance
                return new FileList();
            }
            case 0: { // is initialized
                return defaultInstance;
            }
            case 3: { // make immutable
                ((f.d.f.c) files).b = false;
                return null;
            }
            case 5: { // new builder
                return new Builder();
            }
            case 1: { // visit
                final f.d.f.m_2.k_2 visitor = (f.d.f.m_2.k_2) arg1;
                final FileList other = (FileList) arg2;

                files = visitor.a(files, other.files);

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
                                // A frozen or shared list is swapped for a mutable copy before
                                // adding.
                                if (!((f.d.f.c) files).b) {
                                    files = f.d.f.m_2.a(files);
                                }

                                // One entry per tag-10 occurrence, parsed into a fresh instance
                                // and appended in wire order.
                                files.add(stream.a(
                                        FileEntry.defaultInstance.e(),
                                        registry));
                                break;
                            }
                            default: {
                                if (!a(p, stream)) {
                                    more = true; // Stop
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
                // Double-checked lazy parser, relying on the volatile field.
                if (parser == null) {
                    synchronized (FileList.class) {
                        if (parser == null) {
                            parser = new f.d.f.m_2.c<>(defaultInstance);
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }

    public static volatile f.d.f.z<FileList> parser;

    @Override
    public void a(CodedOutputStream output) throws CodedOutputStream.OutOfSpaceException {

        // Entries are written in list order, each with its own tag and length prefix.
        for (int i = 0; i < files.size(); i++) {
            output.a(1, files.get(i));
        }

        c_3.a(output);
    }

    @Override
    public int getSerializedSize() {
        // The cached size is reused until d is reset. It does not follow later list changes.
        int s = d;
        if (s != -1) return s;

        s = 0;

        for (int i = 0; i < files.size(); i++) {
            s += CodedOutputStream.b(1, files.get(i));
        }

        s += c_3.a();

        return d = s;
    }
}
