/*
 * Holds a protocol-buffer-lite message and converts it to and from the wire format. The message
 * has eight optional singular fields, a repeated ReaderSettings list and a repeated string list.
 * Static setters change an instance and record presence in bitField0. The nested builder calls
 * those setters on its own instance, and writeTo, getSerializedSize and the stream-merge branch of
 * dynamicMethod all read the same bits, so only fields marked present are written. The protobuf
 * runtime drives creation, validation, merging, parsing and freezing through dynamicMethod, and a
 * message counts as initialized only when name is present and every item is initialized.
 */
package app.model;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.Parser;
import com.google.protobuf.InvalidProtocolBufferException;

import app.bar.proto.Status;

import java.io.IOException;

public final class Document extends GeneratedMessageLite<Document, Document.DocumentBuilder> implements DocumentOrBuilder {
  /**
   * Shared empty message, frozen by the static block. IS_INITIALIZED also returns it as the
   * non-null answer that means true.
   */
  public static final Document DEFAULT_INSTANCE = new Document();
  /**
   * Created on the first GET_PARSER request. It is volatile so the double-checked lock there hands
   * a fully built parser to other threads.
   */
  public static volatile Parser<Document> PARSER = null;

  /**
   * Presence bits: 1 name, 2 owner, 4 code, 8 status, 16 description, 32 summary, 64 label, 128
   * note. Repeated fields have no bit; their size alone decides whether they are written.
   */
  public int bitField0;
  /**
   * Cached IS_INITIALIZED answer: -1 not yet computed, 0 false, 1 true.
   */
  public byte memoizedIsInitialized = -1;
  public String name;
  public String owner;
  public ProtobufList<ReaderSettings> items;
  public String code;
  public ProtobufList<String> tags;
  /**
   * Kept as the raw number that writeEnum writes; getStatus maps it back to a Status.
   */
  public int status;
  public String description;
  public String summary;
  public String label;
  public String note;

  /**
   * Starts both lists as the shared immutable empty list and every string as empty. The add
   * methods and the parser copy a list before its first change, so appending never alters the
   * shared empty list.
   */
  public Document() {
    items = GeneratedMessageLite.<ReaderSettings>emptyProtobufList();
    tags = GeneratedMessageLite.<String>emptyProtobufList();
    name = "";
    owner = "";
    code = "";
    description = "";
    summary = "";
    label = "";
    note = "";
  }

  /**
   * Rejects null with the NullPointerException from throw null before touching the instance. Sets
   * bit 1 even for an empty string, so name is then written and satisfies the IS_INITIALIZED
   * check.
   */
  public static void setName(Document instance,
      String value) {
    if (value == null) {
      throw null;
    }
    instance.bitField0 |= 1;
    instance.name = value;
  }

  public static void setOwner(Document instance,
      String value) {
    if (value == null) {
      throw null;
    }
    instance.bitField0 |= 2;
    instance.owner = value;
  }

  public static void setCode(Document instance,
      String value) {
    if (value == null) {
      throw null;
    }
    instance.bitField0 |= 4;
    instance.code = value;
  }

  /**
   * Copies tags first when the list is immutable (the shared empty list, or a list frozen by
   * MAKE_IMMUTABLE), then appends. Duplicates are kept in order, and no presence bit is set.
   */
  public static void addTags(Document instance, String value) {
    if (value == null) {
      throw null;
    }
    if (!instance.tags.isModifiable()) {
      instance.tags = mutableCopy(instance.tags);
    }
    instance.tags.add(value);
  }

  /**
   * Same copy-before-append rule as addTags, for the items list written as field 5.
   */
  public static void addItems(Document instance, ReaderSettings value) {
    if (!instance.items.isModifiable()) {
      instance.items = mutableCopy(instance.items);
    }
    instance.items.add(value);
  }

  public static void setDescription(Document instance,
      String value) {
    if (value == null) {
      throw null;
    }
    instance.bitField0 |= 16;
    instance.description = value;
  }

  public static void setSummary(Document instance,
      String value) {
    if (value == null) {
      throw null;
    }
    instance.bitField0 |= 32;
    instance.summary = value;
  }

  public static void setLabel(Document instance,
      String value) {
    if (value == null) {
      throw null;
    }
    instance.bitField0 |= 64;
    instance.label = value;
  }

