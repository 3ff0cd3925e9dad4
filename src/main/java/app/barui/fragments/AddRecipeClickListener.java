/*
 * Link span for the all-recipes list footer. A click opens the new-recipe screen from the activity
 * of the owning AllRecipesFragment.
 */
package app.barui.fragments;

import android.view.View;

import com.fendeza.activities.NewRecipeActivity;

import app.barlist.ui.LinkSpan;

public class AddRecipeClickListener extends LinkSpan {
    public final RecipeListFragment.AllRecipesFragment owner;

    public AddRecipeClickListener(RecipeListFragment.AllRecipesFragment allRecipesFragment) {
        owner = allRecipesFragment;
    }

    @Override public void onClick(View widget) {
        NewRecipeActivity.startNew(owner.getActivity());
    }
}
