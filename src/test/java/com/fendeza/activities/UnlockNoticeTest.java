/*
 * Sets unlockPending on the application, starts SplashActivity and waits for its warm-up task,
 * then checks that a dialog is showing and no other activity has started yet. A pause and resume
 * while the dialog is up must not create a second one, and pressing its OK button must clear
 * unlockPending and start MainActivity.
 */
package com.fendeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.fendeza.MyBarApplication;
import com.fendeza.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The unlock notice the splash shows before the main screen when an unlock is pending (issue 14). */
@RunWith(RobolectricTestRunner.class)
public class UnlockNoticeTest {

    @Test
    public void pendingUnlockIsNoticedOnceThenTheMainScreenOpens() throws Exception {
        MyBarApplication application = (MyBarApplication) RuntimeEnvironment.getApplication();
        // Set before the splash is built, so the flag is already in place when its start-up work
        // runs.
        application.unlockPending = true;

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Sleeps 50 ms and runs the main looper between checks so that work the task posts back is
        // delivered; after 200 tries, about 10 seconds, it gives up and the asserts below decide
        // the result.
        for (int i = 0; i < 200 && splash.initFragment.warmUpTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // Null means the splash has not yet moved on to the next screen while the notice is open.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // paused and resumed while the notice is up: still the one notice
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the same object, so resuming did not show a new notice.
        assertEquals(notice, ShadowDialog.getLatestDialog());

        notice.findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(application.unlockPending);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
