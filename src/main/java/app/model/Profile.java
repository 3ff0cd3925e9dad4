package app.model;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Message with five optional string fields and no required fields, so it is always initialized.
 */
public final class Profile extends f.d.f.m_2<Profile, Profile.ProfileBuilder> implements ProfileOrBuilder {
  public static final Profile DEFAULT_INSTANCE = new Profile();
  public static volatile f.d.f.z<Profile> PARSER = null;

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

  public static void setName(Profile instance,
      String value) {
    if (value == null) {
      throw null;
    }
    // Bits 1, 2, 4, 8 and 16 mark name, owner, code, summary and label, in that order.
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

  @Override
  public int getSerializedSize() {
    // -1 marks an uncomputed size; the result is cached in d.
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
    if ((bitField0 & 4) == 4) {
      // Code is written only when bit 4 is set.
      size += CodedOutputStream.b(3, code);
    }
    if ((bitField0 & 8) == 8) {
      size += CodedOutputStream.b(4, summary);
    }
    if ((bitField0 & 16) == 16) {
      size += CodedOutputStream.b(5, label);
    }
    size += c_3.a();
    this.d = size;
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

  public static final class ProfileBuilder extends
      f.d.f.m_2.b<
          Profile, ProfileBuilder> implements ProfileOrBuilder {
    public ProfileBuilder() {
      super(Profile.DEFAULT_INSTANCE);
    }
    public ProfileBuilder setLabel(String value) {
      // The copy step runs before mutating so the builder never changes a shared instance.
      h();
      Profile.setLabel(c_3, value);
      return this;
    }
  }
  @Override
  public void a(CodedOutputStream output)
      {
    if ((bitField0 & 1) == 1) {
      output.a(1, name);
    }
    if ((bitField0 & 2) == 2) {
      output.a(2, owner);
    }
    if ((bitField0 & 4) == 4) {
      output.a(3, code);
    }
    if ((bitField0 & 8) == 8) {
      output.a(4, summary);
    }
    if ((bitField0 & 16) == 16) {
      output.a(5, label);
    }
    c_3.a(output);
  }

  @Override
  public final Object a(
      f.d.f.m_2.j_2 method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Profile();
      }
      case IS_INITIALIZED: {
        // Having no required fields, every instance is initialized.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // There are no lists to freeze.
        return null;
      }
      case NEW_BUILDER: {
        return new ProfileBuilder();
      }
      case VISIT: {
        f.d.f.m_2.k_2 visitor = (f.d.f.m_2.k_2) arg0;
        Profile other = (Profile) arg1;
        name = visitor.a(
            (bitField0 & 1) == 1, name,
            (other.bitField0 & 1) == 1, other.name);
        owner = visitor.a(
            hasOwner(), owner,
            other.hasOwner(), other.owner);
        code = visitor.a(
            (bitField0 & 4) == 4, code,
            (other.bitField0 & 4) == 4, other.code);
        summary = visitor.a(
            hasSummary(), summary,
            other.hasSummary(), other.summary);
        label = visitor.a(
            hasLabel(), label,
            other.hasLabel(), other.label);
        // Only the merge visitor unions the presence bits.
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
                // Unrecognised fields are stored as unknown fields rather than dropped.
                if (!a(tag, input)) {
                  done = true;
                }
                break;
              }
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
              // Tag 26 is field 3 with wire type 2.
              case 26: {
                String s = input.k();
                this.bitField0 |= 4;
                code = s;
                break;
              }
              case 34: {
                String s = input.k();
                this.bitField0 |= 8;
                summary = s;
                break;
              }
              case 42: {
                String s = input.k();
                this.bitField0 |= 16;
                label = s;
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
          // Parse errors leave this method as unchecked exceptions wrapping the protobuf error.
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
        // Double-checked locking creates the parser once.
        if (PARSER == null) {
          synchronized (Profile.class) {
            if (PARSER == null) {
              PARSER =
                  new f.d.f.m_2.c<Profile>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }

  static {
    DEFAULT_INSTANCE.g();
  }

}
