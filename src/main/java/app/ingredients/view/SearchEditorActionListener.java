/*
 * Forwards every editor action, with the field given at construction, to
 * NewIngredientView.onBarItemEditorAction.
 */
package app.ingredients.view;

import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

public final class SearchEditorActionListener implements AutoCompleteTextView.OnEditorActionListener {
    private final AutoCompleteTextView searchText;

    public SearchEditorActionListener(AutoCompleteTextView searchText) {
        this.searchText = searchText;
    }

    @Override
    public final boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
        NewIngredientView.onBarItemEditorAction(
            searchText, view, i, keyEvent);
        // Returning false reports the action unhandled, so the text view's default handling still
        // runs.
        return false;
    }
}
