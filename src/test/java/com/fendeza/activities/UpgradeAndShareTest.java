/*
 * Checks the drawer's upgrade and share items in MainActivity. Setup stores tutorialFinished
 * first, so the activity starts without the tour. One test expects the upgrade done item once and
 * disabled, and after a billing state change through the account manager's eventSource it counts
 * items by identifier to show the item was replaced, not added again. The other invokes the share
 * item's click listener, inspects the send intent wrapped in the started intent, feeds a
 * successful result back and looks for the analytics event in the captured log.
 */
package com.fendeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fendeza.MyBarApplication;
import com.fendeza.pro.R;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import app.billing.BillingState;
import app.settings.GeneralSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The drawer's upgrade and share items (issue 13). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAndShareTest {
    private MyBarApplication application;
    private MainActivity activity;

    @Before
    public void start() {
        application = (MyBarApplication) RuntimeEnvironment.getApplication();
        // Must happen before setup(), since the tour decision is made while the activity starts.
        application.getAccountManager().state.setBoolean(GeneralSettings.tutorialFinished, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resolves each PrimaryDrawerItem's name with getText(activity) and keeps those equal to the
     * label; other item types are skipped, and the list is empty when nothing matches, so a later
     * get(0) throws.
     */
    private List<PrimaryDrawerItem> items(int labelId) {
        List<PrimaryDrawerItem> found = new ArrayList<>();
        for (IDrawerItem item : activity.drawerResult.getDrawerItems()) {
            if (item instanceof PrimaryDrawerItem && activity.getString(labelId)
                    .equals(((PrimaryDrawerItem) item).getName().getText(activity))) {
                found.add((PrimaryDrawerItem) item);
            }
        }
        return found;
    }

    @Test
    public void drawerShowsTheDoneItemAndABillingChangeReplacesIt() {
        assertEquals(1, items(R.string.navigation_upgrade_done_button_label).size());
        // The done item is present but disabled.
        assertFalse(items(R.string.navigation_upgrade_done_button_label).get(0).isEnabled());

        application.getAccountManager().eventSource.setState(BillingState.PENDING);
        // Runs the main-thread work the billing change posts, so the drawer has been rebuilt
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // the pro build keeps its done item: replaced, not added twice
        int upgradeItems = 0;
        // Counts by identifier 1113L rather than by label, so a duplicate would be found even if
        // it had different text.
        for (IDrawerItem item : activity.drawerResult.getDrawerItems()) {
            upgradeItems += item.getIdentifier() == 1113L ? 1 : 0;
        }
        assertEquals(1, upgradeItems);
        assertEquals(1, items(R.string.navigation_upgrade_done_button_label).size());
    }

    @Test
    public void shareItemOpensTheShareDialogWithTheAppLinkAndReportsItsResult() {
        PrimaryDrawerItem share = items(R.string.navigation_share_button_label).get(0);
        // Calls the listener directly with a null view and position 0, skipping the drawer's own
        // touch handling.
        share.getOnDrawerItemClickListener().onItemClick(null, 0, share);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The send intent sits inside the started intent under EXTRA_INTENT, so the test unwraps
        // it before checking its action and text.
        Intent shared = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.fendeza.free"));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)
                .contains(activity.getString(R.string.fb_dialog_description)));

        // Returns RESULT_OK with the request code the activity used and no data, as the share
        // screen would on success.
        activity.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            reported |= item.msg.contains("fb_result") && item.msg.contains("success");
        }
        assertTrue(reported);
    }
}
