/*
 * Wraps a list of Profile messages as repeated field 1 and lets the protobuf-lite runtime
 * serialize, size, parse and merge it. Each profile is written as its own length-delimited record,
 * and parsing appends one Profile per record, so order is kept. The message counts as initialized
 * only when every profile does. The default instance is frozen when the class loads, so the list
 * is copied to a mutable list before the first add.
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
 * All accounts known on this device: repeated Profile in field 1.
 */
public final class AccountsMessage extends GeneratedMessageLite<AccountsMessage, AccountsMessage.AccountsMessageBuilder> {
  /**
   * Shared, frozen, empty message. IS_INITIALIZED also returns it as its non-null marker.
   */
  public static final AccountsMessage DEFAULT_INSTANCE = new AccountsMessage();
  public static volatile Parser<AccountsMessage> PARSER = null;

  public ProtobufList<Profile> accounts = GeneratedMessageLite.<Profile>emptyProtobufList();

  public static final class AccountsMessageBuilder extends GeneratedMessageLite.Builder<AccountsMessage, AccountsMessageBuilder> {
    private AccountsMessageBuilder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * Appends to any accounts already present rather than replacing them. The frozen default list
     * is copied first.
     */
    public AccountsMessageBuilder addAllAccounts(Iterable<? extends Profile> values) {
      copyOnWrite();
      if (!instance.accounts.isModifiable()) {
        instance.accounts = mutableCopy(instance.accounts);
      }
      addAll(values, instance.accounts);
      return this;
    }
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // For example, two profiles give two field-1 records, each made of tag byte 10, a length
    // varint and the profile's bytes.
    for (int i = 0; i < accounts.size(); i++) {
      output.writeMessage(1, accounts.get(i));
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // A value of -1 means the size is not computed yet. Otherwise the cached sum is returned.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    for (int i = 0; i < accounts.size(); i++) {
      size += CodedOutputStream.computeMessageSize(1, accounts.get(i));
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new AccountsMessage();
      case IS_INITIALIZED:
        // Returns null, meaning not initialized, as soon as one profile fails its own check. An
        // empty list passes.
        for (int i = 0; i < accounts.size(); i++) {
          if (!accounts.get(i).isInitialized()) {
            return null;
          }
        }
        return DEFAULT_INSTANCE;
      case MAKE_IMMUTABLE:
        accounts.makeImmutable();
        return null;
      case NEW_BUILDER:
        return new AccountsMessageBuilder();
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        // There are no presence bits here, so the visitor only combines the two lists.
        accounts = visitor.visitList(accounts, ((AccountsMessage) arg1).accounts);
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
                if (!accounts.isModifiable()) {
                  accounts = mutableCopy(accounts);
                }
                // The extension registry is passed on to each nested Profile parse.
                accounts.add(input.readMessage(Profile.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                break;
              default:
                // A false result, as at an end-group tag, stops reading. Other unrecognized fields
                // are kept as unknown fields.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw new RuntimeException(e);
        } catch (IOException e) {
          // I/O failures are rethrown as a parse error wrapped in an unchecked exception.
          throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
        }
        // falls through: parsing ends by returning the default instance
      }
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        // Built once under the class lock. The field is volatile so the unlocked check is sound.
        if (PARSER == null) {
          synchronized (AccountsMessage.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<AccountsMessage>(DEFAULT_INSTANCE);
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
