/*
 * Covers the launch through the splash, drawer navigation, back from a detail page, tab selection,
 * the two-pane layout and two utility behaviours. launch is shared with AccountsTest: it polls the
 * splash's warm-up, asserts that the splash started MainActivity and builds that activity from the
 * recorded intent. frame reads whichever fragment currently sits in a container, and each test
 * uses it to check which screen is shown.
 */
package com.fendeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.fendeza.MyBarApplication;
import com.fendeza.pro.R;

import app.bar.model.BarItem;
import app.bar.model.CookBook;
import app.barlist.ui.ProgressDialogFragment;
import app.barlist.ui.ViewUtils;
import app.barui.fragments.AboutFragment;
import app.barui.fragments.BarItemFragment;
import app.barui.fragments.BarTabsProvider;
import app.barui.fragments.NavigationSection;
import app.barui.fragments.RecipeFragment;
import app.barui.fragments.RecipePagerFragment;
import app.settings.GeneralSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Start, drawer sections, back navigation and the two-pane layout of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as the launcher does and follows the splash into the main screen. */
    static MainActivity launch() throws InterruptedException {
        MyBarApplication application = (MyBarApplication) RuntimeEnvironment.getApplication();
        // a returning user: the first-start tutorial would take the back press
        application.getAccountManager().state.setBoolean(GeneralSettings.tutorialFinished, true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.fendeza.pro", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Bounded at 200 passes of 50 ms, about ten seconds of sleep, so a warm-up that never
        // finishes fails at the checks below instead of hanging.
        for (int i = 0; i < 200 && splash.initFragment.warmUpTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Confirms that the splash forwarded to MainActivity and not to some other screen.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static Fragment frame(MainActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    private static void clickDrawerItem(MainActivity activity, long id) {
        // The drawer is opened first so its rows are laid out and the adapter position has a view
        // holder.
        activity.drawerResult.openDrawer();
        shadowOf(Looper.getMainLooper()).idle();
        activity.drawerResult.getRecyclerView()
                .findViewHolderForAdapterPosition(activity.drawerResult.getPosition(id)).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherIntentOpensIngredients() throws Exception {
        MainActivity activity = launch();

        assertTrue(frame(activity, R.id.mainFrame) instanceof BarTabsProvider);
        // 1111L is the drawer identifier of the ingredients section, which is selected at launch.
        assertEquals(1111L, activity.drawerResult.getCurrentSelection());
        assertTrue(activity.isOnTopLevel());
    }

    @Test
    public void drawerOpensCocktailsAndAbout() throws Exception {
        MainActivity activity = launch();

        clickDrawerItem(activity, 1112L);
        assertTrue(frame(activity, R.id.mainFrame) instanceof RecipePagerFragment);
        // Clicking a section row also closes the drawer.
        assertFalse(activity.drawerResult.isDrawerOpen());

        // Drawer position 4 is About. It starts a SimpleActivity instead of replacing mainFrame.
        clickDrawerItem(activity, activity.drawerResult.getDrawerItems().get(4).getIdentifier());
        Intent about = shadowOf(activity).getNextStartedActivity();
        SimpleActivity simple = Robolectric.buildActivity(SimpleActivity.class, about).setup().get();
        assertTrue(simple.getSupportFragmentManager().findFragmentById(R.id._simple_content) instanceof AboutFragment);
        assertEquals(simple.getString(R.string.navigation_about_button_label), simple.getSupportActionBar().getTitle());
    }

    @Test
    public void backFromDetailPageReturnsToList() throws Exception {
        MainActivity activity = launch();
        CookBook cookBook = ((MyBarApplication) activity.getApplication()).getAccountManager().getDataSource();
        BarItem item = cookBook.getBarItems().iterator().next();

        activity.searchListener.showBarItem(item.id);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frame(activity, R.id.mainFrame) instanceof BarItemFragment);
        // A detail page is not top level, so the back press pops back to the list instead of
        // leaving the activity.
        assertFalse(activity.isOnTopLevel());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frame(activity, R.id.mainFrame) instanceof BarTabsProvider);
        assertTrue(activity.isOnTopLevel());
    }

    @Test
    public void openTabShowsTheSectionsTabsFragment() throws Exception {
        MainActivity activity = launch();

        MainActivity.openTab(activity, NavigationSection.ALL_RECIPES);
        shadowOf(Looper.getMainLooper()).idle();

        RecipePagerFragment tabs = (RecipePagerFragment) frame(activity, R.id.mainFrame);
        // ALL_RECIPES is the second page of the recipe pager, at index 1.
        assertEquals(1, tabs.viewPager.getCurrentItem());
    }

    /**
     * A smallest width of 600dp in landscape brings in contentFrame, where launch shows the
     * margarita recipe beside the list.
     */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void twoPaneShowsStartRecipeAndClosesItWhenDeleted() throws Exception {
        MainActivity activity = launch();
        assertTrue(frame(activity, R.id.mainFrame) instanceof BarTabsProvider);
        RecipeFragment page = (RecipeFragment) frame(activity, R.id.contentFrame);
        assertNotNull(page);
        assertEquals("margarita", page.recipe.id);

        CookBook cookBook = ((MyBarApplication) activity.getApplication()).getAccountManager().getDataSource();
        // The recipe is removed through the cookbook, not the UI, and the shown page still closes,
        // leaving contentFrame empty.
        cookBook.removeRecipe(page.recipe);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(frame(activity, R.id.contentFrame));
    }

    @Test
    public void animationsCountAsOnWhileTheScaleIsUnset() {
        Context context = RuntimeEnvironment.getApplication();
        // Putting null removes any scale value, which is the case where no setting exists.
        Settings.Global.putString(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, null);
        // Cleared so the call below evaluates the setting instead of returning a value stored by
        // an earlier call.
        ViewUtils.animationsEnabled = null;
        assertTrue(ViewUtils.areAnimationsEnabled(context));
    }

    @Test
    public void twoProgressDialogsShownAtOnceAreBothDismissed() throws Exception {
        MainActivity activity = launch();
        // Both dialogs are shown before any idle, so both may be added before either commits;
        // dismissExisting has to remove both.
        ProgressDialogFragment.show(activity, R.string.signing_in);
        ProgressDialogFragment.show(activity, R.string.signing_in);
        shadowOf(Looper.getMainLooper()).idle();

        ProgressDialogFragment.dismissExisting(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Every fragment left in the manager is checked, so a single leftover progress dialog
        // fails the test.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof ProgressDialogFragment);
        }
    }
}
