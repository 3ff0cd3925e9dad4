/*
 * Drives MainActivity under Robolectric to check the ingredient screens from click to stored
 * state. Each test sets bar or shopping-list state through the AccountManager session and opens a
 * tab with MainActivity.openTab. It then clicks rows, checkboxes, context-menu items or the
 * toolbar filter dropdown. Finally it checks both the stored sets and the recomputed filtered
 * recipes. The helpers form a chain: currentList idles the main looper and lays out the current
 * pager page's list, positionOf and row map a BarItem to its child view, and openDetail builds on
 * them to click into the detail fragment tagged "content". Views are measured and laid out by hand
 * so that getChildAt has rows to return.
 */
package app.barui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.fendeza.MyBarApplication;
import com.fendeza.activities.MainActivity;
import com.fendeza.pro.R;
import com.fendeza.views.ExpandableTextView;

import app.backup.AccountManager;
import app.bar.model.BarItem;
import app.bar.model.CookBook;
import app.bar.model.ImageRef;
import app.bar.model.Ingredient;
import app.bar.model.ItemSource;
import app.bar.model.ItemTag;
import app.bar.model.Recipe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The ingredients section of MainActivity: tabs, filter, bar, shopping list, detail page. */
@RunWith(RobolectricTestRunner.class)
public class IngredientsTest {
    /**
     * Set afresh for each test by start(); chosenFilterSurvivesRecreation reassigns activity after
     * recreate, and the helpers read the field, so they follow the new instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * store and cookBook come from the application's AccountManager, so changes made through them
     * are the same state the screens read and write.
     */
    private AccountManager store;
    private CookBook cookBook;

    @Before
    public void start() {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // fragments exist before any helper runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        store = ((MyBarApplication) activity.getApplication()).getAccountManager();
        cookBook = store.getDataSource();
    }

    private FilterTabsFragment tabs() {
        // The cast fails with ClassCastException if a fragment other than FilterTabsFragment
        // occupies the main frame.
        return (FilterTabsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
    }

    /** Opens the tab and returns its laid-out list. */
    private ListView openTab(NavigationSection section) {
        MainActivity.openTab(activity, section);
        return currentList();
    }

    private HintedBarFragment currentPage() {
        // Resolves the page through the adapter for the pager's current item, so it follows
        // whichever tab openTab or recreation selected.
        return FilterTabsFragment.TabPagerAdapter.getPageFragment(
                tabs().pagerAdapter, tabs().viewPager.getCurrentItem());
    }

    private ListView currentList() {
        // Idling for a second lets posted tab switches, fragment transactions and adapter updates
        // run before the list is read and laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return layout(currentPage().getView().findViewById(R.id.itemsList));
    }

    /** The filter dropdown that list navigation puts into the toolbar. */
    private Spinner dropdown() {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // Only direct toolbar children are scanned; a spinner nested deeper is not found and the
        // helper throws AssertionError.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Spinner) return (Spinner) toolbar.getChildAt(i);
        }
        throw new AssertionError("no filter dropdown");
    }

    private static <T extends View> T layout(T view) {
        // Forces an exact 480 by 20000 pixel box; the tall height lets the ListView create views
        // for many rows at once, so row() can reach items far down the list.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 20000);
        return view;
    }

