/*
 * Lets the user build or change a cocktail. onCreate finds the recipe named in the intent, decides
 * between editing it and saving it as a new one, and fills the name, glass spinner, ingredient
 * rows and steps. save turns the form back into a Recipe.Builder and hands it to the CookBook. The
 * glass spinner and the glasses list share one order, so a spinner position is a list index. After
 * a configuration change only the row count is kept here, and the views bring back their own
 * content.
 */
package com.fendeza.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendeza.pro.R;

import app.bar.model.BarItem;
import app.bar.model.CookBook;
import app.bar.model.Ingredient;
import app.bar.model.ItemSource;
import app.bar.model.Product;
import app.bar.model.Recipe;
import app.barlist.ui.ViewUtils;
import app.ingredients.view.NewIngredientView;
import app.screens.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of a custom cocktail: a new one, one starting with a given ingredient, an existing one to
 * edit, or a copy of one.
 */
public class NewRecipeActivity extends ToolbarActivity {
    /**
     * These extras name the recipe to edit or copy, a bar item to start a new recipe with, and a
     * flag that turns editing into copying.
     */
    public static final String EXTRA_RECIPE_ID = "recipeId";
    public static final String EXTRA_BAR_ITEM_ID = "barItemId";
    public static final String EXTRA_CLONE = "clone";
    private static final String STATE_INGREDIENT_COUNT = "ingredientCount";

    /** The edited or copied recipe; null for a new one. */
    private Recipe recipe;
    /**
     * True only when a recipe was found and the clone flag is absent. A copy is filled from the
     * recipe but saved as a new one.
     */
    private boolean edit;
    /**
     * Spinner entries come from this list in the same order, so save can use the selected position
     * as an index.
     */
    private List<Product> glasses;
    private EditText nameView;
    private Spinner glassView;
    private LinearLayout ingredientsView;
    private EditText stepsView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewRecipeActivity.class));
    }

    /**
     * Same as start, since an Activity is a Context.
     */
    public static void startNew(Activity activity) {
        start(activity);
    }

    public static void startWithBarItem(Context context, String barItemId) {
        context.startActivity(new Intent(context, NewRecipeActivity.class).putExtra(EXTRA_BAR_ITEM_ID, barItemId));
    }

    public static void startEdit(Context context, Recipe recipe) {
        context.startActivity(new Intent(context, NewRecipeActivity.class).putExtra(EXTRA_RECIPE_ID, recipe.id));
    }

    public static void startClone(Context context, Recipe recipe) {
        context.startActivity(new Intent(context, NewRecipeActivity.class).putExtra(EXTRA_RECIPE_ID, recipe.id)
                .putExtra(EXTRA_CLONE, true));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_recipe);
        CookBook cookBook = appContainer.getDataSource();
        recipe = cookBook.getRecipe(getIntent().getStringExtra(EXTRA_RECIPE_ID));
        // Without the clone extra the default is false, which means edit.
        edit = recipe != null && !getIntent().getBooleanExtra(EXTRA_CLONE, false);
        setupToolbar(getString(edit ? R.string.recipe_edit : R.string.menu_new_recipe));
        nameView = findViewById(R.id.nameEdit);
        glassView = findViewById(R.id.glassSpinner);
        ingredientsView = findViewById(R.id.ingredientsContainer);
        stepsView = findViewById(R.id.stepsEdit);

        glasses = cookBook.getProducts();
        List<String> glassNames = new ArrayList<>();
        for (Product glass : glasses) {
            glassNames.add(glass.name);
        }
        glassView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, glassNames));
        findViewById(R.id.addIngredientButton).setOnClickListener(v -> addIngredientView());
        findViewById(R.id.saveButton).setOnClickListener(v -> save());

        if (savedInstanceState != null) {
            // Rows come back empty; each one then restores its own state under its id.
            for (int i = savedInstanceState.getInt(STATE_INGREDIENT_COUNT); i > 0; i--) {
                addIngredientView();
            }
        } else if (recipe != null) {
            nameView.setText(recipe.label);
            // There is no break, so if several glasses match, the last one is selected; without a
            // photo the spinner keeps its default selection.
            for (int i = 0; i < glasses.size(); i++) {
                if (recipe.photo != null && glasses.get(i).id.equals(recipe.photo.id)) {
                    glassView.setSelection(i);
                }
            }
            for (Ingredient ingredient : recipe.ingredients) {
                // Adds one row per ingredient, in recipe order.
                addIngredientView().setIngredient(ingredient);
            }
            stepsView.setText(recipe.steps.get());
        } else {
            // A new recipe starts with one row, labelled with the given bar item when one is
            // found.
            BarItem barItem = cookBook.getBarItem(getIntent().getStringExtra(EXTRA_BAR_ITEM_ID));
            NewIngredientView first = addIngredientView();
            if (barItem != null) {
                first.setLabel(barItem.label);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ingredients may have been created meanwhile (the rows' "new ingredient" button).
        for (int i = 0; i < ingredientsView.getChildCount(); i++) {
            ((NewIngredientView) ingredientsView.getChildAt(i)).reloadBarItemNames();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the row count is saved here, and onCreate rebuilds that many rows.
        outState.putInt(STATE_INGREDIENT_COUNT, ingredientsView.getChildCount());
    }

    private NewIngredientView addIngredientView() {
        NewIngredientView view = new NewIngredientView(this, appContainer);
        // The id is the number shown on the row and keys the row's saved state.
        view.setId(ingredientsView.getChildCount() + 1);
        ingredientsView.addView(view);
        return view;
    }

    /** Saves through CookBook (its listeners store the recipe) and closes the screen. */
    private void save() {
        String label = nameView.getText().toString().trim();
        if (label.isEmpty()) {
            ViewUtils.flashErrorBackground(this, nameView, getString(R.string.name_not_valid));
            return;
        }
        // Rows are read top to bottom, so the recipe keeps the on-screen order.
        List<Ingredient> ingredients = new ArrayList<>();
        for (int i = 0; i < ingredientsView.getChildCount(); i++) {
            NewIngredientView row = (NewIngredientView) ingredientsView.getChildAt(i);
            // A row left without an ingredient name is not part of the cocktail.
            if (((TextView) row.findViewById(R.id.barItem)).getText().toString().trim().isEmpty()) {
                continue;
            }
            Ingredient ingredient = row.getIngredient();
            if (ingredient == null) {
                return; // the row shows what is wrong
            }
            ingredients.add(ingredient);
        }
        // Editing and copying start from the found recipe, while a new recipe starts from an empty
        // builder.
        Recipe.Builder builder = recipe == null ? new Recipe.Builder() : new Recipe.Builder(recipe);
        // An edited stock cocktail becomes a custom one under the same id, which is what gets stored.
        builder.setLabel(label).setSteps(stepsView.getText().toString().trim()).setIngredients(ingredients)
                .setSource(ItemSource.CUSTOM);
        // With no glasses the photo is set to null. Otherwise the selected glass is stored as the
        // photo, the same field onCreate matches against.
        builder.setPhoto(glasses.isEmpty() ? null : glasses.get(glassView.getSelectedItemPosition()));
        CookBook cookBook = appContainer.getDataSource();
        // An edit is stored under the existing id through addRecipe, while a new recipe or a copy
        // goes to createRecipe.
        if (edit) {
            cookBook.addRecipe(recipe.id, builder);
        } else {
            cookBook.createRecipe(builder);
        }
        // The screen closes only after a save goes through; the early returns above keep it open.
        finish();
    }
}
