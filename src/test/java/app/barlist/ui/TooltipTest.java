/*
 * Shows the account status tooltip with ViewUtils.showTooltip on a started MainActivity. It checks
 * that the tooltip appears as a separate window and that a touch closes it. Windows are listed
 * through Robolectric's shadow window manager and matched by text with TutorialTest.shows.
 */
package app.barlist.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fendeza.MyBarApplication;
import com.fendeza.activities.MainActivity;
import com.fendeza.activities.TutorialTest;
import com.fendeza.pro.R;

import app.settings.GeneralSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** ViewUtils.showTooltip as the account status item uses it (issue 14). */
@RunWith(RobolectricTestRunner.class)
public class TooltipTest {

    /**
     * Scans the views of the shadow window manager and returns the first one showing the text, or
     * null if none does.
     */
    private static View windowShowing(MainActivity activity, String text) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (TutorialTest.shows(window, text)) {
                return window;
            }
        }
        return null;
    }

    @Test
    public void accountStatusTooltipShowsItsTextAndATouchClosesIt() {
        ((MyBarApplication) RuntimeEnvironment.getApplication()).getAccountManager().state
                .setBoolean(GeneralSettings.tutorialFinished, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String text = activity.getString(R.string.account_status_tooltip_sync_ok);
        // the status item shows once the account is synced
        activity.showAccountStatus(MainActivity.AccountStatus.SYNC_OK);
        shadowOf(Looper.getMainLooper()).idle();

        // The status item's action view anchors the tooltip.
        ViewUtils.showTooltip(activity.accountStatusItem.getActionView(), R.string.account_status_tooltip_sync_ok);
        shadowOf(Looper.getMainLooper()).idle();
        View tooltip = windowShowing(activity, text);
        assertTrue(tooltip != null && tooltip.isShown());

        // Sends only an ACTION_DOWN at (1, 1) with both down time and event time set to now. With
        // no ACTION_UP following, the down event alone must remove the tooltip's window.
        long now = SystemClock.uptimeMillis();
        tooltip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(windowShowing(activity, text) != null);
    }
}