    private static int positionOf(ListView list, BarItem item) {
        // Linear search by equals over adapter positions, headers and footers included; the result
        // is an adapter position, not a child index.
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) return i;
        }
        throw new AssertionError(item.id + " not listed");
    }

    private static View row(ListView list, int position) {
        // Turns an adapter position into a child index by subtracting the first visible position;
        // getChildAt returns null when that row has no view.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A cocktail with all its ingredients but the returned one in the bar. */
    private BarItem lastMissingIngredient(Recipe[] recipeOut) {
        // Takes the first recipe the cook book iterates, puts every ingredient in the bar, and
        // keeps the last required one, meaning neither optional nor garnish. That ingredient and
        // its substitutes are then removed, so nothing satisfies it. This assumes the recipe has
        // at least one required ingredient.
        Recipe recipe = cookBook.getRecipes().iterator().next();
        Ingredient last = null;
        for (Ingredient ingredient : recipe.ingredients) {
            store.session.dataStore.add(ingredient.barItemId);
            if (!ingredient.isOptional && !ingredient.isGarnish) last = ingredient;
        }
        store.session.dataStore.remove(last.barItemId);
        store.session.dataStore.removeAll(last.substitutes);
        // A one-element array serves as an out parameter so the caller gets both the recipe and
        // the missing item.
        recipeOut[0] = recipe;
        return cookBook.getBarItem(last.barItemId);
    }

    private BarItemFragment openDetail(BarItem item) {
        // Always opens from the ADD_REMOVE tab and passes the position as both position and id.
        // The idle lets the fragment transaction commit before the page is looked up by tag and
        // laid out.
        ListView list = openTab(NavigationSection.ADD_REMOVE);
        int position = positionOf(list, item);
        list.performItemClick(row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BarItemFragment page = (BarItemFragment) activity.getSupportFragmentManager().findFragmentByTag("content");
        layout(page.getView());
        return page;
    }

    @Test
    public void rowCheckboxPutsIngredientInBarAndCocktailBecomesPossible_contextMenuTakesItOut() {
        Recipe[] recipe = new Recipe[1];
        BarItem item = lastMissingIngredient(recipe);
        ListView list = openTab(NavigationSection.ADD_REMOVE);
        int position = positionOf(list, item);
        // Precondition: with one required ingredient missing, the recipe is not yet among the
        // filtered recipes.
        assertFalse(store.session.profile.getFilteredRecipes().contains(recipe[0]));

        ((CheckBox) row(list, position).findViewById(R.id.itemStatus)).performClick();

        assertTrue(store.session.dataStore.contains(item.id));
        assertTrue(store.session.profile.getFilteredRecipes().contains(recipe[0]));

        // On the shelf tab the context menu is built directly through the page fragment with an
        // AdapterContextMenuInfo for the row, instead of by a long press.
        list = openTab(NavigationSection.MY_BAR_SHELF);
        position = positionOf(list, item);
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        currentPage().onCreateContextMenu(menu, list,
                new android.widget.AdapterView.AdapterContextMenuInfo(row(list, position), position, position));
        assertEquals(item.label, menu.getHeaderTitle().toString());
        menu.performItemAction(menu.getItem(0), 0); // "Remove from my bar"
        assertFalse(store.session.dataStore.contains(item.id));
        assertFalse(store.session.profile.getFilteredRecipes().contains(recipe[0]));
    }

    @Test
    public void detailPageCartBoxPutsOnShoppingList_rowButtonTakesItOff() {
        // Any item works, but the shopping list must start empty for the single-row count below to
        // hold.
        BarItem item = cookBook.getBarItems().iterator().next();
        BarItemFragment page = openDetail(item);
        ((CheckBox) page.getView().findViewById(R.id.barItemCartStatus)).performClick();
        assertTrue(store.session.syncState.contains(item.id));

        // Pops the detail page so the tabs fragment is back before the shopping-list tab is
        // opened.
        activity.getSupportFragmentManager().popBackStackImmediate();
        ListView list = openTab(NavigationSection.SHOPPING_LIST);
        assertEquals(1, list.getCount());
        row(list, 0).findViewById(R.id.itemRemove).performClick();
        // Idles two seconds so posted work from the remove button runs before the set and the
        // empty hint are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(store.session.syncState.contains(item.id));
        assertEquals(View.VISIBLE, currentPage().getView().findViewById(R.id.tabEmptyHint).getVisibility());
    }

    @Test
    public void tagFilterHidesWhatDoesNotMatchAndCountsIt() {
        openTab(NavigationSection.ADD_REMOVE);
        // all minus matching is the number the filter hides. For example, 40 items with 6 juices
        // gives 6 item rows and an info row reading the plural text for 34.
        int all = cookBook.getBarItems().size();
        ItemTag tag = ItemTag.JUICE;
        int matching = 0;
        for (BarItem item : cookBook.getBarItems()) if (item.matches(tag)) matching++;

        // the dropdown holds "no filter" first, then the tags in order
        dropdown().setSelection(1 + tag.ordinal());
        ListView list = currentList();

        // After filtering, the matching items come first and one info row follows, footers
        // excluded, so the info row sits at position matching.
        assertEquals(matching + 1, list.getCount() - list.getFooterViewsCount());
        for (int i = 0; i < matching; i++) {
            assertTrue(((BarItem) list.getItemAtPosition(i)).matches(tag));
        }
        TextView info = (TextView) row(list, matching);
        String expected = activity.getResources().getQuantityString(
                R.plurals.baritems_filter_info, all - matching, all - matching);
        assertEquals(expected, info.getText().toString());
    }

    @Test
    public void detailPageListsTheCocktailsThatUseTheIngredient() {
        // Keeps the last candidate used by at least one recipe; if none exists, item stays null
        // and openDetail fails.
        BarItem item = null;
        for (BarItem candidate : cookBook.getBarItems()) {
            if (!cookBook.getRecipesForBarItem(candidate.id).isEmpty()) item = candidate;
        }
        BarItemFragment page = openDetail(item);
        // The detail page's root view is itself the ListView, holding Recipe entries among other
        // rows; only the Recipe entries are collected.
        ListView list = (ListView) page.getView();

        List<Recipe> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Recipe) shown.add((Recipe) list.getItemAtPosition(i));
        }
        // Compared as sets, so neither row order nor a repeated row changes the outcome.
        assertEquals(new java.util.HashSet<>(cookBook.getRecipesForBarItem(item.id)),
                new java.util.HashSet<>(shown));
        assertEquals(item.label, ((TextView) list.findViewById(R.id.barItemLabel)).getText().toString());
    }

    @Test
    public void stockIngredientShowsItsPictureOnItsPageAndRow() {
        // Relies on the catalogue holding a stock item with id tequila that carries a bundled
        // picture.
        BarItem item = cookBook.getBarItem("tequila");
        ListView list = openTab(NavigationSection.ADD_REMOVE);
        ImageView thumbnail = row(list, positionOf(list, item)).findViewById(R.id.itemImage);
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);

        ImageView picture = openDetail(item).getView().findViewById(R.id.barItemImage);
        assertFalse(picture.isEnabled()); // a picture, not the add-photo button
        assertEquals(128, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void photoFromGalleryIsStoredAndShown() {
        // Copies tequila into a custom item under id my_syrup with both image fields cleared, so
        // its detail page offers the enabled add-photo button instead of a picture.
        BarItem.Builder custom = new BarItem.Builder(cookBook.getBarItem("tequila"));
        custom.setSource(ItemSource.CUSTOM);
        custom.image = null;
        custom.altImage = null;
        cookBook.updateBarItem("my_syrup", custom);
        BarItem item = cookBook.getBarItem("my_syrup");
        BarItemFragment page = openDetail(item);
        page.getView().findViewById(R.id.barItemImage).performClick();
        // Clicking the enabled image starts a chooser for a result; the captured intent is needed
        // to answer it below.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // Builds a 300 by 200 solid PNG and registers it with the shadow content resolver under
        // the picked URI, so opening that URI yields these bytes.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(
                picked, () -> new ByteArrayInputStream(png.toByteArray()));

        // Delivers RESULT_OK with the picked URI as the chooser's result; the idle lets the import
        // finish before the item is reread from the cook book.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        BarItem updated = cookBook.getBarItem(item.id);
        assertTrue(updated.image instanceof ImageRef.StorageRef);
        assertNotNull(store.session.analytics.loadDrawableWithoutCache(updated.image));
        assertFalse(page.getView().findViewById(R.id.barItemImage).isEnabled());
    }

    @Test
    public void descriptionCutBelowOneLineStillShowsItsFirstLine() {
        // A collapsed height of 10dp is below one text line; the view must still allow one line
        // rather than zero.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.collapsedHeight, "10dp").build();
        ExpandableTextView text = new ExpandableTextView(activity, attrs);
        text.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setExpandableText("Made from sugar cane and aged in oak barrels for three years.");
        // Width is exact at 200 and height unspecified, so the line limit comes only from
        // collapsedHeight.
        text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(1, text.getMaxLines());
    }

    @Test
    public void chosenFilterSurvivesRecreation() {
        openTab(NavigationSection.ADD_REMOVE);
        // Position 0 is no filter, so 1 plus FRUIT's ordinal selects FRUIT.
        dropdown().setSelection(1 + ItemTag.FRUIT.ordinal());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // recreate destroys and rebuilds the activity with its saved state; activity is reassigned
        // because tabs() and dropdown() read the field.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(ItemTag.FRUIT, tabs().currentFilter);
        assertEquals(1 + ItemTag.FRUIT.ordinal(), dropdown().getSelectedItemPosition());
    }
}
