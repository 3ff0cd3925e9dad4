package app.barui.fragments;

/**
 * Marker interface with no members.
 */
public interface PageMarker {
}
