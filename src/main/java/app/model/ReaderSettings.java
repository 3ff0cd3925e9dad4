/*
 * Holds reader settings as a protobuf-lite message: a required title and count, plus optional
 * subtitle, enabled and visible flags, a float ratio and a repeated list of string tags. Builder
 * setters, some through static helpers, set one presence bit per scalar field. Tags count as
 * present when the list is non-empty. getSerializedSize and writeTo must walk the same fields and
 * bits, and the stream-merge branch of dynamicMethod reverses writeTo. The initialized check tests
 * only title and count, and may cache its answer in initialized.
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

public final class ReaderSettings extends
        GeneratedMessageLite<ReaderSettings, ReaderSettings.Builder> implements
        ReaderSettingsOrBuilder {

    public static final ReaderSettings defaultInstance;

    /**
     * Cached initialized answer: -1 unknown, 0 failed, 1 passed.
     */
    public byte initialized = -1;
    /**
     * Presence flags: 1 title, 2 count, 4 subtitle, 8 ratio, 16 enabled, 32 visible. The ratio bit
     * is not in field-number order. Setting title, count and ratio gives 11.
     */
    public int bits;
    public String title = "";
    public int count;
    public String subtitle = "";
    /**
     * Repeated field 4, with no presence bit. It starts as the shared empty, unmodifiable list.
     */
    public ProtobufList<String> tags = GeneratedMessageLite.<String>emptyProtobufList();
    public boolean enabled;
    public boolean visible;
    /**
     * Sent as the raw float bits in a fixed32, field 8.
     */
    public float ratio;

    static {
        defaultInstance = new ReaderSettings();
        // Freezing the shared instance also freezes its tags list.
        defaultInstance.makeImmutable();
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<ReaderSettings, Builder>
            implements ReaderSettingsOrBuilder {

        /**
         * Starts from the default instance. Each setter's copyOnWrite makes a private mutable copy
         * first.
         */
        public Builder() {
            super(defaultInstance);
        }

        public Builder setTitle(String value) {
            copyOnWrite();
            ReaderSettings.setTitle(instance, value);
            return this;
        }

        public Builder setCount(int value) {
            copyOnWrite();
            // Primitive setters mark their bit inline. A value of 0 still counts as set and is
            // written.
            instance.bits |= 2;
            instance.count = value;
            return this;
        }

        public Builder setSubtitle(String value) {
            copyOnWrite();
            ReaderSettings.setSubtitle(instance, value);
            return this;
        }

        /**
         * Appends one tag through addTag, which rejects null and copies the list if it is still
         * shared or frozen.
         */
        public Builder addTags(String value) {
            copyOnWrite();
            ReaderSettings.addTag(instance, value);
            return this;
        }

        public Builder setRatio(float value) {
            copyOnWrite();
            instance.bits |= 8;
            instance.ratio = value;
            return this;
        }

        public Builder setEnabled(boolean value) {
            copyOnWrite();
            instance.bits |= 16;
            instance.enabled = value;
            return this;
        }

        public Builder setVisible(boolean value) {
            copyOnWrite();
            instance.bits |= 32;
            instance.visible = value;
            return this;
        }

    }

    /**
     * Null is rejected before the copy, so a failed call leaves the list as it was.
     */
    public static void addTag(ReaderSettings settings, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (!settings.tags.isModifiable()) {
            settings.tags = mutableCopy(settings.tags);
        }
        settings.tags.add(value);
    }

    /**
     * Static helper for the builder: a null title throws before bit 1 or title changes.
     */
    public static void setTitle(ReaderSettings settings, String title) {
        if (title == null) {
            throw new NullPointerException();
        }
        settings.bits |= 1;
        settings.title = title;
    }

    public static void setSubtitle(ReaderSettings settings, String subtitle) {
        if (subtitle == null) {
            throw new NullPointerException();
        }
        settings.bits |= 4;
        settings.subtitle = subtitle;
    }

    public boolean hasTitle() {
        return (bits & 1) == 1;
    }

    public boolean hasCount() {
        return (bits & 2) == 2;
    }

    public boolean hasRatio() {
        return (bits & 8) == 8;
    }

    /**
     * Returns 0.0 when ratio was never set; use hasRatio to tell that apart from an explicit 0.
     */
    public float getRatio() {
        return ratio;
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Returns the field itself, not a copy. After makeImmutable, that list rejects changes.
     */
    public java.util.List<String> getTagsList() {
        return tags;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getVisible() {
        return visible;
    }

    @Override
    public int getSerializedSize() {
        // -1 until computed; later calls reuse the cached size.
        final int s = memoizedSerializedSize;
        if (s != -1) {
            return s;
        }

        int size = 0;

        if ((bits & 1) == 1) {
            size += CodedOutputStream.computeStringSize(1, title);
        }
        if ((bits & 2) == 2) {
            // Count is a varint int32. A count of 5 costs 1 tag byte + 1 = 2 bytes, while a
            // negative count is sign-extended to 10 bytes, 11 in all.
            size += CodedOutputStream.computeInt32Size(2, count);
        }
        if ((bits & 4) == 4) {
            size += CodedOutputStream.computeStringSize(3, subtitle);
        }

        // The tag payloads are summed first without their tags, then one tag byte is added for
        // each.
        int dataSize = 0;

        for (int i = 0; i < tags.size(); i++) {
            dataSize += CodedOutputStream.computeStringSizeNoTag(tags.get(i));
        }

        size += dataSize;
        // Field 4's tag (34) fits in one byte, hence 1 per element. Tags "a" and "bc" give (1+1) +
        // (1+2) = 5, plus 2 = 7 bytes.
        size += 1 * tags.size();

        if ((bits & 16) == 16) {
            size += CodedOutputStream.computeBoolSize(6, enabled);
        }
        if ((bits & 32) == 32) {
            size += CodedOutputStream.computeBoolSize(7, visible);
        }
        if ((bits & 8) == 8) {
            // A fixed32 always takes 4 bytes after a one-byte tag, 5 in all, whatever the ratio.
            size += CodedOutputStream.computeTagSize(8) + 4;
        }

        size += unknownFields.getSerializedSize();

        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {

        if ((bits & 1) == 1) {
            output.writeString(1, title);
        }
        if ((bits & 2) == 2) {
            output.writeInt32(2, count);
        }
        if ((bits & 4) == 4) {
            output.writeString(3, subtitle);
        }

        // Each tag is written as its own field-4 record, matching the one-tag-byte-per-element sum
        // in getSerializedSize.
        for (int i = 0; i < tags.size(); i++) {
            output.writeString(4, tags.get(i));
        }

        if ((bits & 16) == 16) {
            output.writeBool(6, enabled);
        }
        if ((bits & 32) == 32) {
            output.writeBool(7, visible);
        }
        if ((bits & 8) == 8) {
            // Raw bits keep the exact float, NaN payload included, and the parser turns them back
            // with intBitsToFloat.
            output.writeFixed32(8, Float.floatToRawIntBits(ratio));
        }

        unknownFields.writeTo(output);
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 4: { // new mutable instance
                return new ReaderSettings();
            }
            case 0: { // is initialized
                final byte initialized = this.initialized;
                if (initialized == 1) {
                    return defaultInstance;
                } else if (initialized == 0) {
                    return null;
                }

                final boolean shouldMemoize = (Boolean) arg1;

                // Only title and count are required. With bits 1 (title alone), the count test
                // fails and null is returned.
                if (!hasTitle()) {
                    if (shouldMemoize) {
                        this.initialized = 0;
                    }
                    return null;
                }
                if (!hasCount()) {
                    if (shouldMemoize) {
                        this.initialized = 0;
                    }
                    return null;
                }
                if (shouldMemoize) {
                    this.initialized = 1;
                }
                return defaultInstance;
            }
            case 3: { // make immutable
                // Tags is the only list, so it is the only thing to freeze.
                tags.makeImmutable();
                return null;
            }
            case 5: { // new builder
                return new Builder();
            }
            case 1: { // visit
                final Visitor visitor = (Visitor) arg1;
                final ReaderSettings other = (ReaderSettings) arg2;

                // In a merge, each scalar set in other replaces this one, unset ones keep their
                // value, and tags are appended.
                title = visitor.visitString(
                        hasTitle(), title, other.hasTitle(), other.title);
                count = visitor.visitInt(
                        hasCount(), count, other.hasCount(), other.count);
                subtitle = visitor.visitString(
                        (bits & 4) == 4, subtitle,
                        (other.bits & 4) == 4, other.subtitle);
                ratio = visitor.visitFloat(
                        hasRatio(), ratio, other.hasRatio(), other.ratio);
                tags = visitor.visitList(tags, other.tags);
                enabled = visitor.visitBoolean(
                        (bits & 16) == 16, enabled,
                        (other.bits & 16) == 16, other.enabled);
                visible = visitor.visitBoolean(
                        (bits & 32) == 32, visible,
                        (other.bits & 32) == 32, other.visible);
                // Only a merge copies other's presence bits, so merged fields stay marked as set.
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
                        // A tag is field << 3 | wire type; 0 means end of input.
                        final int p = stream.readTag();
                        switch (p) {
                            case 0: {
                                more = true;
                                break;
                            }
                            case 10: {
                                final String value = stream.readString();
                                this.bits |= 0x00000001;
                                title = value;
                                break;
                            }
                            // 16 = 2 << 3 | 0, count as a varint.
                            case 16: {
                                this.bits |= 0x00000002;
                                count = stream.readInt32();
                                break;
                            }
                            case 26: {
                                final String value = stream.readString();
                                this.bits |= 0x00000004;
                                subtitle = value;
                                break;
                            }
                            // 34 = 4 << 3 | 2. Each record adds one tag to the list, copying the
                            // shared list first, and sets no presence bit.
                            case 34: {
                                final String value = stream.readString();
                                if (!tags.isModifiable()) {
                                    tags = mutableCopy(tags);
                                }

                                tags.add(value);
                                break;
                            }
                            // 48 and 56 are fields 6 and 7 as varint booleans.
                            case 48: {
                                this.bits |= 0x00000010;
                                enabled = stream.readBool();
                                break;
                            }
                            case 56: {
                                this.bits |= 0x00000020;
                                visible = stream.readBool();
                                break;
                            }
                            // 69 = 8 << 3 | 5, field 8 as a fixed32, decoded back to the float.
                            case 69: {
                                this.bits |= 0x00000008;
                                ratio = Float.intBitsToFloat(
                                        stream.readFixed32());
                                break;
                            }
                            default: {
                                // Unknown tags are stored so writeTo can emit them again; a false
                                // result ends the loop.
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
            // Also reached by falling through from case 2, so a stream merge returns the default
            // instance.
            case 6: { // get default instance
                return defaultInstance;
            }
            case 7: { // get parser
                // Created lazily, once, under the class lock; the volatile field publishes it to
                // other threads.
                if (parser == null) {
                    synchronized (ReaderSettings.class) {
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

    public static volatile Parser<ReaderSettings> parser;

}
