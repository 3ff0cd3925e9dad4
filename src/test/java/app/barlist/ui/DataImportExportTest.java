/*
 * Tests backup export and import from the settings screen. A SimpleActivity hosting
 * SettingsFragment is built, and a preference click starts the document picker, whose result
 * Robolectric answers with a file Uri. Dialogs are found by fragment tag after idling the main
 * looper, and await polls for them because the export and import work finishes later. One test
 * round-trips custom items, bar contents and favourites through a zip. Another checks that a
 * backup made without preferences is still offered for import. A third checks that a file which is
 * not a backup gets an error message instead of the confirmation dialog.
 */
package app.barlist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendeza.MyBarApplication;
import com.fendeza.activities.SimpleActivity;
import com.fendeza.pro.R;

import app.backup.AccountManager;
import app.bar.model.BarItem;
import app.bar.model.CookBook;
import app.bar.model.ItemSource;
import app.bar.model.Recipe;
import app.barui.fragments.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Export and import of the user's data from the settings screen, through the document picker. */
@RunWith(RobolectricTestRunner.class)
public class DataImportExportTest {
    private Application app;
    private AccountManager store;
    private SimpleActivity activity;
    private SettingsFragment settings;

    @Before
    public void openSettings() {
        app = RuntimeEnvironment.getApplication();
        store = ((MyBarApplication) app).getAccountManager();
        // The extras give SimpleActivity its title and the fragment class it hosts; that fragment
        // is then fetched from the _simple_content container.
        Intent intent = new Intent(app, SimpleActivity.class).putExtra("title", "t")
                .putExtra("fragmentClassName", SettingsFragment.class.getName());
        activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id._simple_content);
    }

    /**
     * Idles the main looper first so that pending fragment transactions commit. It returns null
     * while no DialogFragment carries the tag.
     */
    private MaterialDialog dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (MaterialDialog) fragment.getDialog();
    }

    /**
     * Polls up to 300 times at 20 ms intervals, about 6 s. It then fails with the tag as the
     * message if the dialog never appeared.
     */
    private MaterialDialog await(String tag) throws InterruptedException {
        for (int i = 0; i < 300 && dialog(tag) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(tag, dialog(tag));
        return dialog(tag);
    }

    /** The user picks a document for the preference and the picker returns it. */
    private void pick(String preference, File file) {
        // The preference click starts the picker for a result. Its intent is answered with
        // RESULT_OK and the file Uri as data, as a user's choice would be.
        settings.findPreference(preference).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File export(boolean withPreferences) throws Exception {
        File zip = new File(app.getFilesDir(), "mybar_exported.zip");
        pick("bar_settings.export", zip);
        MaterialDialog options = await("export_dialog_personal_data");
        // The prompt checkbox decides whether preferences go into the backup.
        options.setPromptCheckBoxChecked(withPreferences);
        options.getActionButton(DialogAction.POSITIVE).performClick();
        String success = await("export_dialog_success").getContentView().getText().toString();
        // The success text must name the zip, and the zip must not be empty.
        assertTrue(success, success.contains(zip.getName()) && zip.length() > 0);
        return zip;
    }

    @Test
    public void exportThenImportGivesBackCustomItemsBarAndFavourites() throws Exception {
        CookBook cookBook = store.getDataSource();
        // A custom bar item is cloned from the first catalogue item and saved under the id
        // my_syrup. A custom recipe is saved the same way under my_sour.
        BarItem.Builder syrup = new BarItem.Builder(cookBook.getBarItems().iterator().next());
        syrup.setSource(ItemSource.CUSTOM);
        syrup.setLabel("My syrup");
        cookBook.updateBarItem("my_syrup", syrup);
        Recipe.Builder sour = new Recipe.Builder(cookBook.getRecipes().iterator().next());
        sour.setSource(ItemSource.CUSTOM);
        sour.setLabel("My sour");
        cookBook.addRecipe("my_sour", sour);
        // dataStore holds the bar's items and settings the favourites, as the final assertions
        // read them back.
        store.session.dataStore.add("my_syrup");
        store.session.settings.add("my_sour");
        // This image is stored with nothing referring to it, so the export's cleanup can be
        // checked.
        String unused = store.session.database.saveImage(new byte[] {1, 2, 3}, "jpg", "unused");
        File zip = export(true);
        // the export first drops the stored images that nothing refers to
        assertFalse(store.session.database.storage.exists(unused));

        // Everything added above is removed again, so only the import can bring it back.
        cookBook.removeRecipe(cookBook.getRecipe("my_sour"));
        cookBook.removeBarItem("my_syrup");
        store.session.dataStore.remove("my_syrup");
        store.session.settings.remove("my_sour");
        pick("bar_settings.import", zip);
        MaterialDialog confirm = await("import_dialog_personal_data");
        // Checking the prompt makes the import restore the personal data too.
        confirm.setPromptCheckBoxChecked(true);
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The message dialog appearing marks the end of the import.
        await("message_dialog");

        assertEquals("My syrup", store.getDataSource().getBarItem("my_syrup").label);
        assertEquals("My sour", store.getDataSource().getRecipe("my_sour").label);
        assertTrue(store.session.dataStore.contains("my_syrup"));
        assertTrue(store.session.settings.contains("my_sour"));
    }

    @Test
    public void backupWithoutPreferencesIsStillOfferedForImport() throws Exception {
        // The zip is exported with preferences left out.
        File zip = export(false);
        pick("bar_settings.import", zip);
        assertNotNull(await("import_dialog_personal_data"));
    }

    @Test
    public void fileThatIsNotABackupIsRefused() throws Exception {
        File notes = new File(app.getFilesDir(), "notes.zip");
        // The file is named .zip but holds plain text.
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("just some text".getBytes("UTF-8"));
        }
        pick("bar_settings.import", notes);
        MaterialDialog message = await("message_dialog");
        // No confirmation dialog is shown. Instead the message shows the
        // import_error_extracted_read string.
        assertNull(dialog("import_dialog_personal_data"));
        assertEquals(app.getString(R.string.import_error_extracted_read), message.getContentView().getText().toString());
    }
}
