/*
 * Drives the cocktail sections of MainActivity. Tabs are opened with MainActivity.openTab and
 * recipe pages by clicking list rows. Results are checked in the views or in the account manager's
 * session sets. Each test starts with the tutorial finished and tequila added to the bar, and the
 * expectations about what is missing follow from that starting bar and the bundled catalogue. The
 * main looper is idled after UI actions so that fragment transactions and posted work have run
 * before views are inspected. The session sets are read as the tests use them: dataStore as the
 * bar, settings as favourites and syncState as the shopping list.
 */
package app.barui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;

import androidx.appcompat.widget.Toolbar;

import com.fendeza.MyBarApplication;
import com.fendeza.activities.MainActivity;
import com.fendeza.pro.R;

import app.backup.AccountManager;
import app.bar.model.Recipe;
import app.barlist.ui.LinkSpan;
import app.settings.GeneralSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cocktail tabs, a cocktail's page, favourites and the add-missing menu, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CocktailsTest {
    private AccountManager store;
    private MainActivity activity;

    @Before
    public void start() {
        store = ((MyBarApplication) RuntimeEnvironment.getApplication()).getAccountManager();
        store.state.setBoolean(GeneralSettings.tutorialFinished, true);
        store.session.dataStore.add("tequila"); // salt and sugar are in a new bar
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a tab of the cocktails section as the inline links and the tutorial do. */
    private ListView openTab(NavigationSection section) {
        // The list is taken from the pager's page fragment at the section's tab index, so the
        // helper does not depend on the tab order.
        MainActivity.openTab(activity, section);
        idle();
        FilterTabsFragment tabs = (FilterTabsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.mainFrame);
        int position = tabs.getTabs().indexOf(section);
        return FilterTabsFragment.TabPagerAdapter.getPageFragment(tabs.pagerAdapter, position)
                .getView().findViewById(R.id.recipesList);
    }

    /** Taps the cocktail's row in the list and returns its page. */
    private View openRecipe(ListView list, String id) {
        // Rows that are not Recipe items, such as splitters, are skipped. The click is given a row
        // view built by the adapter.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Recipe && id.equals(((Recipe) list.getItemAtPosition(i)).id)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
        RecipeFragment page = (RecipeFragment) activity.getSupportFragmentManager().findFragmentByTag("content");
        // The recipe page replaces the content slot under the tag "content".
        assertEquals(id, page.recipe.id);
        return page.getView();
    }

    /**
     * Returns the amount text of the ingredient row whose label matches. If no row matches, it
     * throws an AssertionError carrying the label.
     */
    private String amountOf(View page, String label) {
        LinearLayout rows = page.findViewById(R.id.recipeIngredients);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.itemLabel);
            if (name != null && label.equals(name.getText().toString())) {
                return ((TextView) rows.getChildAt(i).findViewById(R.id.ingredientAmount)).getText().toString();
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void myCocktailsListsWhatTheBarCanMakeFirst() {
        // Together with tequila from setup, these complete the margarita.
        store.session.dataStore.addAll(Arrays.asList("triple_sec", "lime_juice"));
        ListView list = openTab(NavigationSection.MY_RECIPES);

        // the cocktails it can make, then a splitter before those missing one or two
        assertEquals("margarita", ((Recipe) list.getItemAtPosition(0)).id);
        assertEquals(1 /* splitter row */, list.getAdapter().getItemViewType(1));
    }

    @Test
    public void recipePageShowsOzWithoutMetricAndMlWithIt() {
        // The unit setting is changed before the tab opens. After going back, it is switched and
        // the page reopened so that the amounts render in the new unit.
        store.state.setBoolean(GeneralSettings.useMetricSystem, false);
        ListView list = openTab(NavigationSection.ALL_RECIPES);
        assertTrue(amountOf(openRecipe(list, "margarita"), "Tequila").endsWith(" oz"));

        activity.onBackPressed();
        store.state.setBoolean(GeneralSettings.useMetricSystem, true);
        list = openTab(NavigationSection.ALL_RECIPES);
        assertTrue(amountOf(openRecipe(list, "margarita"), "Tequila").endsWith(" ml"));
    }

    @Test
    public void recipePageAndRowShowTheCocktailsPicture() {
        ListView list = openTab(NavigationSection.ALL_RECIPES);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Recipe) {
                ImageView thumbnail = list.getAdapter().getView(i, null, list).findViewById(R.id.itemImage);
                assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
            }
        }
        ImageView picture = openRecipe(list, "margarita").findViewById(R.id.recipeImage);
        // The recipe picture is shown as a 128-pixel-wide bitmap.
        assertEquals(128, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void favouriteShowsUnderFavourites() {
        View page = openRecipe(openTab(NavigationSection.ALL_RECIPES), "margarita");
        // The page's status view toggles the favourite.
        page.findViewById(R.id.recipeStatus).performClick();
        activity.onBackPressed();

        ListView favourites = openTab(NavigationSection.FAVORITE_RECIPES);
        assertEquals(1, favourites.getCount());
        assertEquals("margarita", ((Recipe) favourites.getItemAtPosition(0)).id);
    }

    @Test
    public void contextMenuAddsAFavourite() {
        ListView list = openTab(NavigationSection.ALL_RECIPES);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Recipe && "daiquiri".equals(((Recipe) list.getItemAtPosition(i)).id)) {
                // getChildAt counts only visible children, hence the offset by the first visible
                // position.
                list.showContextMenuForChild(list.getChildAt(i - list.getFirstVisiblePosition()));
            }
        }
        idle();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // The menu entry is found by its text rather than its position.
            if (activity.getString(R.string.recipe_add_to_favorites).equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(null, i, i);
            }
        }

        // session.settings, read here as the favourites, must contain only daiquiri.
        assertEquals(new HashSet<>(Arrays.asList("daiquiri")), new HashSet<>(store.session.settings));
    }

    @Test
    public void stepLinkOpensTheIngredientsPage() {
        View page = openRecipe(openTab(NavigationSection.ALL_RECIPES), "cuba_libre");
        TextView steps = page.findViewById(R.id.recipeSteps);
        Spanned text = (Spanned) steps.getText();
        // The link span at the start of the word "cola" must open that bar item's page.
        int cola = text.toString().indexOf("cola");
        text.getSpans(cola, cola, LinkSpan.class)[0].onClick(steps);
        idle();

        BarItemFragment item = (BarItemFragment) activity.getSupportFragmentManager().findFragmentByTag("content");
        assertEquals("cola", item.barItem.id);
    }

    @Test
    public void addMissingPutsExactlyTheMissingOnTheShoppingList() {
        openRecipe(openTab(NavigationSection.ALL_RECIPES), "margarita");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Runs the page's add-missing action. With tequila in the bar, exactly triple_sec and
        // lime_juice must land in syncState.
        toolbar.getMenu().performIdentifierAction(R.id.menu_recipe_add_missing, 0);

        assertEquals(new HashSet<>(Arrays.asList("triple_sec", "lime_juice")), new HashSet<>(store.session.syncState));
    }

    @Test
    public void cantMakeAnyLinkOpensAddRemove() {
        // A copy of the set is passed because the set's own contents are being removed.
        store.session.dataStore.removeAll(new ArrayList<>(store.session.dataStore));
        openTab(NavigationSection.MY_RECIPES);
        TextView label = activity.findViewById(R.id.recipesCantMakeAnyLabel);
        Spanned text = (Spanned) label.getText();
        // The first link in the can't-make-any label must switch to the bar tabs, showing the
        // ADD_REMOVE page.
        text.getSpans(0, text.length(), LinkSpan.class)[0].onClick(label);
        idle();

        FilterTabsFragment tabs = (FilterTabsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.mainFrame);
        assertTrue(tabs instanceof BarTabsProvider);
        assertEquals(NavigationSection.ADD_REMOVE, tabs.getTabs().get(tabs.viewPager.getCurrentItem()));
    }
}
