package com.fendeza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * The start of the app, not a test (it asserts nothing): launches SplashActivity from the
 * launcher intent, lets the warm-up finish, follows the started activity into MainActivity and
 * opens the drawer sections. Each screen is saved as a PNG under target/screens/ (a drawing of
 * the view tree: backgrounds, images as their colour, texts), and its path and visible texts are
 * printed. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {
    private int count;
    private static java.awt.Rectangle screen;

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.fendeza.pro", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        save("splash", splash);
        while (splash.initFragment.warmUpTask.getStatus() != AsyncTask.Status.FINISHED) {
            Thread.sleep(50);
            idle();
        }
        Intent started = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        idle();
        save("main-ingredients", main);
        if (main.tutorialSpotlight != null) {
            main.appContainer.state.setBoolean(GeneralSettings.tutorialFinished, true);
            main.onBackPressed(); // closes the first-start tutorial
        }
        idle();

        main.drawerResult.getDrawerLayout().openDrawer(GravityCompat.START, false);
        idle();
        save("drawer", main);
        clickDrawerItem(main, 1112L);
        save("cocktails", main);

        main.searchListener.showRecipe("margarita");
        idle();
        save("recipe", main);
        main.onBackPressed();
        idle();

        for (int position : new int[] {3, 4}) { // settings, about
            clickDrawerItem(main, main.drawerResult.getDrawerItems().get(position).getIdentifier());
            Intent intent = shadowOf(main).getNextStartedActivity();
            SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
            idle();
            save(intent.getStringExtra("title").toLowerCase(), screen);
        }
    }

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
        BufferedImage image = new BufferedImage(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                BufferedImage.TYPE_INT_RGB);
        screen = new java.awt.Rectangle(image.getWidth(), image.getHeight());
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        List<String> texts = new ArrayList<>();
        draw(root, g, texts);
        g.dispose();
        File file = new File(String.format("target/screens/%02d-%s.png", ++count, name.replace(' ', '-')));
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        System.out.println("screen " + file.getPath() + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : texts) {
            System.out.println("    " + text);
        }
    }

    private static void draw(View view, Graphics2D g, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!new java.awt.Rectangle(at[0], at[1], view.getWidth(), view.getHeight()).intersects(screen)) {
            return; // off screen, e.g. a neighbouring pager page
        }
        fill(g, colorOf(view.getBackground()), at[0], at[1], view.getWidth(), view.getHeight());
        if (view instanceof ImageView) {
            fill(g, colorOf(((ImageView) view).getDrawable()), at[0] + view.getPaddingLeft(), at[1] + view.getPaddingTop(),
                    view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
                    view.getHeight() - view.getPaddingTop() - view.getPaddingBottom());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString().replace('\n', ' ');
            texts.add(text);
            g.setColor(new Color(textView.getCurrentTextColor(), true));
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, (int) textView.getTextSize())));
            g.drawString(text, at[0] + view.getPaddingLeft(),
                    at[1] + view.getPaddingTop() + (int) textView.getTextSize());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                draw(group.getChildAt(i), g, texts);
            }
        }
    }

    private static void fill(Graphics2D g, int color, int x, int y, int width, int height) {
        if (color != 0) {
            g.setColor(new Color(color, true));
            g.fillRect(x, y, width, height);
        }
    }

    private static int colorOf(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        if (drawable instanceof GradientDrawable && ((GradientDrawable) drawable).getColor() != null) {
            return ((GradientDrawable) drawable).getColor().getDefaultColor();
        }
        if (drawable instanceof DrawableContainer && drawable.getCurrent() != drawable) {
            return colorOf(drawable.getCurrent());
        }
        return 0;
    }
}
