package app.model;

/**
 * Read view shared by PageRecord and its Builder.
 */
public interface PageRecordOrBuilder extends f.d.f.x {

}
