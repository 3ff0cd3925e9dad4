/*
 * Pairs a string key with a byte value as a protobuf-lite message with optional fields 1 and 2.
 * The setters mark bits 1 and 2 of bitField0, and writeTo and getSerializedSize emit only marked
 * fields, so an empty value that was set is still written. Parsing sets the same bits as it reads
 * each field. A merge ORs the bits together, so a field present in either message stays present.
 */
package app.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * One stored object of a backup: 1 key ("BarItem:<id>", "Recipe:<id>"), 2 value (its bytes).
 */
public final class ObjectEntry extends GeneratedMessageLite<ObjectEntry, ObjectEntry.Builder> {
  public static final ObjectEntry DEFAULT_INSTANCE = new ObjectEntry();
  public static volatile Parser<ObjectEntry> PARSER = null;

  /**
   * Bit 1 marks the key and bit 2 marks the value.
   */
  public int bitField0;
  public String key = "";
  /**
   * Starts as the empty byte string, not null.
   */
  public ByteString value = ByteString.EMPTY;

  public static final class Builder extends GeneratedMessageLite.Builder<ObjectEntry, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * Marks the key present before storing it, so writeTo emits it even when it is empty.
     */
    public Builder setKey(String value) {
      copyOnWrite();
      instance.bitField0 |= 1;
      instance.key = value;
      return this;
    }

    public Builder setValue(ByteString value) {
      copyOnWrite();
      // Bit 2 makes writeTo emit the value even when it is ByteString.EMPTY.
      instance.bitField0 |= 2;
      instance.value = value;
      return this;
    }
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Field 1 is written before field 2, each only if its bit is set.
    if ((bitField0 & 1) == 1) {
      output.writeString(1, key);
    }
    if ((bitField0 & 2) == 2) {
      output.writeBytes(2, value);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // For example, the key "BarItem:7" (9 chars) costs 1+1+9 = 11 bytes and a 3-byte value costs
    // 1+1+3 = 5, so 16 in all, which is cached here.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((bitField0 & 1) == 1) {
      size += CodedOutputStream.computeStringSize(1, key);
    }
    if ((bitField0 & 2) == 2) {
      size += CodedOutputStream.computeBytesSize(2, value);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new ObjectEntry();
      case IS_INITIALIZED:
        return DEFAULT_INSTANCE;
      case MAKE_IMMUTABLE:
        // Both fields are immutable types and there is no list, so there is nothing to freeze.
        return null;
      case NEW_BUILDER:
        return new Builder();
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        ObjectEntry other = (ObjectEntry) arg1;
        key = visitor.visitString((bitField0 & 1) == 1, key, (other.bitField0 & 1) == 1, other.key);
        value = visitor.visitByteString((bitField0 & 2) == 2, value, (other.bitField0 & 2) == 2, other.value);
        // Only a merge ORs in the other message's bits. Other visitors leave them unchanged.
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
            int tag = input.readTag();
            // Tag 10 is field 1 and tag 18 is field 2, both length-delimited. A tag of 0 means the
            // input has ended.
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10:
                bitField0 |= 1;
                key = input.readString();
                break;
              case 18:
                bitField0 |= 2;
                value = input.readBytes();
                break;
              default:
                // A false result, as at an end-group tag, ends reading. Other unrecognized fields
                // are kept.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw new RuntimeException(e);
        } catch (IOException e) {
          // I/O failures are rethrown as a parse error inside an unchecked exception.
          throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
        }
        // falls through: parsing ends by returning the default instance
      }
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        // The second null test under the lock keeps a single parser.
        if (PARSER == null) {
          synchronized (ObjectEntry.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<ObjectEntry>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
    }
    throw new UnsupportedOperationException();
  }

  static {
    DEFAULT_INSTANCE.makeImmutable();
  }
}
