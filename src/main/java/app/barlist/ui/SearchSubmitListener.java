/*
 * Handles taps on search suggestions: a tap moves the suggestion adapter's cursor to the tapped
 * row and opens it through the shared routine.
 */
package app.barlist.ui;

import android.app.Activity;

import androidx.appcompat.widget.SearchView;

public final class SearchSubmitListener implements SearchView.OnSuggestionListener {

    public final Activity activity;
    public final SearchView searchView;
    public final SearchSuggestions owner;

    public SearchSubmitListener(Activity activity, SearchView searchView, SearchSuggestions owner) {
        this.activity = activity;
        this.searchView = searchView;
        this.owner = owner;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false keeps the search view's default behaviour for selection.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        // Opens the chosen row's page, then closes the keyboard and the search field.
        owner.suggestionAdapter.getCursor().moveToPosition(position);
        SearchSuggestions.openSuggestion(owner);
        ViewUtils.hideKeyboard(activity);
        searchView.clearFocus();
        // Returning true stops the search view from running its own default handling for the
        // click.
        return true;
    }
}
