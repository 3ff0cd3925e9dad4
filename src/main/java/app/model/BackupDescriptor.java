/*
 * Holds a single optional enum field, the backup format number, as a protobuf-lite message that
 * can be built, serialized, sized, parsed and merged. The setter marks bit 1 of bitField0, and
 * only a marked format is written. So an explicitly set BASE64_STRING, number 0, is still stored
 * and differs from no format at all. Parsing accepts only numbers that BackupFormat knows and
 * moves others into the unknown fields.
 */
package app.model;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * descriptor.pb of a backup archive: 1 format (BackupFormat number).
 */
public final class BackupDescriptor extends GeneratedMessageLite<BackupDescriptor, BackupDescriptor.Builder> {
  public static final BackupDescriptor DEFAULT_INSTANCE = new BackupDescriptor();
  public static volatile Parser<BackupDescriptor> PARSER = null;

  /**
   * Bit 1 is set once format is set or parsed.
   */
  public int bitField0;
  /**
   * Raw BackupFormat number. It reads as 0 while unset.
   */
  public int format;

  public static final class Builder extends GeneratedMessageLite.Builder<BackupDescriptor, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setFormat(BackupFormat value) {
      copyOnWrite();
      instance.bitField0 |= 1;
      // Stores the number, not the enum, matching how the parser fills the field.
      instance.format = value.number;
      return this;
    }
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    if ((bitField0 & 1) == 1) {
      // For example, PROTO_DB writes tag byte 8 (field 1, varint) and then the value 1, two bytes
      // in all.
      output.writeEnum(1, format);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // A value of -1 marks an uncomputed size. The result is cached after the first full count.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((bitField0 & 1) == 1) {
      size += CodedOutputStream.computeEnumSize(1, format);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new BackupDescriptor();
      case IS_INITIALIZED:
        return DEFAULT_INSTANCE;
      case MAKE_IMMUTABLE:
        // There is no list to freeze, so there is nothing to do.
        return null;
      case NEW_BUILDER:
        return new Builder();
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        BackupDescriptor other = (BackupDescriptor) arg1;
        format = visitor.visitInt((bitField0 & 1) == 1, format, (other.bitField0 & 1) == 1, other.format);
        // Only a merge ORs in the other message's presence bit. Other visitors leave it alone.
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
            switch (tag) {
              case 0:
                done = true;
                break;
              case 8: {
                int rawValue = input.readEnum();
                // For example, a value of 5 is not a BackupFormat, so it goes to unknown varint
                // field 1, bit 1 stays clear and format keeps its old value.
                if (BackupFormat.forNumber(rawValue) == null) {
                  super.mergeVarintField(1, rawValue);
                } else {
                  bitField0 |= 1;
                  format = rawValue;
                }
                break;
              }
              default:
                // A false result ends the loop. Other unrecognized fields are skipped and kept.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw new RuntimeException(e);
        } catch (IOException e) {
          throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
        }
        // falls through: parsing ends by returning the default instance
      }
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        // Double-checked under the class lock, so only one parser is stored.
        if (PARSER == null) {
          synchronized (BackupDescriptor.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<BackupDescriptor>(DEFAULT_INSTANCE);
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
