/*
 * Holds an ordered list of file-entry messages as one protobuf-lite message whose only field,
 * number 1, is repeated. Builder.addFiles and the stream-merge branch of dynamicMethod both copy
 * the shared empty list before the first add, then append to it. writeTo emits each entry as a
 * separate field-1 record, and getSerializedSize sums the same pieces. Each entry is parsed with
 * FileEntry's parser, so its fields follow that class's rules.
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

public final class FileList extends GeneratedMessageLite<FileList, FileList.Builder>
        implements FileListOrBuilder {
    public static final FileList defaultInstance;

    /**
     * Starts as the library's shared empty list, which cannot be modified. Every add first swaps
     * in a mutable copy.
     */
    public ProtobufList<FileEntry> files = GeneratedMessageLite.<FileEntry>emptyProtobufList();

    static {
        defaultInstance = new FileList();
        defaultInstance.makeImmutable();
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<FileList, Builder>
            implements FileListOrBuilder {

        public Builder() {
            super(defaultInstance);
        }

        public Builder addFiles(FileEntry value) {
            copyOnWrite();
            // Without this copy, the add would hit the shared empty list or a frozen one.
            if (!instance.files.isModifiable()) {
                instance.files = mutableCopy(instance.files);
            }
            instance.files.add(value);
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 4: { // new mutable instance
                return new FileList();
            }
            case 0: { // is initialized
                // Entries are not checked, so any list counts as initialized.
                return defaultInstance;
            }
            case 3: { // make immutable
                // Freezes the list so a built or parsed message rejects further adds.
                files.makeImmutable();
                return null;
            }
            case 5: { // new builder
                return new Builder();
            }
            case 1: { // visit
                final Visitor visitor = (Visitor) arg1;
                final FileList other = (FileList) arg2;

                // In a merge, the result holds this list's entries followed by other's.
                files = visitor.visitList(files, other.files);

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
                                if (!files.isModifiable()) {
                                    files = mutableCopy(files);
                                }

                                // Each field-1 record (tag 10) is read as one length-delimited
                                // FileEntry and appended, which keeps stream order.
                                files.add(stream.readMessage(
                                        FileEntry.defaultInstance.getParserForType(),
                                        registry));
                                break;
                            }
                            default: {
                                if (!parseUnknownField(p, stream)) {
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
            // Also reached by falling through from case 2, so a stream merge returns the default
            // instance.
            case 6: { // get default instance
                return defaultInstance;
            }
            case 7: { // get parser
                // Built lazily, once, under the class lock. The volatile field makes the finished
                // parser visible to other threads.
                if (parser == null) {
                    synchronized (FileList.class) {
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(defaultInstance);
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }

    public static volatile Parser<FileList> parser;

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {

        // Writes one field-1 record per entry, in list order. An empty list writes only the
        // unknown fields.
        for (int i = 0; i < files.size(); i++) {
            output.writeMessage(1, files.get(i));
        }

        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int s = memoizedSerializedSize;
        if (s != -1) return s;

        s = 0;

        for (int i = 0; i < files.size(); i++) {
            // Each entry costs its tag, a length prefix and its body. The body size comes from the
            // entry's own memoized getSerializedSize.
            s += CodedOutputStream.computeMessageSize(1, files.get(i));
        }

        s += unknownFields.getSerializedSize();

        return memoizedSerializedSize = s;
    }
}
