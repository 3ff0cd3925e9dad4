package app.model;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Message with a required name, repeated settings and tags, and optional string and status fields;
 * bit i of bitField0 records presence of each singular field.
 */
public final class Document extends f.d.f.m_2<Document, Document.DocumentBuilder> implements DocumentOrBuilder {
  public static final Document DEFAULT_INSTANCE = new Document();
  public static volatile f.d.f.z<Document> PARSER = null;

  public int bitField0;
  public byte memoizedIsInitialized = -1;
  public String name;
  public String owner;
  public f.d.f.q.c<ReaderSettings> items;
  public String code;
  public f.d.f.q.c<String> tags;
  public int status;
  public String description;
  public String summary;
  public String label;
  public String note;

  public Document() {
    // Both lists start as a shared immutable empty list; adders copy it into a mutable list before
    // the first add.
    items = (f.d.f.q.c<ReaderSettings>) (f.d.f.q.c) f.d.f.a0.d;
    tags = (f.d.f.q.c<String>) (f.d.f.q.c) f.d.f.a0.d;
    name = "";
    owner = "";
    code = "";
    description = "";
    summary = "";
    label = "";
    note = "";
  }

  public static void setName(Document instance,
      String value) {
    if (value == null) {
      // Null is rejected with a NullPointerException before the presence bit is set, so a failed
      // call leaves the instance unchanged.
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
   * Tags carry no presence bit; an empty list means no tags are written.
   */
  public static void addTags(Document instance, String value) {
    if (value == null) {
      throw null;
    }
    f.d.f.q.c<String> tmp = instance.tags;
    // A list whose flag is false is immutable, so it is replaced by a mutable copy before adding.
    if (!((f.d.f.c) tmp).b) {
      instance.tags = f.d.f.m_2.a(tmp);
    }
    instance.tags.add(value);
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

  @Override
  public int getSerializedSize() {
    // A cached size of -1 means not yet computed; any later mutation must not rely on this cache
    // being refreshed here.
    int size = this.d;
    if (size != -1) {
      return size;
    }


    size = 0;
    if ((bitField0 & 1) == 1) {
      size += CodedOutputStream.b(1, name);
    }
    if ((bitField0 & 2) == 2) {
      size += CodedOutputStream.b(2, owner);
    }
    for (int i = 0; i < items.size(); i++) {
      size += CodedOutputStream.b(5, items.get(i));
    }
    if ((bitField0 & 4) == 4) {
      size += CodedOutputStream.b(6, code);
    }
    {
      int dataSize = 0;
      for (int i = 0; i < tags.size(); i++) {
        dataSize += CodedOutputStream
            .b(tags.get(i));
      }
      size += dataSize;
      // Each tag costs one tag byte plus its length-prefixed data, e.g. tags "a" and "bc" give (2
      // + 3) + 2 = 7 bytes.
      size += 1 * tags.size();
    }
    if ((bitField0 & 8) == 8) {
      size += CodedOutputStream.d(8, status);
    }
    if ((bitField0 & 16) == 16) {
      size += CodedOutputStream.b(9, description);
    }
    if ((bitField0 & 32) == 32) {
      size += CodedOutputStream.b(10, summary);
    }
    if ((bitField0 & 64) == 64) {
      size += CodedOutputStream.b(11, label);
    }
    if ((bitField0 & 128) == 128) {
      size += CodedOutputStream.b(12, note);
    }
    // Unknown fields kept from parsing are counted so they round-trip.
    size += c_3.a();
    this.d = size;
    return size;
  }

  public DocumentStatus getStatus() {
    DocumentStatus result = DocumentStatus.forNumber(status);
    // An unrecognised stored number falls back to INITIAL instead of returning null.
    return result == null ? DocumentStatus.INITIAL : result;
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

  public static void setNote(Document instance,
      String value) {
    if (value == null) {
      throw null;
    }
    instance.bitField0 |= 128;
    instance.note = value;
  }

  public static void setStatus(Document instance, DocumentStatus value) {
    if (value == null) {
      throw null;
    }
    instance.bitField0 |= 8;
    // Only the enum's wire number is stored, so getStatus must map it back.
    instance.status = value.number;
  }

  public static final class DocumentBuilder extends
      f.d.f.m_2.b<
          Document, DocumentBuilder> implements DocumentOrBuilder {
    public DocumentBuilder() {
      super(Document.DEFAULT_INSTANCE);
    }
  }
  @Override
  public void a(CodedOutputStream output)
      throws CodedOutputStream.OutOfSpaceException {
    // Field order here must match getSerializedSize, or the precomputed size will not match the
    // bytes written.
    if ((bitField0 & 1) == 1) {
      output.a(1, name);
    }
    if ((bitField0 & 2) == 2) {
      output.a(2, owner);
    }
    for (int i = 0; i < items.size(); i++) {
      output.a(5, items.get(i));
    }
    if ((bitField0 & 4) == 4) {
      output.a(6, code);
    }
    for (int i = 0; i < tags.size(); i++) {
      output.a(7, tags.get(i));
    }
    if ((bitField0 & 8) == 8) {
      output.b(8, status);
    }
    if ((bitField0 & 16) == 16) {
      output.a(9, description);
    }
    if ((bitField0 & 32) == 32) {
      output.a(10, summary);
    }
    if ((bitField0 & 64) == 64) {
      output.a(11, label);
    }
    if ((bitField0 & 128) == 128) {
      output.a(12, note);
    }
    c_3.a(output);
  }

  @Override
  public final Object a(
      f.d.f.m_2.j_2 method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Document();
      }
      case IS_INITIALIZED: {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
          // Non-null means initialized; null means not, matching the memoized 1 and 0.
          return DEFAULT_INSTANCE;
        }
        if (isInitialized == 0) {
          return null;
        }

        boolean shouldMemoize = ((Boolean) arg0).booleanValue();
        // Name is the only required field; each nested ReaderSettings must also be initialized.
        if (!hasName()) {
          if (shouldMemoize) {
            memoizedIsInitialized = 0;
          }
          return null;
        }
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
      case MAKE_IMMUTABLE: {
        ((f.d.f.c) items).b = false;
        ((f.d.f.c) tags).b = false;
        return null;
      }
      case NEW_BUILDER: {
        return new DocumentBuilder();
      }
      case VISIT: {
        f.d.f.m_2.k_2 visitor = (f.d.f.m_2.k_2) arg0;
        Document other = (Document) arg1;
        name = visitor.a(
            hasName(), name,
            other.hasName(), other.name);
        owner = visitor.a(
            hasOwner(), owner,
            other.hasOwner(), other.owner);
        items = visitor.a(items, other.items);
        code = visitor.a(
            hasCode(), code,
            other.hasCode(), other.code);
        tags = visitor.a(tags, other.tags);
        status = visitor.a(
            (bitField0 & 8) == 8, status,
            (other.bitField0 & 8) == 8, other.status);
        description = visitor.a(
            hasDescription(), description,
            other.hasDescription(), other.description);
        summary = visitor.a(
            hasSummary(), summary,
            other.hasSummary(), other.summary);
        label = visitor.a(
            hasLabel(), label,
            other.hasLabel(), other.label);
        note = visitor.a(
            hasNote(), note,
            other.hasNote(), other.note);
        // Presence bits are unioned only for the merge visitor; other visitors leave them as they
        // are.
        if (visitor == f.d.f.m_2.i_2.a) {
          this.bitField0 |= other.bitField0;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        f.d.f.i_2 input = (f.d.f.i_2) arg0;
        f.d.f.k_2 extensionRegistry = (f.d.f.k_2) arg1;
        try {
          boolean done = false;
          while (!done) {
            int tag = input.m();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unknown tags are kept as unknown fields; a false result ends parsing, as for an
                // end-group tag.
                if (!a(tag, input)) {
                  done = true;
                }
                break;
              }
              // Wire tags are field number times 8 plus wire type, e.g. field 1 length-delimited
              // is 1*8+2 = 10.
              case 10: {
                String s = input.k();
                this.bitField0 |= 1;
                name = s;
                break;
              }
              case 18: {
                String s = input.k();
                this.bitField0 |= 2;
                owner = s;
                break;
              }
              case 42: {
                if (!((f.d.f.c) items).b) {
                  items = f.d.f.m_2.a(items);
                }
                items.add(
                    input.a(ReaderSettings.DEFAULT_INSTANCE.e(), extensionRegistry));
                break;
              }
              case 50: {
                String s = input.k();
                this.bitField0 |= 4;
                code = s;
                break;
              }
              case 58: {
                String s = input.k();
                if (!((f.d.f.c) tags).b) {
                  tags = f.d.f.m_2.a(tags);
                }
                tags.add(s);
                break;
              }
              case 64: {
                int rawValue = input.h();
                // A status number with no enum constant is stored as an unknown varint field 8 and
                // its presence bit stays clear.
                if (DocumentStatus.forNumber(rawValue) == null) {
                  super.a(8, rawValue);
                } else {
                  this.bitField0 |= 8;
                  status = rawValue;
                }
                break;
              }
              case 74: {
                String s = input.k();
                this.bitField0 |= 16;
                description = s;
                break;
              }
              case 82: {
                String s = input.k();
                this.bitField0 |= 32;
                summary = s;
                break;
              }
              case 90: {
                String s = input.k();
                this.bitField0 |= 64;
                label = s;
                break;
              }
              case 98: {
                String s = input.k();
                this.bitField0 |= 128;
                note = s;
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
          // Parse failures are wrapped unchecked so this dispatch method needs no throws clause.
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
      case GET_PARSER: {
        // Double-checked locking on the volatile field builds at most one parser.
        if (PARSER == null) {
          synchronized (Document.class) {
            if (PARSER == null) {
              PARSER =
                  new f.d.f.m_2.c<Document>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }

  static {
    // The shared default instance is made immutable once at class load.
    DEFAULT_INSTANCE.g();
  }

}
