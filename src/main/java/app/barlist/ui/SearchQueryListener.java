package app.barlist.ui;

import androidx.appcompat.widget.SearchView;

/**
 * Search-text callback holding its SearchSuggestions owner.
 */
public final class SearchQueryListener implements SearchView.m_2 {

    public final SearchSuggestions owner;

    public SearchQueryListener(SearchSuggestions owner) {
        this.owner = owner;
    }
}