  /**
   * Sums the encoded size of each present field in the same order writeTo writes them, then caches
   * the total in memoizedSerializedSize. A cached value of -1 means not yet computed; once a total
   * is stored, later calls return it directly.
   */
  @Override
  public int getSerializedSize() {
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }


    size = 0;
    if ((bitField0 & 1) == 1) {
      size += CodedOutputStream.computeStringSize(1, name);
    }
    if ((bitField0 & 2) == 2) {
      size += CodedOutputStream.computeStringSize(2, owner);
    }
    // Each item costs one tag byte, a length prefix and the item's own size.
    for (int i = 0; i < items.size(); i++) {
      size += CodedOutputStream.computeMessageSize(5, items.get(i));
    }
    if ((bitField0 & 4) == 4) {
      size += CodedOutputStream.computeStringSize(6, code);
    }
    {
      // Tag strings are first sized without their tags: for ["ab", "c"], dataSize is
      // (1+2)+(1+1)=5.
      int dataSize = 0;
      for (int i = 0; i < tags.size(); i++) {
        dataSize += CodedOutputStream
            .computeStringSizeNoTag(tags.get(i));
      }
      size += dataSize;
      // Adds one byte per element for tag 58 (field 7, length-delimited), which fits in a single
      // byte; the example totals 5+2=7.
      size += 1 * tags.size();
    }
    if ((bitField0 & 8) == 8) {
      size += CodedOutputStream.computeEnumSize(8, status);
    }
    if ((bitField0 & 16) == 16) {
      size += CodedOutputStream.computeStringSize(9, description);
    }
    if ((bitField0 & 32) == 32) {
      size += CodedOutputStream.computeStringSize(10, summary);
    }
    if ((bitField0 & 64) == 64) {
      size += CodedOutputStream.computeStringSize(11, label);
    }
    if ((bitField0 & 128) == 128) {
      size += CodedOutputStream.computeStringSize(12, note);
    }
    // Unknown fields kept from parsing count too, since writeTo writes them back.
    size += unknownFields.getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  /**
   * Maps the stored number back to Status; a number that Status does not know yields INITIAL
   * instead of null.
   */
  public Status getStatus() {
    Status result = Status.forNumber(status);
    return result == null ? Status.INITIAL : result;
  }

  public boolean hasDescription() {
    return (bitField0 & 16) == 16;
  }
  public boolean hasCode() {
    return (bitField0 & 4) == 4;
  }
  public boolean hasLabel() {
    return (bitField0 & 64) == 64;
  }

  public boolean hasName() {
    return (bitField0 & 1) == 1;
  }
  public boolean hasNote() {
    return (bitField0 & 128) == 128;
  }

  public boolean hasOwner() {
    return (bitField0 & 2) == 2;
  }
  public boolean hasSummary() {
    return (bitField0 & 32) == 32;
  }

  public int getTagsCount() {
    return tags.size();
  }

  public java.util.List<String> getTagsList() {
    return tags;
  }

  public String getOwner() {
    return owner;
  }

  public String getDescription() {
    return description;
  }

  public String getSummary() {
    return summary;
  }

  public String getCode() {
    return code;
  }

  public String getLabel() {
    return label;
  }

  public String getNote() {
    return note;
  }

  public int getItemsCount() {
    return items.size();
  }

  public java.util.List<ReaderSettings> getItemsList() {
    return items;
  }

  public static void setNote(Document instance,
      String value) {
    if (value == null) {
      throw null;
    }
    instance.bitField0 |= 128;
    instance.note = value;
  }

  /**
   * Stores value.number and sets bit 8; null throws NullPointerException.
   */
  public static void setStatus(Document instance, Status value) {
    if (value == null) {
      throw null;
    }
    instance.bitField0 |= 8;
    instance.status = value.number;
  }

