package app.model;

/**
 * Read view shared by DocumentList and its builder.
 */
public interface DocumentListOrBuilder extends f.d.f.x {

}
