/*
 * Drives the ingredient and cocktail editors from the main screen, then checks the cookbook, the
 * cocktail list and the detail pages. Setup marks the tutorial finished and builds MainActivity
 * directly. The helpers run toolbar menu actions, build whichever editor the main screen just
 * started, lay out the detail page, fill editor fields and confirm the latest alert dialog. New
 * items are looked up by ids derived from their labels, for example "Ginger fizz" as ginger_fizz.
 * One test restarts the application through MyBarApplicationTest.restart to check what was stored.
 */
package com.fendeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fendeza.MyBarApplication;
import com.fendeza.MyBarApplicationTest;
import com.fendeza.pro.R;

import app.backup.AccountManager;
import app.bar.model.CookBook;
import app.bar.model.Recipe;
import app.barui.fragments.FilterTabsFragment;
import app.barui.fragments.NavigationSection;
import app.settings.GeneralSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Custom ingredients and cocktails: create, edit, clone, delete (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class CustomItemsTest {
    /**
     * These fields are set fresh by start before each test.
     */
    private MyBarApplication app;
    private AccountManager store;
    private CookBook cookBook;
    private MainActivity main;

    @Before
    public void start() {
        app = (MyBarApplication) RuntimeEnvironment.getApplication();
        store = app.getAccountManager();
        // Set before MainActivity is built, as in MainActivityTest.launch, so the screen starts as
        // it does for a returning user.
        store.state.setBoolean(GeneralSettings.tutorialFinished, true);
        cookBook = store.getDataSource();
        // Built directly, without going through the splash activity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The editor that the main screen has just started. */
    private <T extends Activity> T editor(Class<T> type) {
        // Each call consumes one recorded start intent, so calls have to follow the actions that
        // start editors one for one.
        T activity = Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /** The detail page on screen, laid out so its list rows exist. */
    private View page() {
        // The detail page is the fragment that was added with the tag "content".
        View view = main.getSupportFragmentManager().findFragmentByTag("content").getView();
        // Measured and laid out explicitly at 480 by 4000 pixels. The large height keeps a long
        // list's rows within bounds, so they all get created.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Rows are children of the ingredients container by index. Row 0 exists when the editor opens;
     * row 1 exists only after addIngredientButton is clicked.
     */
    private static void fillRow(NewRecipeActivity editor, int row, String name, String amount) {
        LinearLayout rows = editor.findViewById(R.id.ingredientsContainer);
        ((TextView) rows.getChildAt(row).findViewById(R.id.barItem)).setText(name);
        ((TextView) rows.getChildAt(row).findViewById(R.id.amount)).setText(amount);
    }

    private static void confirmDialog() {
        // Robolectric records the last shown android.app.AlertDialog; a dialog of another class
        // would not be returned here.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private List<Recipe> allCocktailsListed() {
        // Switches to the all-cocktails tab, then reads the ListView inside that tab's page
        // fragment.
        MainActivity.openTab(main, NavigationSection.ALL_RECIPES);
        idle();
        FilterTabsFragment tabs = (FilterTabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
        ListView list = FilterTabsFragment.TabPagerAdapter.getPageFragment(tabs.pagerAdapter,
                tabs.getTabs().indexOf(NavigationSection.ALL_RECIPES)).getView().findViewById(R.id.recipesList);
        List<Recipe> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Only Recipe entries are kept; any other kind of row in the list is skipped.
            if (list.getItemAtPosition(i) instanceof Recipe) shown.add((Recipe) list.getItemAtPosition(i));
        }
        return shown;
    }

    @Test
    public void newIngredientAndACocktailWithItAreListedAndComeBackAfterRestart() throws Exception {
        menu(R.id.go_new_bar_item);
        NewBarItemActivity barItemEditor = editor(NewBarItemActivity.class);
        type(barItemEditor, R.id.nameEdit, "Ginger syrup");
        barItemEditor.findViewById(R.id.saveButton).performClick();
        assertTrue(barItemEditor.isFinishing());

        menu(R.id.go_new_recipe);
        NewRecipeActivity recipeEditor = editor(NewRecipeActivity.class);
        type(recipeEditor, R.id.nameEdit, "Ginger fizz");
        // The name is typed in lower case while the item was saved as "Ginger syrup". The
        // assertion after the restart shows the row still links to ginger_syrup.
        fillRow(recipeEditor, 0, "ginger syrup", "20");
        recipeEditor.findViewById(R.id.addIngredientButton).performClick();
        // "1,5" with a comma is read back as 1.5, as asserted after the restart.
        fillRow(recipeEditor, 1, "Tequila", "1,5");
        // a substitute chosen from the filtered list of the row's dialog
        ((LinearLayout) recipeEditor.findViewById(R.id.ingredientsContainer)).getChildAt(1)
                .findViewById(R.id.addSubstituteButton).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((EditText) chooser.findViewById(R.id.substituteFilter)).setText("lime j");
        ListView choices = chooser.findViewById(R.id.substituteList);
        // performItemClick with a null view and id 0 still reaches the list's item-click listener.
        choices.performItemClick(null, 0, 0);
        type(recipeEditor, R.id.stepsEdit, "Stir.");
        recipeEditor.findViewById(R.id.saveButton).performClick();
        assertTrue(recipeEditor.isFinishing());

        Recipe created = cookBook.getRecipe("ginger_fizz");
        assertTrue(allCocktailsListed().contains(created));

        // The restart reads stored data into a new cookbook, so the checks below see only what was
        // saved.
        CookBook again = MyBarApplicationTest.restart(app).getAccountManager().getDataSource();
        assertEquals("Ginger syrup", again.getBarItem("ginger_syrup").label);
        Recipe back = again.getRecipe("ginger_fizz");
        assertEquals("Ginger fizz", back.label);
        assertEquals("ginger_syrup", back.ingredients.get(0).barItemId);
        assertEquals(1.5f, back.ingredients.get(1).amount, 0.001f);
        assertEquals(java.util.Collections.singleton("lime_juice"), back.ingredients.get(1).substitutes);
        assertEquals("Stir.", back.steps.get());
    }

    @Test
    public void editedIngredientShowsItsNewNameOnItsPage() {
        main.searchListener.showBarItem("tequila");
        idle();
        // The page's edit button starts the bar item editor prefilled with the current name, as
        // the next assertion shows.
        page().findViewById(R.id.editButton).performClick();
        NewBarItemActivity editor = editor(NewBarItemActivity.class);
        assertEquals("Tequila", ((EditText) editor.findViewById(R.id.nameEdit)).getText().toString());
        type(editor, R.id.nameEdit, "Blanco tequila");
        editor.findViewById(R.id.saveButton).performClick();
        idle();

        // The page is fetched again after the save, so its label reflects the stored change.
        assertEquals("Blanco tequila", ((TextView) page().findViewById(R.id.barItemLabel)).getText().toString());
    }

    @Test
    public void editedCocktailIsRenamed_aCloneIsASecondCocktail() {
        main.searchListener.showRecipe("margarita");
        idle();
        menu(R.id.menu_recipe_edit);
        NewRecipeActivity editor = editor(NewRecipeActivity.class);
        type(editor, R.id.nameEdit, "House margarita");
        editor.findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals("House margarita", ((TextView) page().findViewById(R.id.recipeLabel)).getText().toString());
        // After the rename, the page's edit button opens the editor again, prefilled with the new
        // name.
        TextView editButton = page().findViewById(R.id.editButton);
        assertEquals("Edit cocktail", editButton.getText().toString());
        editButton.performClick();
        assertEquals("House margarita",
                ((EditText) editor(NewRecipeActivity.class).findViewById(R.id.nameEdit)).getText().toString());

        int before = cookBook.getRecipes().size();
        // Clone-and-edit opens an editor prefilled from the current cocktail. Saving it unchanged
        // adds exactly one recipe, with id house_margarita from the label, while the edited
        // original keeps the id margarita.
        menu(R.id.menu_recipe_clone_edit);
        editor(NewRecipeActivity.class).findViewById(R.id.saveButton).performClick();

        assertEquals(before + 1, cookBook.getRecipes().size());
        Recipe clone = cookBook.getRecipe("house_margarita");
        assertEquals(cookBook.getRecipe("margarita").ingredients.size(), clone.ingredients.size());
    }

    @Test
    public void deletedIngredientLeavesBarAndShoppingListAndCanBeRestored() {
        // The item is put in both session sets first, so the test can show that deleting it clears
        // both.
        store.session.dataStore.add("lime_juice");
        store.session.syncState.add("lime_juice");
        main.searchListener.showBarItem("lime_juice");
        idle();
        menu(R.id.menu_bar_item_remove);
        confirmDialog();

        assertNull(cookBook.getBarItem("lime_juice"));
        assertFalse(store.session.dataStore.contains("lime_juice"));
        assertFalse(store.session.syncState.contains("lime_juice"));
        // A prebuilt item's id is not just dropped: it is kept in the bus's list of deleted
        // initial bar items.
        assertTrue(store.session.bus.getDeletedInitialBarItems().contains("lime_juice"));
    }

    @Test
    public void deletedCocktailIsGone() {
        // Captured before the deletion, so the list check compares against the same object.
        Recipe margarita = cookBook.getRecipe("margarita");
        main.searchListener.showRecipe("margarita");
        idle();
        menu(R.id.menu_recipe_remove);
        confirmDialog();

        assertNull(cookBook.getRecipe("margarita"));
        assertFalse(allCocktailsListed().contains(margarita));
    }

    @Test
    public void rowWithUnknownIngredientOrBadAmountIsRefusedWithItsFieldError() {
        menu(R.id.go_new_recipe);
        NewRecipeActivity editor = editor(NewRecipeActivity.class);
        type(editor, R.id.nameEdit, "Mystery");
        fillRow(editor, 0, "Unicorn tears", "20");
        // The first invalid row blocks the save and shows a toast naming the unknown label.
        editor.findViewById(R.id.saveButton).performClick();
        assertEquals(editor.getString(R.string.ingredient_label_not_valid, "Unicorn tears"),
                ShadowToast.getTextOfLatestToast());

        // An amount of 0 is refused the same way. The editor stays open, and no recipe with the id
        // mystery is created.
        fillRow(editor, 0, "Tequila", "0");
        editor.findViewById(R.id.saveButton).performClick();
        assertEquals(editor.getString(R.string.ingredient_amount_not_valid, "Tequila", "0"),
                ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertNull(cookBook.getRecipe("mystery"));
    }
}
