package app.barui.fragments;

/**
 * Opens the detail page of a bar item or a recipe (MainActivity.searchListener).
 */
public interface PageMarker {
    void showBarItem(String barItemId);

    void showRecipe(String recipeId);
}
