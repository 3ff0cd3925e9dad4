/*
 * Drives the real launch path under Robolectric at a fixed phone size and captures each screen
 * along the way. The count field numbers the captures in the order save is called, so the file
 * names sort in capture order. idle advances the main looper by one second of simulated time after
 * each step, so posted work and animations settle before a capture. The splash has to finish its
 * warm-up before its recorded start intent exists. Each drawer click closes the drawer before the
 * next capture is taken.
 */
package com.fendeza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendeza.activities.MainActivity;
import com.fendeza.activities.SimpleActivity;
import com.fendeza.activities.SplashActivity;

import app.settings.GeneralSettings;

import androidx.core.view.GravityCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start of the app, not a test (it asserts nothing): launches SplashActivity from the
 * launcher intent, lets the warm-up finish, follows the started activity into MainActivity and
 * opens the drawer sections. Each screen is drawn by Android's own renderer (native graphics) and
 * saved as a PNG under target/screens/, and its path and visible texts are printed.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {
    /**
     * Pre-incremented in save, so the first screen is numbered 01; the two-digit format keeps
     * names in order up to 99.
     */
    private int count;

    @Test
    public void start() throws Exception {
        // The explicit component makes the intent resolve to SplashActivity, as a tap on the
        // launcher icon would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.fendeza.pro", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        save("splash", splash);
        // The real sleep lets the background warm-up run. idle then delivers whatever the task
        // posted to the main thread. Unlike MainActivityTest.launch, this loop has no pass limit.
        while (splash.initFragment.warmUpTask.getStatus() != AsyncTask.Status.FINISHED) {
            Thread.sleep(50);
            idle();
        }
        // Robolectric records the splash's startActivity call instead of performing it, so
        // MainActivity is built by hand from the recorded intent.
        Intent started = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        idle();
        save("main-ingredients", main);
        // The spotlight exists only on a first start. The finished flag is set before the back
        // press that dismisses it.
        if (main.tutorialSpotlight != null) {
            main.appContainer.state.setBoolean(GeneralSettings.tutorialFinished, true);
            main.onBackPressed(); // closes the first-start tutorial
        }
        idle();

        // Passing false turns off the animation, so the drawer is fully open for the capture.
        main.drawerResult.getDrawerLayout().openDrawer(GravityCompat.START, false);
        idle();
        save("drawer", main);
        // 1112L is the drawer identifier of the cocktails section, the same one MainActivityTest
        // clicks.
        clickDrawerItem(main, 1112L);
        save("cocktails", main);

        main.searchListener.showRecipe("margarita");
        idle();
        save("recipe", main);
        main.onBackPressed();
        idle();

        // Drawer positions 3 and 4 start a SimpleActivity instead of switching the main section.
        // Each recorded intent is built into its own activity, and its title extra, lower-cased,
        // becomes the file name.
        for (int position : new int[] {3, 4}) { // settings, about
            clickDrawerItem(main, main.drawerResult.getDrawerItems().get(position).getIdentifier());
            Intent intent = shadowOf(main).getNextStartedActivity();
            SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
            idle();
            save(intent.getStringExtra("title").toLowerCase(), screen);
        }
    }

    /**
     * Clicks the row's view holder at the item's adapter position, so the drawer library's own
     * click handling runs. findViewHolderForAdapterPosition returns null for a row that is not
     * laid out.
     */
    private static void clickDrawerItem(MainActivity main, long id) {
        main.drawerResult.getRecyclerView()
                .findViewHolderForAdapterPosition(main.drawerResult.getPosition(id)).itemView.performClick();
        main.drawerResult.getDrawerLayout().closeDrawer(GravityCompat.START, false); // ends the close animation
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void save(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap from throwing on a zero width or height when the decor
        // view has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Example: with count 3 and name "recipe" the file is target/screens/03-recipe.png; spaces
        // in a title become hyphens.
        File file = new File(String.format("target/screens/%02d-%s.png", ++count, name.replace(' ', '-')));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file.getPath() + " (" + activity.getClass().getSimpleName() + ")");
        List<String> texts = new ArrayList<>();
        // The window's own bounds serve as the screen rectangle for the visibility check.
        collectTexts(root, new Rect(0, 0, root.getWidth(), root.getHeight()), texts);
        for (String text : texts) {
            System.out.println("    " + text);
        }
    }

    /**
     * Depth-first walk that records non-empty TextView texts in child order. It prunes whole
     * subtrees that are not VISIBLE, have zero size, or lie outside the window.
     */
    private static void collectTexts(View view, Rect screen, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's rectangle comes from its window location plus its size. Example: on a
        // 540-pixel-wide window (360dp at hdpi), a pager page at x=540 and 540 wide does not
        // intersect, because Rect.intersects needs 540 < 540.
        if (!Rect.intersects(screen, new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()))) {
            return; // off screen, e.g. a neighbouring pager page
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each text prints on one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), screen, texts);
            }
        }
    }
}
