package app.barlist.ui;

import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

/**
 * Search-text callback holding its SearchSuggestions owner.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final SearchSuggestions owner;

    public SearchQueryListener(SearchSuggestions owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting opens the first suggestion shown for the query, if there is one.
        Cursor cursor = owner.suggestionAdapter.getCursor();
        if (cursor != null && cursor.moveToFirst()) {
            SearchSuggestions.openSuggestion(owner);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The suggestions adapter filters the typed text itself.
        return false;
    }
}
