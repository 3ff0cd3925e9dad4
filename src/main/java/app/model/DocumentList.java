/*
 * Holds a protocol-buffer-lite message whose only field is a repeated list of Document messages
 * (field 1), and converts it to and from the wire format. writeTo and getSerializedSize walk the
 * list in order, and the stream-merge branch of dynamicMethod appends one Document for each
 * occurrence of tag 10. The list counts as initialized only when every Document in it is, which
 * means each needs a name. The builder adds no setters of its own.
 */
package app.model;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.Parser;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class DocumentList extends GeneratedMessageLite<DocumentList, DocumentList.DocumentListBuilder> implements DocumentListOrBuilder {
  /**
   * Shared empty message, frozen in the static block and returned as the non-null answer meaning
   * initialized.
   */
  public static final DocumentList DEFAULT_INSTANCE = new DocumentList();
  public static volatile Parser<DocumentList> PARSER = null;

  public byte memoizedIsInitialized = -1;
  /**
   * Starts as the shared immutable empty list; the parser copies it before its first append.
   */
  public ProtobufList<Document> documents;

  public DocumentList() {
    documents = GeneratedMessageLite.<Document>emptyProtobufList();
  }

  @Override
  public void writeTo(CodedOutputStream output)
      throws IOException {
    for (int i = 0; i < documents.size(); i++) {
      output.writeMessage(1, documents.get(i));
    }
    unknownFields.writeTo(output);
  }

  /**
   * A value of -1 in memoizedSerializedSize means not computed; otherwise the cached total is
   * returned. Each document costs one tag byte, a length prefix and its own size, so a 5-byte
   * document adds 1+1+5=7.
   */
  @Override
  public int getSerializedSize() {
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }


    size = 0;
    for (int i = 0; i < documents.size(); i++) {
      size += CodedOutputStream.computeMessageSize(1, documents.get(i));
    }
    // Unknown fields count too, since writeTo writes them back.
    size += unknownFields.getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  public static DocumentList getDefaultInstance() {
      return DEFAULT_INSTANCE;
  }

  public static final class DocumentListBuilder extends
      GeneratedMessageLite.Builder<
          DocumentList, DocumentListBuilder> implements DocumentListOrBuilder {
    /**
     * Private, yet reachable through NEW_BUILDER below because it sits in the same top-level
     * class.
     */
    private DocumentListBuilder() {
      super(DocumentList.DEFAULT_INSTANCE);
    }
  }
  @Override
  public final Object dynamicMethod(
      MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new DocumentList();
      }
      // An empty list is initialized. Otherwise the first uninitialized Document makes the answer
      // null, which is cached when arg0 is true.
      case IS_INITIALIZED: {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
          return DEFAULT_INSTANCE;
        }
        if (isInitialized == 0) {
          return null;
        }

        boolean shouldMemoize = ((Boolean) arg0).booleanValue();
        for (int i = 0; i < documents.size(); i++) {
          if (!documents.get(i).isInitialized()) {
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
        documents.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new DocumentListBuilder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        DocumentList other = (DocumentList) arg1;
        // No presence bits here, so merging is just the visitor's list combine.
        documents = visitor.visitList(documents, other.documents);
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
              // 10 = 1<<3 | 2: each occurrence is one length-delimited Document, parsed with
              // Document's parser and appended.
              case 10: {
                if (!documents.isModifiable()) {
                  documents = mutableCopy(documents);
                }
                documents.add(
                    input.readMessage(Document.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
          // Errors leave unchecked, wrapped as InvalidProtocolBufferException.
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
      // Double-checked locking on the volatile PARSER creates a single parser lazily.
      case GET_PARSER: {
        if (PARSER == null) {
          synchronized (DocumentList.class) {
            if (PARSER == null) {
              PARSER =
                  new DefaultInstanceBasedParser<DocumentList>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }

  static {
    // Freezes the default instance's shared empty list at class load.
    DEFAULT_INSTANCE.makeImmutable();
  }

}
