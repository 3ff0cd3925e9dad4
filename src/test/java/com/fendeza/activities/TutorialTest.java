/*
 * Drives MainActivity under Robolectric and checks its spotlight tour: it shows on a first start,
 * tapping through its steps reaches one where the main frame holds a RecipePagerFragment, and
 * finishing it clears activity.tutorialSpotlight and sets GeneralSettings.tutorialFinished so that
 * a later start has no tour. Back removes the tour without finishing the activity. Each step runs
 * the main looper before anything is asserted, so posted work has already run.
 */
package com.fendeza.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendeza.MyBarApplication;
import com.fendeza.pro.R;

import app.barui.fragments.RecipePagerFragment;
import app.settings.GeneralSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The spotlight tour of the main screen (issue 14). */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /**
     * idleFor runs main-thread tasks that are due now or within the next two seconds, so work
     * posted with a short delay has run before the caller asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Depth-first search that is true when this view or any view below it is a TextView whose text
     * has exactly these characters; contentEquals compares a styled CharSequence by its characters
     * only, and a null view gives false because both instanceof checks fail.
     */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends a down and then an up event at (10, 10) in the view's own coordinates with one
     * timestamp, which the view's touch handling takes as a single tap near its top-left corner.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static GeneralSettings settings() {
        return ((MyBarApplication) RuntimeEnvironment.getApplication()).getAccountManager().state;
    }

    @Test
    public void tourRunsOnFirstStartOpensItsTabsAndIsRememberedOnceFinished() {
        MainActivity activity = start();
        assertNotNull(activity.tutorialSpotlight);
        assertTrue(shows(f.h.a.j_2.c(), activity.getString(R.string.tutorial_bar_shelf_title)));

        boolean cocktailsOpened = false;
        // At most 10 taps, so a tour that never ends makes the asserts below fail instead of
        // looping forever; the loop stops as soon as tutorialSpotlight is null.
        for (int i = 0; i < 10 && activity.tutorialSpotlight != null; i++) {
            tap(f.h.a.j_2.c());
            idle();
            // The null check matters because shows() would otherwise search nothing;
            // cocktailsOpened is set again at every step showing the My Cocktails title, so the
            // last such step decides it.
            if (f.h.a.j_2.c() != null
                    && shows(f.h.a.j_2.c(), activity.getString(R.string.tutorial_my_cocktails_title))) {
                cocktailsOpened = activity.getSupportFragmentManager()
                        .findFragmentById(R.id.mainFrame) instanceof RecipePagerFragment;
            }
        }
        assertNull(activity.tutorialSpotlight);
        assertTrue(cocktailsOpened);
        assertTrue(settings().getBoolean(GeneralSettings.tutorialFinished));

        // A second activity in the same test shares the application and its settings, so the
        // stored tutorialFinished flag must suppress the tour.
        assertNull(start().tutorialSpotlight);
    }

    @Test
    public void backClosesTheTour() {
        MainActivity activity = start();
        View overlay = f.h.a.j_2.c();
        assertNotNull(overlay.getParent());

        activity.onBackPressed();
        idle();

        assertNull(activity.tutorialSpotlight);
        // A null parent shows the overlay view was detached, not just hidden.
        assertNull(overlay.getParent());
        assertFalse(activity.isFinishing());
    }
}
