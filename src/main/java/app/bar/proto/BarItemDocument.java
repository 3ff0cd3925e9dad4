/*
 * Holds one bar item as a protobuf-lite message with six optional scalar fields and a repeated
 * list of tags. It can be built, serialized, sized, parsed, merged and frozen. Builder setters
 * mark each scalar field in bitField0, and writeTo and getSerializedSize emit only marked fields,
 * so a field set to its default value still goes on the wire. dynamicMethod is the single entry
 * the protobuf runtime calls to create, build, merge, parse and freeze instances. DEFAULT_INSTANCE
 * is frozen in the static block, so the builder and the parser copy the tag list before adding to
 * it.
 */
package app.bar.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Bar item message: a bundled ingredient (R.raw.ingredients) and a stored "BarItem:<id>" object.
 * Fields: 1 name (id), 2 label, 3 description, 4 tags, 5 status, 6 image, 7 alt_image.
 */
public final class BarItemDocument extends GeneratedMessageLite<BarItemDocument, BarItemDocument.BarItemDocumentBuilder> {
  /**
   * Shared, frozen, empty message. IS_INITIALIZED and parsing also return it, but only as a
   * non-null marker, not as data.
   */
  public static final BarItemDocument DEFAULT_INSTANCE = new BarItemDocument();
  /**
   * Created lazily under the class lock in GET_PARSER. It is volatile so the unlocked null test
   * sees a fully built parser.
   */
  public static volatile Parser<BarItemDocument> PARSER = null;

  /**
   * Presence bits are 1 name, 2 label, 4 description, 8 status, 16 image and 32 altImage. The tag
   * list has no bit and is written element by element.
   */
  public int bitField0;
  public String name = "";
  public String label = "";
  public String description = "";
  public ProtobufList<String> tags = GeneratedMessageLite.<String>emptyProtobufList();
  /**
   * Holds the raw enum number. Parsing stores only numbers that Status knows here and sends others
   * to the unknown fields.
   */
  public int status;
  public String image = "";
  public String altImage = "";

  /**
   * Maps the stored number back to the enum. An unset field reads as INITIAL because status starts
   * at 0, and so does any number that forNumber does not know.
   */
  public Status getStatus() {
    Status result = Status.forNumber(status);
    return result == null ? Status.INITIAL : result;
  }

  public boolean hasLabel() {
    return (bitField0 & 2) == 2;
  }

  public boolean hasDescription() {
    return (bitField0 & 4) == 4;
  }

  public boolean hasImage() {
    return (bitField0 & 16) == 16;
  }

  public boolean hasAltImage() {
    return (bitField0 & 32) == 32;
  }

  public int getTagsCount() {
    return tags.size();
  }

  /**
   * Returns the live list itself. It cannot be changed once the message is frozen.
   */
  public java.util.List<String> getTagsList() {
    return tags;
  }

  public String getLabel() {
    return label;
  }

  public String getDescription() {
    return description;
  }

  public String getImage() {
    return image;
  }

  public String getAltImage() {
    return altImage;
  }

