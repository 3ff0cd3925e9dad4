/*
 * Checks that changes a user makes through the account session, the cookbook and the settings
 * survive when a fresh application object is built over the same storage. The static restart
 * helper closes the two storage handles the old application holds, attaches a new MyBarApplication
 * to the old base context and runs onCreate, so the new instance reloads from disk.
 * CustomItemsTest reuses this helper. Each test changes the live objects first, then restarts and
 * asserts only on the new instance.
 */
package com.fendeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import app.backup.AccountSession;
import app.bar.model.BarItem;
import app.bar.model.CookBook;
import app.bar.model.ItemSource;
import app.bar.model.ItemTag;
import app.settings.GeneralSettings;
import app.storage.StorageManager;

import java.lang.reflect.Method;
import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBarApplicationTest {

    /** A new Application object over the same files, as after a restart of the app. */
    public static MyBarApplication restart(MyBarApplication old) throws Exception {
        // Both stores are closed before the new instance opens the same files, so the reload reads
        // from disk instead of sharing open handles; the old instance is left with closed storage.
        old.getAccountManager().session.database.storage.close();
        ((StorageManager) old.settings.store).storage.close();
        MyBarApplication app = new MyBarApplication();
        // attachBaseContext is protected on ContextWrapper, so reflection with setAccessible is
        // needed to hand the old base context, and with it the same data directories, to the new
        // application.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, old.getBaseContext());
        // onCreate runs only after the context is attached, the same order Android uses, so
        // initialisation can reach the base context.
        app.onCreate();
        return app;
    }

    @Test
    public void userChangesComeBackAfterRestart() throws Exception {
        // The application Robolectric created for this test. Its cookbook must hold at least one
        // bar item and one recipe, or the next() calls below throw.
        MyBarApplication app = (MyBarApplication) RuntimeEnvironment.getApplication();
        AccountSession session = app.getAccountManager().session;
        CookBook cookBook = app.getAccountManager().getDataSource();
        String initialId = cookBook.getBarItems().iterator().next().id;
        String recipeId = cookBook.getRecipes().iterator().next().id;

        // Each of the three session sets gets one id, so the restart check covers all three of
        // them.
        session.dataStore.add(initialId);
        session.syncState.add("lime_juice");
        session.settings.add(recipeId);
        // A custom item with one tag, the first ItemTag constant, is persisted on top of the
        // prebuilt data.
        BarItem.Builder builder = new BarItem.Builder().withDescription("Home made");
        builder.label = "Ginger syrup";
        builder.source = ItemSource.CUSTOM;
        builder.tags = EnumSet.of(ItemTag.values()[0]);
        BarItem custom = cookBook.createBarItem(builder);
        app.settings.setBoolean(GeneralSettings.useMetricSystem, false);

        MyBarApplication restarted = restart(app);
        AccountSession again = restarted.getAccountManager().session;
        assertTrue(again.dataStore.contains(initialId));
        assertTrue(again.syncState.contains("lime_juice"));
        assertTrue(again.settings.contains(recipeId));
        // Looked up by the id that createBarItem assigned, because the restarted cookbook is a
        // separate object.
        BarItem back = restarted.getAccountManager().getDataSource().getBarItem(custom.id);
        assertNotNull(back);
        assertEquals("Ginger syrup", back.label);
        assertFalse(restarted.settings.getBoolean(GeneralSettings.useMetricSystem));
    }

    @Test
    public void removedItemsStayRemovedAfterRestart() throws Exception {
        MyBarApplication app = (MyBarApplication) RuntimeEnvironment.getApplication();
        CookBook cookBook = app.getAccountManager().getDataSource();
        String initialId = cookBook.getBarItems().iterator().next().id;
        app.getAccountManager().session.dataStore.add(initialId);
        BarItem.Builder builder = new BarItem.Builder();
        builder.label = "Old syrup";
        builder.source = ItemSource.CUSTOM;
        builder.tags = EnumSet.noneOf(ItemTag.class);
        BarItem custom = cookBook.createBarItem(builder);

        // One custom item and one prebuilt item are removed, so removal of both kinds is checked
        // across the restart; the prebuilt id was also put in dataStore above.
        cookBook.removeBarItem(custom.id);
        cookBook.removeBarItem(initialId);

        MyBarApplication restarted = restart(app);
        CookBook again = restarted.getAccountManager().getDataSource();
        assertNull(again.getBarItem(custom.id));
        assertNull(again.getBarItem(initialId));
        // Removing the prebuilt item also took its id out of dataStore, and that change has to
        // persist too.
        assertFalse(restarted.getAccountManager().session.dataStore.contains(initialId));
    }
}
