/*
 * Launches SimpleActivity screens under Robolectric by naming a fragment class in the intent, then
 * exercises the settings, deleted-items and About fragments and their effect on the shared
 * AccountManager. open builds and sets up a new activity each time, replacing the activity field.
 * shown idles the main looper and returns whatever fragment now fills the simple content
 * container. After a click that navigates, shown therefore returns the new screen within the same
 * activity. Tests seed catalogue or bar state through the store before opening a screen.
 */
package app.barui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.fendeza.MyBarApplication;
import com.fendeza.activities.SimpleActivity;
import com.fendeza.pro.R;
import com.fendeza.views.CircleImageView;

import app.backup.AccountManager;
import app.bar.model.Ingredient;
import app.bar.model.Recipe;
import app.settings.GeneralSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings (garnish, units, debug logs), deleted stock items and About, opened as SimpleActivity screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private Application app;
    private AccountManager store;
    private SimpleActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = ((MyBarApplication) app).getAccountManager();
    }

    private <T extends Fragment> T open(SimpleActivity.ScreenType screen) {
        // SimpleActivity is given the screen through the fragmentClassName extra as the class's
        // name; the title extra is just a fixed string here.
        Intent intent = new Intent(app, SimpleActivity.class).putExtra("title", "t")
                .putExtra("fragmentClassName", screen.fragmentClass.getName());
        activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        return shown();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id._simple_content);
    }

    @Test
    public void ignoreGarnishAndMetricUnitsAreSettings() {
        Recipe withGarnish = null;
        // Picks the last recipe, in iteration order, that has a required garnish. The bar gets
        // every other ingredient and no garnish, so the recipe counts as makeable only while
        // garnish is ignored.
        for (Recipe recipe : store.getDataSource().getRecipes()) {
            for (Ingredient ingredient : recipe.ingredients) {
                if (ingredient.isGarnish && !ingredient.isOptional) withGarnish = recipe;
            }
        }
        assertNotNull("the catalogue needs a cocktail with a garnish", withGarnish);
        for (Ingredient ingredient : withGarnish.ingredients) {
            if (ingredient.isGarnish) store.session.dataStore.remove(ingredient.barItemId);
            else store.session.dataStore.add(ingredient.barItemId);
        }
        SettingsFragment settings = open(SimpleActivity.ScreenType.SETTINGS);
        CheckBoxPreference ignoreGarnish = settings.findPreference("bar_settings.ignore_garnish");
        // Ignoring garnish starts checked, which is why the recipe is already among the filtered
        // recipes before any click.
        assertTrue(ignoreGarnish.isChecked());
        assertTrue(store.session.profile.getFilteredRecipes().contains(withGarnish));

        // The click turns the preference off; the stored flag and the filtered recipes follow at
        // once, without idling.
        ignoreGarnish.performClick();
        assertFalse(store.state.getBoolean(GeneralSettings.ignoreGarnish));
        assertFalse(store.session.profile.getFilteredRecipes().contains(withGarnish));

        CheckBoxPreference metric = settings.findPreference("bar_settings.use_metric_system");
        metric.performClick();
        // Metric units likewise start on, since one click leaves the stored value false.
        assertFalse(store.state.getBoolean(GeneralSettings.useMetricSystem));
    }

    @Test
    public void deletedStockCocktailIsListedAndRestored() {
        Recipe stock = store.getDataSource().getRecipes().iterator().next();
        // Removing a stock recipe records its id among the deleted initial recipes, which the
        // deleted-items screen lists.
        store.getDataSource().removeRecipe(stock);
        assertTrue(store.session.bus.getDeletedInitialRecipes().contains(stock.id));

        SettingsFragment settings = open(SimpleActivity.ScreenType.SETTINGS);
        settings.findPreference("bar_settings.deleted_items").performClick();
        DeletedItemsFragment deleted = shown();
        RecyclerView list = deleted.getView().findViewById(R.id.itemsList);
        // The RecyclerView needs a measured size before it binds rows; the first child is expected
        // to be the only deleted recipe.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View row = list.getChildAt(0);
        assertEquals(stock.label, ((TextView) row.findViewById(R.id.itemLabel)).getText().toString());

        // Restoring returns the recipe and clears its deleted mark; with nothing left deleted, the
        // header shows the empty-list text.
        row.findViewById(R.id.itemRestore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(store.getDataSource().getRecipe(stock.id));
        assertFalse(store.session.bus.getDeletedInitialRecipes().contains(stock.id));
        assertEquals(app.getString(R.string.deleted_list_empty_header),
                ((TextView) deleted.getView().findViewById(R.id.deletedListHintHeader)).getText().toString());
    }

    @Test
    public void roundImageTakesAPictureGivenInItsLayout() {
        // android:src is supplied through a built attribute set, so the constructor must load the
        // drawable from attributes into its image field.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@android:drawable/star_big_on").build();
        assertNotNull(new CircleImageView(app, attrs).image);
    }

    @Test
    public void debugLogsAreSentByEmailThroughTheFileProvider() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsFragment settings = open(SimpleActivity.ScreenType.SETTINGS);
        settings.findPreference("bar_settings.collect_debug_data").performClick();

        // The click is expected to start a chooser wrapping an email intent whose stream is a
        // content URI from the app's file provider ending in logcat.txt.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        Uri logs = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", logs.getScheme());
        assertEquals("com.fendeza.fileprovider", logs.getAuthority());
        assertTrue(logs.getPath().endsWith("logcat.txt"));
    }

    @Test
    public void aboutOpensTheAttributionsPage() {
        AboutFragment about = open(SimpleActivity.ScreenType.ABOUT);
        TextView attributions = about.getView().findViewById(R.id.attributions);
        Spanned text = (Spanned) attributions.getText();
        // Invokes the first clickable span of the attributions text directly, the way a tap on the
        // link would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(attributions);

        WebPageFragment page = shown();
        // The web page fragment's root view is a WebView, whose shadow reports the bundled asset
        // URL it last loaded.
        assertEquals("file:///android_asset/attributions.html",
                shadowOf((WebView) page.getView()).getLastLoadedUrl());
    }
}
