/*
 * Refreshes the substitute picker's list adapter on every edit of the filter text, so the list
 * follows what the user types.
 */
package app.ingredients.view;

import android.text.Editable;
import android.text.TextWatcher;

import app.screens.BarListAdapter;

public class SubstituteFilterWatcher implements TextWatcher {

    public final BarListAdapter adapter;

    public SubstituteFilterWatcher(NewIngredientView newIngredientView, BarListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Runs on every character change, not only after editing ends, so each keystroke triggers a
     * fresh update.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        adapter.update();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