  public static final class BarItemDocumentBuilder extends
      GeneratedMessageLite.Builder<BarItemDocument, BarItemDocumentBuilder> {
    private BarItemDocumentBuilder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * Each setter calls copyOnWrite first so the instance being built is not shared with an
     * already built message, then sets the presence bit and the value.
     */
    public BarItemDocumentBuilder setName(String value) {
      copyOnWrite();
      instance.bitField0 |= 1;
      instance.name = value;
      return this;
    }

    public BarItemDocumentBuilder setLabel(String value) {
      copyOnWrite();
      instance.bitField0 |= 2;
      instance.label = value;
      return this;
    }

    public BarItemDocumentBuilder setDescription(String value) {
      copyOnWrite();
      instance.bitField0 |= 4;
      instance.description = value;
      return this;
    }

    /**
     * The list may still be the frozen empty list from the default instance, so it is replaced by
     * a mutable copy before the first add.
     */
    public BarItemDocumentBuilder addTags(String value) {
      copyOnWrite();
      if (!instance.tags.isModifiable()) {
        instance.tags = mutableCopy(instance.tags);
      }
      instance.tags.add(value);
      return this;
    }

    /**
     * Stores the enum's number, not the enum, so the same int field can hold the numbers read from
     * the wire.
     */
    public BarItemDocumentBuilder setStatus(Status value) {
      copyOnWrite();
      instance.bitField0 |= 8;
      instance.status = value.number;
      return this;
    }

    public BarItemDocumentBuilder setImage(String value) {
      copyOnWrite();
      instance.bitField0 |= 16;
      instance.image = value;
      return this;
    }

    public BarItemDocumentBuilder setAltImage(String value) {
      copyOnWrite();
      instance.bitField0 |= 32;
      instance.altImage = value;
      return this;
    }
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Fields are written in field-number order. Each tag becomes its own field-4 record, so three
    // tags give three records.
    if ((bitField0 & 1) == 1) {
      output.writeString(1, name);
    }
    if ((bitField0 & 2) == 2) {
      output.writeString(2, label);
    }
    if ((bitField0 & 4) == 4) {
      output.writeString(3, description);
    }
    for (int i = 0; i < tags.size(); i++) {
      output.writeString(4, tags.get(i));
    }
    if ((bitField0 & 8) == 8) {
      output.writeEnum(5, status);
    }
    if ((bitField0 & 16) == 16) {
      output.writeString(6, image);
    }
    if ((bitField0 & 32) == 32) {
      output.writeString(7, altImage);
    }
    // Unknown fields are written back so they survive a parse and reserialize round trip; this
    // includes status numbers the parser did not recognize.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // A value of -1 marks a size not yet computed. Otherwise the cached size is returned.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((bitField0 & 1) == 1) {
      // For example, the name "gin" costs 1 tag byte, 1 length byte and 3 content bytes, 5 in all.
      size += CodedOutputStream.computeStringSize(1, name);
    }
    if ((bitField0 & 2) == 2) {
      size += CodedOutputStream.computeStringSize(2, label);
    }
    if ((bitField0 & 4) == 4) {
      size += CodedOutputStream.computeStringSize(3, description);
    }
    for (int i = 0; i < tags.size(); i++) {
      size += CodedOutputStream.computeStringSize(4, tags.get(i));
    }
    if ((bitField0 & 8) == 8) {
      size += CodedOutputStream.computeEnumSize(5, status);
    }
    if ((bitField0 & 16) == 16) {
      size += CodedOutputStream.computeStringSize(6, image);
    }
    if ((bitField0 & 32) == 32) {
      size += CodedOutputStream.computeStringSize(7, altImage);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new BarItemDocument();
      // A non-null result means initialized. The default instance serves as that marker.
      case IS_INITIALIZED:
        // No required fields.
        return DEFAULT_INSTANCE;
      case MAKE_IMMUTABLE:
        // Only the tag list needs freezing, since strings are immutable.
        tags.makeImmutable();
        return null;
      case NEW_BUILDER:
        return new BarItemDocumentBuilder();
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        BarItemDocument other = (BarItemDocument) arg1;
        name = visitor.visitString((bitField0 & 1) == 1, name, (other.bitField0 & 1) == 1, other.name);
        label = visitor.visitString(hasLabel(), label, other.hasLabel(), other.label);
        description = visitor.visitString(hasDescription(), description, other.hasDescription(), other.description);
        tags = visitor.visitList(tags, other.tags);
        status = visitor.visitInt((bitField0 & 8) == 8, status, (other.bitField0 & 8) == 8, other.status);
        image = visitor.visitString(hasImage(), image, other.hasImage(), other.image);
        altImage = visitor.visitString(hasAltImage(), altImage, other.hasAltImage(), other.altImage);
        // Only a merge ORs in the other message's bits, so a field present in either message stays
        // present. Other visitors leave the bits alone.
        if (visitor == MergeFromVisitor.INSTANCE) {
          bitField0 |= other.bitField0;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        try {
          boolean done = false;
          while (!done) {
            // Each tag is fieldNumber << 3 | wireType: 10 is field 1 length-delimited, 40 is field
            // 5 varint, and 58 is field 7 length-delimited. A tag of 0 means the input has ended.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10:
                bitField0 |= 1;
                name = input.readString();
                break;
              case 18:
                bitField0 |= 2;
                label = input.readString();
                break;
              case 26:
                bitField0 |= 4;
                description = input.readString();
                break;
              case 34: {
                String s = input.readString();
                // This is the same copy-before-add step as in the builder. Each field-4 record
                // appends one tag, so repeated records accumulate.
                if (!tags.isModifiable()) {
                  tags = mutableCopy(tags);
                }
                tags.add(s);
                break;
              }
              case 40: {
                int rawValue = input.readEnum();
                // For example, a number 7 is not a Status, so it is kept as unknown varint field
                // 5, bit 8 stays clear and status is unchanged.
                if (Status.forNumber(rawValue) == null) {
                  super.mergeVarintField(5, rawValue);
                } else {
                  bitField0 |= 8;
                  status = rawValue;
                }
                break;
              }
              case 50:
                bitField0 |= 16;
                image = input.readString();
                break;
              case 58:
                bitField0 |= 32;
                altImage = input.readString();
                break;
              default:
                // parseUnknownField skips and keeps fields it does not recognize. A false result,
                // as at an end-group tag, ends the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw new RuntimeException(e);
        } catch (IOException e) {
          // Plain I/O failures are wrapped as a protobuf parse error, so callers find the same
          // exception type inside the unchecked one.
          throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
        }
        // falls through: parsing ends by returning the default instance
      }
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        // The unlocked test keeps later calls cheap, and the locked test ensures only one parser
        // is ever stored.
        if (PARSER == null) {
          synchronized (BarItemDocument.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<BarItemDocument>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
    }
    // Reached only for a MethodToInvoke value that none of the cases handle.
    throw new UnsupportedOperationException();
  }

  static {
    // Freezing here makes the default's tag list unmodifiable, which is why every add path checks
    // isModifiable first.
    DEFAULT_INSTANCE.makeImmutable();
  }
}
