package app.core.fragments;

import app.barui.fragments.PageMarker;

/**
 * The main screen's search handler: opens the page of a bar item or recipe picked in search.
 */
public interface SearchListener extends PageMarker {
}
