/*
 * Exercises sign-in, cloud sync and sign-out through real screens: the settings sync checkbox and
 * the drawer's account header. The system property mybar.account.email sets the address the
 * assertions expect as the account owner. answerSignIn replays the account chooser's result,
 * waitFor polls the main looper until a condition holds, and clickDialogButton presses a
 * MaterialDialog action found by its fragment tag. Both tests check the AccountManager state, and
 * the second test also checks what the drawer shows.
 */
package com.fendeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.CheckBoxPreference;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendeza.MyBarApplication;
import com.fendeza.pro.R;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import app.auth.AccountHelper;
import app.backup.AccountManager;
import app.barui.fragments.SettingsFragment;
import app.model.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Accounts and cloud sync through the screens: Settings' sync switch and the drawer's account header. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /** The view-model factory is a static singleton holding the first test's application: drop it. */
    @Before
    public void forgetEarlierApplication() throws Exception {
        // sInstance is the private static singleton field of AndroidViewModelFactory. Setting it
        // to null lets the next lookup create a factory for the current test's application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 600 passes of about 10 ms each, roughly six seconds plus looper work. It
        // returns without failing on timeout, so the assertion that follows is what reports a
        // miss.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the loop, so tasks posted by the step that met the condition also
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Google account chooser answers with the account its sign-in intent names. */
    private static void answerSignIn(Activity activity) {
        // Idle first, so the sign-in request has been started before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult chooser;
        // Discards earlier started-for-result intents until it reaches the one with request code
        // 10002, which is the one this helper answers.
        do chooser = shadowOf(activity).getNextStartedActivityForResult(); while (chooser.requestCode != 10002);
        // The request's own intent is sent back as the result data, so the result carries whatever
        // the request named.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, chooser.intent);
    }

    private static void clickDialogButton(androidx.fragment.app.FragmentActivity activity, String tag, DialogAction which) {
        // The dialog is found by the tag it was shown with. The cast to MaterialDialog holds only
        // for dialogs built with that library.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((MaterialDialog) dialog.getDialog()).getActionButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enablingSyncOverCloudDataAsksAndEachChoiceDoesWhatItSays() throws Exception {
        // This address is what the sign-in answers with, and the owner assertions below compare
        // against it.
        System.setProperty("mybar.account.email", "ann@example.com");
        AccountManager store = ((MyBarApplication) RuntimeEnvironment.getApplication()).getAccountManager();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class).putExtra("title", "t")
                .putExtra("fragmentClassName", SimpleActivity.ScreenType.SETTINGS.fragmentClass.getName());
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // SimpleActivity hosts whichever fragment class the extra names, here the settings
        // fragment, in its content frame.
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id._simple_content);
        CheckBoxPreference sync = settings.findPreference("bar_settings.cloudsync");

        // On the local account, the switch signs in first; the new account then syncs.
        sync.performClick();
        answerSignIn(activity);
        // Sign-in and the first sync finish asynchronously, so the test waits for the box to
        // become checked.
        waitFor(sync::isChecked);
        assertTrue(sync.isChecked());
        assertEquals("ann@example.com", store.session.account.owner);
        store.session.dataStore.add("lime");          // reaches the cloud
        shadowOf(Looper.getMainLooper()).idle();

        sync.performClick();                          // off; then the bar changes locally only
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sync.isChecked());
        store.session.dataStore.remove("lime");
        store.session.dataStore.add("rum");

        // Trace: the cloud holds {lime} and local holds {rum}. NEGATIVE keeps local, so rum stays
        // and becomes the cloud copy.
        sync.performClick();                          // cloud holds other data: "use local" wins
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog_conflict_resolution") != null);
        clickDialogButton(activity, "dialog_conflict_resolution", DialogAction.NEGATIVE);
        waitFor(sync::isChecked);
        assertTrue(sync.isChecked());
        assertTrue(store.session.dataStore.contains("rum"));

        // Sync is turned off again, so the next local change diverges from the cloud copy.
        sync.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        store.session.dataStore.remove("rum");
        store.session.dataStore.add("gin");

        // Now the cloud holds {rum} and local holds {gin}. POSITIVE takes the cloud copy, so rum
        // returns and gin is dropped.
        sync.performClick();                          // "use cloud" brings back what "use local" stored
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog_conflict_resolution") != null);
        clickDialogButton(activity, "dialog_conflict_resolution", DialogAction.POSITIVE);
        waitFor(sync::isChecked);
        assertTrue(sync.isChecked());
        assertTrue(store.session.dataStore.contains("rum"));
        assertFalse(store.session.dataStore.contains("gin"));
    }

    /**
     * Opens the drawer and, if needed, the header's profile list. It then clicks every profile row
     * whose name equals the string resource, matching by text rather than position because the
     * list depends on which accounts exist.
     */
    private static void clickHeaderItem(MainActivity activity, int label) {
        activity.drawerResult.openDrawer();
        if (!activity.accountHeader.isSelectionListShown()) activity.accountHeader.toggleSelectionList(activity);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < activity.drawerResult.getAdapter().getItemCount(); i++) {
            IDrawerItem item = activity.drawerResult.getAdapter().getItem(i);
            if (item instanceof IProfile && activity.getString(label).equals(((IProfile) item).getName().getText(activity))) {
                activity.drawerResult.getRecyclerView().findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Profile shownAccount(MainActivity activity) {
        // The active header profile carries the app's Profile in its tag, so this reads the
        // account the drawer displays, separately from AccountManager.
        return (Profile) ((ProfileDrawerItem) activity.accountHeader.getActiveProfile()).getTag();
    }

    @Test
    public void addAccountFromTheDrawerSignsInAndSignOutReturnsToTheLocalAccount() throws Exception {
        System.setProperty("mybar.account.email", "bob@example.com");
        MainActivity activity = MainActivityTest.launch();
        AccountManager store = ((MyBarApplication) activity.getApplication()).getAccountManager();

        clickHeaderItem(activity, R.string.navigation_add_account);
        answerSignIn(activity);
        // Waits for the current account to stop being the default one. This test reads
        // store.current, while the sync test reads store.session.
        waitFor(() -> AccountHelper.isNonDefaultAccount(store.current.account));
        assertEquals("bob@example.com", store.current.account.owner);
        assertEquals("bob@example.com", shownAccount(activity).owner);

        clickHeaderItem(activity, R.string.navigation_logout);
        // Sign-out goes through a confirmation dialog. Its POSITIVE button is pressed, then the
        // test waits for the default account to return.
        clickDialogButton(activity, "dialog_logout_delete_local", DialogAction.POSITIVE);
        waitFor(() -> AccountHelper.isDefaultAccount(store.current.account));
        assertTrue(AccountHelper.isDefaultAccount(store.current.account));
        assertTrue(AccountHelper.isDefaultAccount(shownAccount(activity)));
    }
}
