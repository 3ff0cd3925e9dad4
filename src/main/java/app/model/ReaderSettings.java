package app.model;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Settings message. Title (bit 1) and count (bit 2) are required. The other fields are optional,
 * and tags is repeated.
 */
public final class ReaderSettings extends
        f.d.f.m_2<ReaderSettings, ReaderSettings.Builder> implements
        ReaderSettingsOrBuilder {

    public static final ReaderSettings defaultInstance;

    public byte initialized = -1;
    /**
     * Presence mask: 1 title, 2 count, 4 subtitle, 8 ratio, 16 enabled, 32 visible. Tags have no
     * bit.
     */
    public int bits;
    public String title = "";
    public int count;
    public String subtitle = "";
    /**
     * Shared empty list until the first add copies it.
     */
    public f.d.f.q.c<String> tags = (f.d.f.q.c<String>) (f.d.f.q.c) f.d.f.a0.d;
    public boolean enabled;
    public boolean visible;
    public float ratio;

    static {
        defaultInstance = new ReaderSettings();
        defaultInstance.g();
    }

    public static final class Builder
            extends f.d.f.m_2.b<ReaderSettings, Builder>
            implements ReaderSettingsOrBuilder {

        public Builder() {
            super(defaultInstance);
        }

    }

    /**
     * Null tags are rejected before the list is touched. Tags carry no presence bit; the list
     * itself records them.
     */
    public static void addTag(ReaderSettings settings, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Copies a frozen or shared list so the default instance is never changed.
        if (!((f.d.f.c) settings.tags).b) {
            settings.tags = f.d.f.m_2.a(settings.tags);
        }
        settings.tags.add(value);
    }

    public static void setTitle(ReaderSettings settings, String title) {
        if (title == null) {
            throw new NullPointerException();
        }
        // Setting the bit before storing makes even an empty title count as present.
        settings.bits |= 1;
        settings.title = title;
    }

    public static void setSubtitle(ReaderSettings settings, String subtitle) {
        if (subtitle == null) {
            throw new NullPointerException();
        }
        // Bit 4 marks subtitle as present.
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

    @Override
    public int getSerializedSize() {
        final int s = d;
        if (s != -1) {
            return s;
        }

        int size = 0;

        if ((bits & 1) == 1) {
            size += CodedOutputStream.b(1, title);
        }
        if ((bits & 2) == 2) {
            size += CodedOutputStream.e(2, count);
        }
        if ((bits & 4) == 4) {
            size += CodedOutputStream.b(3, subtitle);
        }

        // Tags are measured as bare strings, length plus bytes. Their tag bytes are added
        // separately below.
        int dataSize = 0;

        for (int i = 0; i < tags.size(); i++) {
            dataSize += CodedOutputStream.b(tags.get(i));
        }

        size += dataSize;
        // Field 4's tag, 34, fits in one varint byte, so each element adds exactly 1. For example,
        // tags "a" and "bc" give 2 + 3 + 2 = 7 bytes.
        size += 1 * tags.size();

        if ((bits & 16) == 16) {
            size += CodedOutputStream.b(6, enabled);
        }
        if ((bits & 32) == 32) {
            size += CodedOutputStream.b(7, visible);
        }
        // Ratio is fixed32: the tag size plus 4 bytes, whatever the value.
        if ((bits & 8) == 8) {
            size += CodedOutputStream.g(8) + 4;
        }

        size += c_3.a();

        return d = size;
    }

    @Override
    public void a(CodedOutputStream output) {

        if ((bits & 1) == 1) {
            output.a(1, title);
        }
        if ((bits & 2) == 2) {
            output.b(2, count);
        }
        if ((bits & 4) == 4) {
            output.a(3, subtitle);
        }

        // Each tag string is written with its own field-4 tag. Order is kept and duplicates are
        // kept.
        for (int i = 0; i < tags.size(); i++) {
            output.a(4, tags.get(i));
        }

        // The wire order runs 6, 7, then 8, so ratio is written after the booleans even though its
        // bit is 8.
        if ((bits & 16) == 16) {
            output.a(6, enabled);
        }
        if ((bits & 32) == 32) {
            output.a(7, visible);
        }
        if ((bits & 8) == 8) {
            // Raw bits keep NaN payloads as they are, which pairs with intBitsToFloat on read.
            output.a(8, Float.floatToRawIntBits(ratio));
        }

        c_3.a(output);
    }

    @Override
    public final Object a(
            f.d.f.m_2.j_2 method, Object arg1, Object arg2) {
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

                // Title and count are the required fields. Subtitle, ratio, booleans and tags are
                // never checked.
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
                ((f.d.f.c) tags).b = false;
                return null;
            }
            case 5: { // new builder
                return new Builder();
            }
            case 1: { // visit
                final f.d.f.m_2.k_2 visitor = (f.d.f.m_2.k_2) arg1;
                final ReaderSettings other = (ReaderSettings) arg2;

                title = visitor.a(
                        hasTitle(), title, other.hasTitle(), other.title);
                count = visitor.a(
                        hasCount(), count, other.hasCount(), other.count);
                subtitle = visitor.a(
                        (bits & 4) == 4, subtitle,
                        (other.bits & 4) == 4, other.subtitle);
                ratio = visitor.a(
                        hasRatio(), ratio, other.hasRatio(), other.ratio);
                tags = visitor.a(tags, other.tags);
                enabled = visitor.a(
                        (bits & 16) == 16, enabled,
                        (other.bits & 16) == 16, other.enabled);
                visible = visitor.a(
                        (bits & 32) == 32, visible,
                        (other.bits & 32) == 32, other.visible);
                // The mask is merged only for this visitor. All six bits are ORed together.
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
                                title = value;
                                break;
                            }
                            // Tag 16 is field 2 as a varint.
                            case 16: {
                                this.bits |= 0x00000002;
                                count = stream.h();
                                break;
                            }
                            case 26: {
                                final String value = stream.k();
                                this.bits |= 0x00000004;
                                subtitle = value;
                                break;
                            }
                            // Tag 34 is field 4, length-delimited. Each occurrence appends one
                            // tag.
                            case 34: {
                                final String value = stream.k();
                                if (!((f.d.f.c) tags).b) {
                                    tags = f.d.f.m_2.a(tags);
                                }

                                tags.add(value);
                                break;
                            }
                            // Tags 48 and 56 are fields 6 and 7 as varint booleans.
                            case 48: {
                                this.bits |= 0x00000010;
                                enabled = stream.b();
                                break;
                            }
                            case 56: {
                                this.bits |= 0x00000020;
                                visible = stream.b();
                                break;
                            }
                            // Tag 69 is field 8 with wire type 5: four little-endian bytes holding
                            // the float's bits.
                            case 69: {
                                this.bits |= 0x00000008;
                                ratio = Float.intBitsToFloat(
                                        stream.f());
                                break;
                            }
                            default: {
                                // An end-group tag stops the loop. Other unknown fields are left
                                // to the base class.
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
                // Double-checked lazy parser. The volatile field sits at the bottom of the class.
                if (parser == null) {
                    synchronized (ReaderSettings.class) {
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

    public static volatile f.d.f.z<ReaderSettings> parser;

}
