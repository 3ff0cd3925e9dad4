/*
 * Checks the toolbar search suggestions on MainActivity. The tutorial flag is set before the
 * activity is built, then text is typed and the suggestions adapter's filter is run directly.
 * Results arrive as a Cursor. Choosing a suggestion is simulated through the search field's item
 * click listener and must open the recipe page under the "content" tag.
 */
package app.barlist.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.fendeza.MyBarApplication;
import com.fendeza.activities.MainActivity;
import com.fendeza.pro.R;

import app.barui.fragments.RecipeFragment;
import app.settings.GeneralSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Typing in the toolbar search field lists matching cocktails and ingredients. */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionsTest {
    private MainActivity activity;
    private SearchView searchView;

    @Before
    public void start() {
        ((MyBarApplication) RuntimeEnvironment.getApplication()).getAccountManager()
                .state.setBoolean(GeneralSettings.tutorialFinished, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        searchView = activity.searchView;
    }

    /** Types the text and waits for the suggestions the search field's filter publishes. */
    private Cursor type(String text) throws InterruptedException {
        // setQuery with submit false only fills the field, so the filter is started explicitly.
        // The loop then waits up to 100 rounds of 20 ms for the adapter's cursor, idling the main
        // looper so that published results are applied.
        searchView.setQuery(text, false);
        searchView.getSuggestionsAdapter().getFilter().filter(text);
        for (int i = 0; i < 100 && searchView.getSuggestionsAdapter().getCursor() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return searchView.getSuggestionsAdapter().getCursor();
    }

    @Test
    public void marSuggestsTheMargaritaAndChoosingItOpensItsPage() throws Exception {
        Cursor suggestions = type("mar");
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        // Column 2 of the suggestion row holds the recipe id.
        assertEquals("margarita", suggestions.getString(2));

        AutoCompleteTextView field = searchView.findViewById(R.id.search_src_text);
        // Position 0 selects the first suggestion.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        RecipeFragment page = (RecipeFragment) activity.getSupportFragmentManager().findFragmentByTag("content");
        assertEquals("margarita", page.recipe.id);
    }

    @Test
    public void oneCharacterSuggestsNothing() throws Exception {
        // A single character must give an empty cursor; getCount would throw if the cursor were
        // null.
        assertEquals(0, type("m").getCount());
    }
}
