/*
 * Collects ObjectEntry messages as repeated field 1. The builder adds entries one at a time.
 * writeTo emits each entry as a length-delimited record, and parsing reads them back in the same
 * order. The message counts as initialized only when every entry does. The frozen default instance
 * forces a copy of the list before the first add, both in the builder and while parsing.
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
 * objects.pb of a backup archive: every stored object as a repeated ObjectEntry in field 1.
 */
public final class ObjectBundle extends GeneratedMessageLite<ObjectBundle, ObjectBundle.Builder> {
  public static final ObjectBundle DEFAULT_INSTANCE = new ObjectBundle();
  public static volatile Parser<ObjectBundle> PARSER = null;

  /**
   * Starts as the shared frozen empty list. It is copied before any add.
   */
  public ProtobufList<ObjectEntry> items = GeneratedMessageLite.<ObjectEntry>emptyProtobufList();

  public static final class Builder extends GeneratedMessageLite.Builder<ObjectBundle, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * copyOnWrite keeps the message being built apart from any message already built from this
     * builder.
     */
    public Builder addItems(ObjectEntry value) {
      copyOnWrite();
      if (!instance.items.isModifiable()) {
        instance.items = mutableCopy(instance.items);
      }
      // Appends, so duplicate keys are kept as separate entries.
      instance.items.add(value);
      return this;
    }
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // For example, entries of 16 and 20 bytes are written as (1+1+16) + (1+1+20) = 40 bytes: each
    // has tag byte 10 and a one-byte length.
    for (int i = 0; i < items.size(); i++) {
      output.writeMessage(1, items.get(i));
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // A value of -1 means not yet computed. Otherwise the cached size is returned.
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
        return new ObjectBundle();
      case IS_INITIALIZED:
        // Returns null if any entry fails its own check. An empty bundle passes.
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
        // The visitor combines both entry lists. There are no presence bits to update.
        items = visitor.visitList(items, ((ObjectBundle) arg1).items);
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
                // Parsing starts from the frozen empty list, so the first record forces a mutable
                // copy.
                if (!items.isModifiable()) {
                  items = mutableCopy(items);
                }
                items.add(input.readMessage(ObjectEntry.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                break;
              default:
                // A false result ends the loop. Other unrecognized fields are kept.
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
        // Built once under the class lock. The field is volatile so the unlocked check is sound.
        if (PARSER == null) {
          synchronized (ObjectBundle.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<ObjectBundle>(DEFAULT_INSTANCE);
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