  /**
   * Each setter calls copyOnWrite first, so a message already returned by build() is not changed
   * by later calls. It then delegates to the matching static setter on the builder's own instance.
   */
  public static final class DocumentBuilder extends
      GeneratedMessageLite.Builder<
          Document, DocumentBuilder> implements DocumentOrBuilder {
    public DocumentBuilder() {
      super(Document.DEFAULT_INSTANCE);
    }
    public DocumentBuilder setName(String value) {
      copyOnWrite();
      Document.setName(instance, value);
      return this;
    }
    public DocumentBuilder setStatus(Status value) {
      copyOnWrite();
      Document.setStatus(instance, value);
      return this;
    }
    public DocumentBuilder setOwner(String value) {
      copyOnWrite();
      Document.setOwner(instance, value);
      return this;
    }
    public DocumentBuilder setDescription(String value) {
      copyOnWrite();
      Document.setDescription(instance, value);
      return this;
    }
    public DocumentBuilder setSummary(String value) {
      copyOnWrite();
      Document.setSummary(instance, value);
      return this;
    }
    public DocumentBuilder setCode(String value) {
      copyOnWrite();
      Document.setCode(instance, value);
      return this;
    }
    public DocumentBuilder setLabel(String value) {
      copyOnWrite();
      Document.setLabel(instance, value);
      return this;
    }
    public DocumentBuilder setNote(String value) {
      copyOnWrite();
      Document.setNote(instance, value);
      return this;
    }
    public DocumentBuilder addTags(String value) {
      copyOnWrite();
      Document.addTags(instance, value);
      return this;
    }
    public DocumentBuilder addItems(ReaderSettings value) {
      copyOnWrite();
      Document.addItems(instance, value);
      return this;
    }
  }
  /**
   * Writes present fields in ascending field number, each repeated element as its own tagged
   * entry, then the unknown fields. getSerializedSize must follow the same rules, or the
   * precomputed size will not match the bytes written.
   */
  @Override
  public void writeTo(CodedOutputStream output)
      throws IOException {
    if ((bitField0 & 1) == 1) {
      output.writeString(1, name);
    }
    if ((bitField0 & 2) == 2) {
      output.writeString(2, owner);
    }
    for (int i = 0; i < items.size(); i++) {
      output.writeMessage(5, items.get(i));
    }
    if ((bitField0 & 4) == 4) {
      output.writeString(6, code);
    }
    for (int i = 0; i < tags.size(); i++) {
      output.writeString(7, tags.get(i));
    }
    if ((bitField0 & 8) == 8) {
      output.writeEnum(8, status);
    }
    if ((bitField0 & 16) == 16) {
      output.writeString(9, description);
    }
    if ((bitField0 & 32) == 32) {
      output.writeString(10, summary);
    }
    if ((bitField0 & 64) == 64) {
      output.writeString(11, label);
    }
    if ((bitField0 & 128) == 128) {
      output.writeString(12, note);
    }
    unknownFields.writeTo(output);
  }

  /**
   * Single entry point the protobuf runtime calls for each lifecycle step; arg0 and arg1 carry the
   * inputs for that step.
   */
  @Override
  public final Object dynamicMethod(
      MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Document();
      }
      // Answers through the return value: DEFAULT_INSTANCE means initialized, null means not.
      case IS_INITIALIZED: {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
          return DEFAULT_INSTANCE;
        }
        if (isInitialized == 0) {
          return null;
        }

