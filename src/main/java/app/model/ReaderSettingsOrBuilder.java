package app.model;

/**
 * Read view shared by ReaderSettings and its Builder.
 */
public interface ReaderSettingsOrBuilder extends f.d.f.x {

}
