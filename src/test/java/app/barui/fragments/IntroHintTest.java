/*
 * Checks that an intro hint closed by the user stays hidden when MainActivity is started again.
 * Remote values with tutorialEnabled set to false are pushed before launch. Visible hint layouts
 * are found by a recursive walk of the decor view, and the second launch must show one fewer. The
 * @After hook resets the container field it reaches back to null so pushed values do not carry
 * into the next test.
 */
package app.barui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fendeza.activities.MainActivity;
import com.fendeza.pro.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The intro hints on the ingredient tabs, shown where Remote Config turns the tour off (issue 14). */
@RunWith(RobolectricTestRunner.class)
public class IntroHintTest {

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles two seconds so posted fragment and hint setup finishes before the view tree is
        // walked.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return activity;
    }

    private static void collectShownHints(View view, List<View> hints) {
        // Depth-first walk that keeps views with id hintLayout whose own visibility is VISIBLE;
        // one inside a hidden parent still counts.
        if (view.getId() == R.id.hintLayout && view.getVisibility() == View.VISIBLE) {
            hints.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShownHints(((ViewGroup) view).getChildAt(i), hints);
            }
        }
    }

    private static List<View> shownHints(MainActivity activity) {
        List<View> hints = new ArrayList<>();
        collectShownHints(activity.getWindow().getDecorView(), hints);
        return hints;
    }

    @After
    public void resetRemoteConfig() {
        f.d.c.w.g_2.b().g.a.container = null;
    }

    @Test
    public void aClosedHintStaysClosedAfterARestart() throws Exception {
        // remote values that switch the tour off (the stand-in fetches nothing by itself)
        f.d.c.w.o.f_2.b remoteValues = f.d.c.w.o.f_2.a();
        remoteValues.a = new JSONObject().put("tutorialEnabled", "false");
        f.d.c.w.g_2.b().g.a.b(remoteValues.a());

        List<View> hints = shownHints(start());
        // At least one hint must show, or the close check below would prove nothing.
        assertTrue(hints.size() > 0);

        hints.get(0).findViewById(R.id.hintCloseButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, hints.get(0).getVisibility());

        // A second, fresh activity must show exactly one hint fewer, so the closed state has to
        // outlive the first activity.
        assertEquals(hints.size() - 1, shownHints(start()).size());
    }
}
