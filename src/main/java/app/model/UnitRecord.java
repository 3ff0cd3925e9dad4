/*
 * Holds one bundled unit as a protobuf-lite message with five optional string fields, each tracked
 * by one presence bit in bitField0. writeTo and getSerializedSize walk the same bits in field
 * order and must stay in step, because the size is memoized and reused. dynamicMethod answers the
 * runtime's requests. Parsing sets a field and its bit together, merging copies the set fields
 * from another record, and the parser is created once and then shared.
 */
package app.model;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Bundled unit: 1 name (id), 2 one, 3 few, 4 other (plural forms), 5 parent (id of a unit listed
 * earlier).
 */
public final class UnitRecord extends GeneratedMessageLite<UnitRecord, UnitRecord.Builder> {
  /**
   * Shared empty record. The static block freezes it, and each Builder and the parser start from
   * it.
   */
  public static final UnitRecord DEFAULT_INSTANCE = new UnitRecord();
  public static volatile Parser<UnitRecord> PARSER = null;

  /**
   * Presence bits are 1 name, 2 one, 4 few, 8 other and 16 parent. A field is written only when
   * its bit is set, so an empty string that was set is still sent.
   */
  public int bitField0;
  public String name = "";
  public String one = "";
  public String few = "";
  public String other = "";
  public String parent = "";

  public static final class Builder extends GeneratedMessageLite.Builder<UnitRecord, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Fields go out in field-number order, followed by any unknown fields kept from parsing, so a
    // round trip keeps data this class does not read.
    if ((bitField0 & 1) == 1) {
      output.writeString(1, name);
    }
    if ((bitField0 & 2) == 2) {
      output.writeString(2, one);
    }
    if ((bitField0 & 4) == 4) {
      output.writeString(3, few);
    }
    if ((bitField0 & 8) == 8) {
      output.writeString(4, other);
    }
    if ((bitField0 & 16) == 16) {
      output.writeString(5, parent);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // A value of -1 means the size is not yet computed. The first call stores the total, so fields
    // must not change after the size is first taken.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((bitField0 & 1) == 1) {
      size += CodedOutputStream.computeStringSize(1, name);
    }
    if ((bitField0 & 2) == 2) {
      size += CodedOutputStream.computeStringSize(2, one);
    }
    if ((bitField0 & 4) == 4) {
      size += CodedOutputStream.computeStringSize(3, few);
    }
    if ((bitField0 & 8) == 8) {
      size += CodedOutputStream.computeStringSize(4, other);
    }
    if ((bitField0 & 16) == 16) {
      size += CodedOutputStream.computeStringSize(5, parent);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new UnitRecord();
      case IS_INITIALIZED:
        return DEFAULT_INSTANCE;
      case MAKE_IMMUTABLE:
        return null;
      case NEW_BUILDER:
        return new Builder();
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        UnitRecord o = (UnitRecord) arg1;
        // Each visitString gets both presence flags and both values, and the visitor decides which
        // value to keep.
        name = visitor.visitString((bitField0 & 1) == 1, name, (o.bitField0 & 1) == 1, o.name);
        one = visitor.visitString((bitField0 & 2) == 2, one, (o.bitField0 & 2) == 2, o.one);
        few = visitor.visitString((bitField0 & 4) == 4, few, (o.bitField0 & 4) == 4, o.few);
        other = visitor.visitString((bitField0 & 8) == 8, other, (o.bitField0 & 8) == 8, o.other);
        parent = visitor.visitString((bitField0 & 16) == 16, parent, (o.bitField0 & 16) == 16, o.parent);
        // Only a merge ORs in the other record's bits, so a field set on either side counts as set
        // afterwards.
        if (visitor == MergeFromVisitor.INSTANCE) {
          bitField0 |= o.bitField0;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        try {
          boolean done = false;
          while (!done) {
            // Each tag joins the field number with wire type 2 (length-delimited): field n gives
            // n*8+2, so field 3 gives 26 and field 5 gives 42.
            int tag = input.readTag();
            switch (tag) {
              // readTag returns 0 at the end of input, which ends the loop.
              case 0:
                done = true;
                break;
              case 10:
                bitField0 |= 1;
                name = input.readString();
                break;
              case 18:
                bitField0 |= 2;
                one = input.readString();
                break;
              case 26:
                bitField0 |= 4;
                few = input.readString();
                break;
              case 34:
                bitField0 |= 8;
                other = input.readString();
                break;
              case 42:
                bitField0 |= 16;
                parent = input.readString();
                break;
              default:
                // Tags not listed above are kept in unknownFields, and a false return ends
                // parsing.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw new RuntimeException(e);
        } catch (IOException e) {
          // Both kinds of failure surface as unchecked exceptions; a plain I/O error is first
          // wrapped as a parse error.
          throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
        }
        // falls through: parsing ends by returning the default instance
      }
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        // Double-checked creation: PARSER is volatile, so a thread that sees it non-null also sees
        // it fully built.
        if (PARSER == null) {
          synchronized (UnitRecord.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<UnitRecord>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
    }
    // Requests not listed above are not supported.
    throw new UnsupportedOperationException();
  }

  static {
    DEFAULT_INSTANCE.makeImmutable();
  }
}
