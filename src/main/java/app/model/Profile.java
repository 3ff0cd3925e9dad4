/*
 * Holds a protocol-buffer-lite message of five optional string fields, numbered 1 to 5, and
 * converts it to and from the wire format. Each present field is marked by a bit in bitField0,
 * which writeTo, getSerializedSize and the merge branches of dynamicMethod all consult, so absent
 * fields are neither written nor counted. There are no required or repeated fields, so every
 * instance counts as initialized and freezing has nothing to do. The builder copies its instance
 * before each change and delegates to the static setters.
 */
package app.model;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class Profile extends GeneratedMessageLite<Profile, Profile.ProfileBuilder> implements ProfileOrBuilder {
  public static final Profile DEFAULT_INSTANCE = new Profile();
  public static volatile Parser<Profile> PARSER = null;

  /**
   * Presence bits: 1 name, 2 owner, 4 code, 8 summary, 16 label.
   */
  public int bitField0;
  public String name;
  public String owner;
  public String code;
  public String summary;
  public String label;

  public Profile() {
    name = "";
    owner = "";
    code = "";
    summary = "";
    label = "";
  }

  /**
   * Null throws NullPointerException; an empty string still sets bit 1 and is written.
   */
  public static void setName(Profile instance,
      String value) {
    if (value == null) {
      throw null;
    }
    instance.bitField0 |= 1;
    instance.name = value;
  }

  public static void setOwner(Profile instance,
      String value) {
    if (value == null) {
      throw null;
    }
    instance.bitField0 |= 2;
    instance.owner = value;
  }
  /**
   * Bit 8 here marks summary, unlike Document, where it marks status.
   */
  public static void setSummary(Profile instance,
      String value) {
    if (value == null) {
      throw null;
    }
    instance.bitField0 |= 8;
    instance.summary = value;
  }

  public static void setLabel(Profile instance,
      String value) {
    if (value == null) {
      throw null;
    }
    instance.bitField0 |= 16;
    instance.label = value;
  }

  /**
   * Cached after the first computation. For example, name "ab" alone costs 1 tag byte + 1 length
   * byte + 2 = 4, plus any unknown fields.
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
    if ((bitField0 & 4) == 4) {
      size += CodedOutputStream.computeStringSize(3, code);
    }
    if ((bitField0 & 8) == 8) {
      size += CodedOutputStream.computeStringSize(4, summary);
    }
    if ((bitField0 & 16) == 16) {
      size += CodedOutputStream.computeStringSize(5, label);
    }
    size += unknownFields.getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  public boolean hasOwner() {
    return (bitField0 & 2) == 2;
  }
  public boolean hasSummary() {
    return (bitField0 & 8) == 8;
  }
  public boolean hasLabel() {
    return (bitField0 & 16) == 16;
  }

  /**
   * Calling copyOnWrite before each delegation keeps a message already returned by build()
   * unchanged.
   */
  public static final class ProfileBuilder extends
      GeneratedMessageLite.Builder<
          Profile, ProfileBuilder> implements ProfileOrBuilder {
    public ProfileBuilder() {
      super(Profile.DEFAULT_INSTANCE);
    }
    public ProfileBuilder setName(String value) {
      copyOnWrite();
      Profile.setName(instance, value);
      return this;
    }
    public ProfileBuilder setOwner(String value) {
      copyOnWrite();
      Profile.setOwner(instance, value);
      return this;
    }
    public ProfileBuilder setSummary(String value) {
      copyOnWrite();
      Profile.setSummary(instance, value);
      return this;
    }
    public ProfileBuilder setLabel(String value) {
      copyOnWrite();
      Profile.setLabel(instance, value);
      return this;
    }
  }
  /**
   * Same field order and presence checks as getSerializedSize, so the precomputed size matches the
   * bytes written.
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
    if ((bitField0 & 4) == 4) {
      output.writeString(3, code);
    }
    if ((bitField0 & 8) == 8) {
      output.writeString(4, summary);
    }
    if ((bitField0 & 16) == 16) {
      output.writeString(5, label);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public final Object dynamicMethod(
      MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Profile();
      }
      // No required fields, so the answer is always the non-null DEFAULT_INSTANCE, meaning
      // initialized.
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // No lists to freeze.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new ProfileBuilder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        Profile other = (Profile) arg1;
        // name and code have no has methods here, so their bits are tested directly.
        name = visitor.visitString(
            (bitField0 & 1) == 1, name,
            (other.bitField0 & 1) == 1, other.name);
        owner = visitor.visitString(
            hasOwner(), owner,
            other.hasOwner(), other.owner);
        code = visitor.visitString(
            (bitField0 & 4) == 4, code,
            (other.bitField0 & 4) == 4, other.code);
        summary = visitor.visitString(
            hasSummary(), summary,
            other.hasSummary(), other.summary);
        label = visitor.visitString(
            hasLabel(), label,
            other.hasLabel(), other.label);
        // Bits are merged only after the visits, so the presence flags passed above describe this
        // message as it was before the merge.
        if (visitor == MergeFromVisitor.INSTANCE) {
          this.bitField0 |= other.bitField0;
        }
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
              default: {
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
              // Tags 10, 18, 26, 34 and 42 are fields 1 to 5 with wire type 2 (field<<3 | 2). A
              // field that repeats in the input keeps the last value read.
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
              case 26: {
                String s = input.readString();
                this.bitField0 |= 4;
                code = s;
                break;
              }
              case 34: {
                String s = input.readString();
                this.bitField0 |= 8;
                summary = s;
                break;
              }
              case 42: {
                String s = input.readString();
                this.bitField0 |= 16;
                label = s;
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
          // Failures leave as an unchecked RuntimeException wrapping
          // InvalidProtocolBufferException.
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
      // Lazily created parser under double-checked locking.
      case GET_PARSER: {
        if (PARSER == null) {
          synchronized (Profile.class) {
            if (PARSER == null) {
              PARSER =
                  new DefaultInstanceBasedParser<Profile>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }

  static {
    // Freezes the default instance at class load.
    DEFAULT_INSTANCE.makeImmutable();
  }

}