        // arg0 says whether the answer may be cached in memoizedIsInitialized.
        boolean shouldMemoize = ((Boolean) arg0).booleanValue();
        // name is the only field that must be present.
        if (!hasName()) {
          if (shouldMemoize) {
            memoizedIsInitialized = 0;
          }
          return null;
        }
        // A single uninitialized item makes the whole document uninitialized.
        for (int i = 0; i < items.size(); i++) {
          if (!items.get(i).isInitialized()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
        }
        if (shouldMemoize) {
          memoizedIsInitialized = 1;
        }
        return DEFAULT_INSTANCE;
      }
      // Freezes both lists, so the add methods and the parser must copy before changing them.
      // Scalar fields need no freezing.
      case MAKE_IMMUTABLE: {
        items.makeImmutable();
        tags.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new DocumentBuilder();
      }
      // Combines this message with other field by field through the visitor. Each string call gets
      // both presence flags, so the visitor can choose which value wins.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        Document other = (Document) arg1;
        name = visitor.visitString(
            hasName(), name,
            other.hasName(), other.name);
        owner = visitor.visitString(
            hasOwner(), owner,
            other.hasOwner(), other.owner);
        items = visitor.visitList(items, other.items);
        code = visitor.visitString(
            hasCode(), code,
            other.hasCode(), other.code);
        tags = visitor.visitList(tags, other.tags);
        // status has no has method, so its bit is tested directly.
        status = visitor.visitInt(
            (bitField0 & 8) == 8, status,
            (other.bitField0 & 8) == 8, other.status);
        description = visitor.visitString(
            hasDescription(), description,
            other.hasDescription(), other.description);
        summary = visitor.visitString(
            hasSummary(), summary,
            other.hasSummary(), other.summary);
        label = visitor.visitString(
            hasLabel(), label,
            other.hasLabel(), other.label);
        note = visitor.visitString(
            hasNote(), note,
            other.hasNote(), other.note);
        // Presence bits are merged only after all visits, because the has calls above must read
        // this message's own bits. Merging first would make every field of other look already
        // present here.
        if (visitor == MergeFromVisitor.INSTANCE) {
          this.bitField0 |= other.bitField0;
        }
        return this;
      }
      // Reads tagged fields until end of input or a stop from parseUnknownField. Singular fields
      // take the last value read, and repeated fields append.
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            // A tag is the field number shifted left three bits, OR the wire type.
            int tag = input.readTag();
            switch (tag) {
              // readTag returns 0 at end of input.
              case 0:
                done = true;
                break;
              default: {
                // Unrecognized fields are kept for re-serialization; a false return ends the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
              // 10 = 1<<3 | 2: field 1, a length-delimited string.
              case 10: {
                String s = input.readString();
                this.bitField0 |= 1;
                name = s;
                break;
              }
              case 18: {
                String s = input.readString();
                this.bitField0 |= 2;
                owner = s;
                break;
              }
              // 42 = 5<<3 | 2: one ReaderSettings per occurrence, parsed with its own parser and
              // appended after copying the list if it is frozen.
              case 42: {
                if (!items.isModifiable()) {
                  items = mutableCopy(items);
                }
                items.add(
                    input.readMessage(ReaderSettings.defaultInstance.getParserForType(), extensionRegistry));
                break;
              }
              case 50: {
                String s = input.readString();
                this.bitField0 |= 4;
                code = s;
                break;
              }
              // 58 = 7<<3 | 2: each occurrence appends one tag string.
              case 58: {
                String s = input.readString();
                if (!tags.isModifiable()) {
                  tags = mutableCopy(tags);
                }
                tags.add(s);
                break;
              }
              // 64 = 8<<3 | 0: a varint enum. A number Status does not recognize goes to the
              // unknown fields instead and leaves bit 8 and status unchanged. That way the value
              // survives a re-write without being exposed through getStatus.
              case 64: {
                int rawValue = input.readEnum();
                if (Status.forNumber(rawValue) == null) {
                  super.mergeVarintField(8, rawValue);
                } else {
                  this.bitField0 |= 8;
                  status = rawValue;
                }
                break;
              }
              // 74, 82, 90 and 98 are fields 9 to 12, each length-delimited.
              case 74: {
                String s = input.readString();
                this.bitField0 |= 16;
                description = s;
                break;
              }
              case 82: {
                String s = input.readString();
                this.bitField0 |= 32;
                summary = s;
                break;
              }
              case 90: {
                String s = input.readString();
                this.bitField0 |= 64;
                label = s;
                break;
              }
              case 98: {
                String s = input.readString();
                this.bitField0 |= 128;
                note = s;
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
          // Parse failures leave as an unchecked RuntimeException wrapping
          // InvalidProtocolBufferException; plain I/O errors are converted to one first.
          throw new RuntimeException(invalidProtocolBufferException);
        } catch (IOException ioException) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(ioException.getMessage()));
        } finally {
        }
        // falls through: parsing ends by returning the default instance
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      // Double-checked locking: the unlocked read skips the lock once the parser exists, and the
      // second check stops two threads from each creating one.
      case GET_PARSER: {
        if (PARSER == null) {
          synchronized (Document.class) {
            if (PARSER == null) {
              PARSER =
                  new DefaultInstanceBasedParser<Document>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    // Any step not handled above is rejected.
    throw new UnsupportedOperationException();
  }

  static {
    // Freezes the default instance at class load, so its shared empty lists cannot be appended to.
    DEFAULT_INSTANCE.makeImmutable();
  }

}
