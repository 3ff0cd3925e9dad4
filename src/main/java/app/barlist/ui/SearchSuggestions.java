/*
 * Builds the type-ahead list for a search view. As the user types, a filter scans the cookbook for
 * recipes and bar items whose label contains the text, and a cursor adapter turns each match into
 * a row view. Each row holds only a type tag and an item id, and newView, bindView and
 * openSuggestion each look the item up again by that id. openSuggestion reads the adapter cursor's
 * current row and asks the page listener to show that item, or logs an error when the id no longer
 * resolves.
 */
package app.barlist.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

import com.fendeza.MyBarApplication;
import com.fendeza.pro.R;

import app.backup.AccountManager;
import app.barui.fragments.PageMarker;
import app.bar.model.BarItem;
import app.bar.model.CookBook;
import app.bar.model.Recipe;
import app.telemetry.ErrorReporter;
import app.telemetry.RecipeComparators;

import java.util.ArrayList;
import java.util.Collections;

public class SearchSuggestions {

    public final AutoCompleteTextView searchText;
    public final AccountManager repository;
    public final SuggestionCursorAdapter suggestionAdapter;
    public final RecipeUiHelper recipeBinder;
    public final BarItemUiHelper barItemBinder;

    public final Activity activity;
    public final PageMarker listener;

    /**
     * Starts with no cursor, so its rows come only from cursors built by the filter below.
     */
    public class SuggestionCursorAdapter extends CursorAdapter {
        public SuggestionCursorAdapter() {
            // The outer activity field must already be set, since it is read here; flags 0
            // register no content observer.
            super(SearchSuggestions.this.activity, null, 0);
            // Rows are (_id, type: "r" for a recipe or "b" for a bar item, item id).
            setFilterQueryProvider(charSequence -> {
                final MatrixCursor cursor = new MatrixCursor(
                        new String[]{BaseColumns._ID, "type_id", "recipe_id"});
                // Queries under two characters return the empty cursor, e.g. "g" lists nothing
                // while "gi" starts matching.
                if (charSequence.length() < 2 /*minLetters*/) {
                    return cursor;
                }
                final CookBook dataSource = repository.getDataSource();
                ArrayList<Recipe> matchedRecipes = new ArrayList<>();
                // Matching is a case-insensitive substring test on the label, so "gin" matches
                // both "Gin Fizz" and "Sloe Gin".
                for (Recipe presentRecipe : dataSource.getRecipes()) {
                    if (presentRecipe.label.toLowerCase()
                            .contains(charSequence.toString().toLowerCase())) {
                        matchedRecipes.add(presentRecipe);
                    }
                }
                // Matched recipes are sorted and added before any bar item, so the list shows all
                // matching recipes first.
                Collections.sort(matchedRecipes, RecipeComparators.BY_NAME);
                for (Recipe recipe : matchedRecipes) {
                    // CursorAdapter needs a numeric _id column, so the id's hash code fills it
                    // while the id string itself goes in column 2.
                    cursor.addRow(new Object[]{recipe.id.hashCode(),
                            "r", recipe.id});
                }
                ArrayList<BarItem> matchedBarItems = new ArrayList<>();
                // Bar items get the same match and sort as recipes and are appended after them.
                for (BarItem presentItem : dataSource.getBarItems()) {
                    if (presentItem.label.toLowerCase()
                            .contains(charSequence.toString().toLowerCase())) {
                        matchedBarItems.add(presentItem);
                    }
                }
                Collections.sort(matchedBarItems, RecipeComparators.BY_NAME);
                for (BarItem barItem : matchedBarItems) {
                    cursor.addRow(new Object[]{barItem.id.hashCode(),
                            "b", barItem.id});
                }
                return cursor;
            });
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The item is fetched again from the current data source by the id in column 2, not
            // carried in the cursor.
            final CookBook dataSource = repository.getDataSource();
            String typeId = cursor.getString(1);
            if (typeId == "r") {
                Recipe recipe = dataSource.getRecipe(cursor.getString(2));
                return recipeBinder.createView(recipe);
            }
            if (typeId == "b") {
                BarItem barItem = dataSource.getBarItem(cursor.getString(2));
                return barItemBinder.createView(barItem);
            }
            // A tag other than "r" or "b" ends here with an exception.
            throw new RuntimeException();
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final CookBook dataSource = repository.getDataSource();
            String typeId = cursor.getString(1);
            // Rows of an unknown type are left unbound, unlike newView above, which throws.
            if (typeId == "r") {
                Recipe recipe = dataSource.getRecipe(cursor.getString(2));
                recipeBinder.bindView(view, recipe);
            }
            if (typeId == "b") {
                BarItem barItem = dataSource.getBarItem(cursor.getString(2));
                barItemBinder.updateView(view, barItem);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // -1 is Adapter.IGNORE_ITEM_VIEW_TYPE, so list views do not recycle these rows and
            // each row gets its view from newView before bindView.
            return -1;
        }
    }

    public SearchSuggestions(Activity activity, PageMarker listener,
                             SearchView searchView) {
        this.activity = activity;
        this.listener = listener;
        // The activity's application must be MyBarApplication, or this cast throws
        // ClassCastException.
        this.repository = ((MyBarApplication) activity.getApplication()).getAccountManager();
        recipeBinder = new RecipeUiHelper(activity, repository, "SearchView");
        barItemBinder = BarItemUiHelper.createResolver(activity, repository);

        // Created after activity is assigned, because the adapter's constructor reads that field.
        suggestionAdapter = new SuggestionCursorAdapter();
        // search_src_text is the SearchView's query field; when it is not an AutoCompleteTextView,
        // searchText stays null and users of the field must allow for that.
        View textView = searchView.findViewById(R.id.search_src_text);
        if (textView instanceof AutoCompleteTextView) {
            this.searchText = (AutoCompleteTextView) textView;
        } else {
            this.searchText = null;
        }
    }

    /**
     * Reads the row at the adapter cursor's current position, so a cursor must be set and moved to
     * the chosen suggestion first; any other type tag does nothing.
     */
    static public void openSuggestion(SearchSuggestions suggestions) {
        final CookBook dataSource = suggestions.repository.getDataSource();
        String typeId = suggestions.suggestionAdapter.getCursor().getString(1);
        if (typeId == "r") {
            String recipeId = suggestions.suggestionAdapter.getCursor()
                    .getString(2);
            Recipe recipe = dataSource.getRecipe(recipeId);
            // An id that no longer resolves is logged with the id as description instead of
            // opening a page.
            if (recipe == null) {
                ErrorReporter.logError("suggested_recipe_null", recipeId);
            } else {
                suggestions.listener.showRecipe(recipe.id);
            }
        } else if (typeId == "b") {
            String recipeId = suggestions.suggestionAdapter.getCursor()
                    .getString(2);
            BarItem barItem = dataSource.getBarItem(recipeId);
            if (barItem == null) {
                ErrorReporter.logError("suggested_baritem_null", recipeId);
            } else {
                suggestions.listener.showBarItem(barItem.id);
            }
        }
    }

}
