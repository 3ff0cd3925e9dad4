package app.barlist.ui;

import android.app.Activity;

import androidx.appcompat.widget.SearchView;

/**
 * Submit callback holding the activity, the search view and the SearchSuggestions owner for use on
 * submit.
 */
public final class SearchSubmitListener implements SearchView.n_2 {

    public final Activity activity;
    public final SearchView searchView;
    public final SearchSuggestions owner;

    public SearchSubmitListener(Activity activity, SearchView searchView, SearchSuggestions owner) {
        this.activity = activity;
        this.searchView = searchView;
        this.owner = owner;
    }

}
