/*
 * Holds a list of UnitRecord messages as repeated field 1 and lets the protobuf-lite runtime
 * serialize, size, parse and merge it. Its builder has no setters of its own, so a filled list
 * comes from parsing or merging. Each record travels as a separate length-delimited record, and
 * parsing appends them in order using UnitRecord's parser. The default instance is frozen when the
 * class loads.
 */
package app.model;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import java.io.IOException;

/**
 * Bundled units (R.raw.units): repeated UnitRecord in field 1.
 */
public final class UnitList extends GeneratedMessageLite<UnitList, UnitList.Builder> {
  public static final UnitList DEFAULT_INSTANCE = new UnitList();
  public static volatile Parser<UnitList> PARSER = null;

  /**
   * Starts as the shared frozen empty list. It is copied before the first parsed add.
   */
  public ProtobufList<UnitRecord> items = GeneratedMessageLite.<UnitRecord>emptyProtobufList();

  /**
   * Returns the shared, frozen instance, whose list cannot be added to.
   */
  public static UnitList getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final class Builder extends GeneratedMessageLite.Builder<UnitList, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // For example, three units give three records, each made of tag byte 10, a length varint and
    // the unit's bytes.
    for (int i = 0; i < items.size(); i++) {
      output.writeMessage(1, items.get(i));
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // A value of -1 marks an uncomputed size. Otherwise the cached sum is returned.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    for (int i = 0; i < items.size(); i++) {
      size += CodedOutputStream.computeMessageSize(1, items.get(i));
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new UnitList();
      case IS_INITIALIZED:
        // A null result means some unit failed its own check. An empty list counts as initialized.
        for (int i = 0; i < items.size(); i++) {
          if (!items.get(i).isInitialized()) {
            return null;
          }
        }
        return DEFAULT_INSTANCE;
      case MAKE_IMMUTABLE:
        items.makeImmutable();
        return null;
      case NEW_BUILDER:
        return new Builder();
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        // No presence bits exist here, so the visitor only combines the lists.
        items = visitor.visitList(items, ((UnitList) arg1).items);
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10:
                // Without this copy, the first add would hit the frozen empty list.
                if (!items.isModifiable()) {
                  items = mutableCopy(items);
                }
                items.add(input.readMessage(UnitRecord.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                break;
              default:
                // A false result stops reading. Other unrecognized fields are kept.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw new RuntimeException(e);
        } catch (IOException e) {
          // I/O failures are rethrown as a wrapped parse error.
          throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
        }
        // falls through: parsing ends by returning the default instance
      }
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        if (PARSER == null) {
          // The lock with a second null test ensures a single stored parser.
          synchronized (UnitList.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<UnitList>(DEFAULT_INSTANCE);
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
