package app.model;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Wrapper holding a repeated list of Document messages under field 1.
 */
public final class DocumentList extends f.d.f.m_2<DocumentList, DocumentList.DocumentListBuilder> implements DocumentListOrBuilder {
  public static final DocumentList DEFAULT_INSTANCE = new DocumentList();
  public static volatile f.d.f.z<DocumentList> PARSER = null;

  public byte memoizedIsInitialized = -1;
  public f.d.f.q.c<Document> documents;

  public DocumentList() {
    // Starts with the shared immutable empty list; parsing copies it before adding.
    documents = (f.d.f.q.c<Document>) (f.d.f.q.c) f.d.f.a0.d;
  }

  @Override
  public void a(CodedOutputStream output)
      throws CodedOutputStream.OutOfSpaceException {
    for (int i = 0; i < documents.size(); i++) {
      // Each document is written as a length-delimited nested message.
      output.a(1, documents.get(i));
    }
    c_3.a(output);
  }

  @Override
  public int getSerializedSize() {
    int size = this.d;
    if (size != -1) {
      return size;
    }


    size = 0;
    // Sizes must match the write order above to stay consistent.
    for (int i = 0; i < documents.size(); i++) {
      size += CodedOutputStream.b(1, documents.get(i));
    }
    size += c_3.a();
    this.d = size;
    return size;
  }

  public static final class DocumentListBuilder extends
      f.d.f.m_2.b<
          DocumentList, DocumentListBuilder> implements DocumentListOrBuilder {
    /**
     * The private constructor means only the NEW_BUILDER branch creates builders.
     */
    private DocumentListBuilder() {
      super(DocumentList.DEFAULT_INSTANCE);
    }
  }
  @Override
  public final Object a(
      f.d.f.m_2.j_2 method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new DocumentList();
      }
      case IS_INITIALIZED: {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
          return DEFAULT_INSTANCE;
        }
        if (isInitialized == 0) {
          return null;
        }

        boolean shouldMemoize = ((Boolean) arg0).booleanValue();
        // The list is initialized only if every document has its required name; an empty list
        // passes.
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
        ((f.d.f.c) documents).b = false;
        return null;
      }
      case NEW_BUILDER: {
        return new DocumentListBuilder();
      }
      case VISIT: {
        f.d.f.m_2.k_2 visitor = (f.d.f.m_2.k_2) arg0;
        DocumentList other = (DocumentList) arg1;
        documents = visitor.a(documents, other.documents);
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
                if (!a(tag, input)) {
                  done = true;
                }
                break;
              }
              case 10: {
                // An immutable list is replaced with a mutable copy before the first parsed add.
                if (!((f.d.f.c) documents).b) {
                  documents = f.d.f.m_2.a(documents);
                }
                documents.add(
                    input.a(Document.DEFAULT_INSTANCE.e(), extensionRegistry));
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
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
          synchronized (DocumentList.class) {
            if (PARSER == null) {
              PARSER =
                  new f.d.f.m_2.c<DocumentList>(DEFAULT_INSTANCE);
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
