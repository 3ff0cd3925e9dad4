/*
 * Builds the app's object graph at start: global settings over one database, the bundled catalogue
 * from resources, and a session for the resolved account, which AccountManager then holds.
 * createSession turns the bundled model into the account's data. It drops the initial items the
 * account deleted, adds its stored custom items, loads shelves and favourites, and then attaches
 * listeners that write back each later change. Saved data is loaded before the listeners exist,
 * and first-run defaults are added after them, so the defaults are saved through them.
 */
package com.fendeza;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.google.common.base.Function;

import app.auth.AccountHelper;
import app.backup.AccountHost;
import app.backup.AccountManager;
import app.backup.AccountSession;
import app.backup.AccountValueResolver;
import app.backup.ImageConfigHolder;
import app.backup.RemoteConfig;
import app.bar.model.BarItem;
import app.bar.model.BarParser;
import app.bar.model.CookBook;
import app.bar.model.CookbookIndex;
import app.bar.model.ImmutableShelf;
import app.bar.model.ModelBinaryBridge;
import app.bar.model.NoRetainShelf;
import app.bar.model.Recipe;
import app.bar.model.StringHashSet;
import app.billing.BillingHelper;
import app.functions.CookBookListener;
import app.functions.ModelController;
import app.image2.AnalyticsTracker;
import app.image2.ImageLoader;
import app.model.Profile;
import app.settings.BarSettings;
import app.settings.GeneralSettings;
import app.storage.SqliteStorage;
import app.storage.StorageCopy;
import app.storage.StorageManager;
import app.telemetry.Lookup;
import app.telemetry.Telemetry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates the app's objects and joins them: global settings, the bundled catalogue, and for the
 * current account its storage, settings, shelves, CookBook, index and persistence listeners.
 */
public class MyBarApplication extends Application {

    /** Set when an unlock notice is waiting to be shown at start. */
    public boolean unlockPending;

    public GeneralSettings settings;
    public ImageConfigHolder catalogue;
    public AccountManager accountManager;

    /** What AccountManager needs to build a session for another account. */
    public static class AppAccountHost implements AccountHost {
        public final Context context;
        public final ImageConfigHolder catalogue;
        public final MyBarApplication owner;

        public AppAccountHost(Context context, ImageConfigHolder catalogue, MyBarApplication owner) {
            this.context = context;
            this.catalogue = catalogue;
            this.owner = owner;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The analytics backend is installed first, when remote config's monitoring kind is
        // "firebase", so later telemetry reaches it.
        if ("firebase".equals(RemoteConfig.getMonitoringKind())) {
            Telemetry.getInstance().setBackend(new AnalyticsTracker(this));
        }
        // Global settings live in mybar.db, while each account gets its own file through
        // openAccountStorage.
        settings = new GeneralSettings(new StorageManager(
                new SqliteStorage("mybar.db", RemoteConfig.isSqlDisableSynchronous(), this)));
        catalogue = new ImageConfigHolder(getResources());
        // The current account is read from the global settings, so those settings must be built
        // first.
        Profile account = AccountHelper.resolveAccount(settings);
        // Passes this as owner. The index built in createSession reads owner.settings, which is
        // already assigned at this point.
        AccountSession session = createSession(this, catalogue.getConfig(), account, this);
        accountManager = new AccountManager(settings, new AppAccountHost(this, catalogue, this),
                session, new BillingHelper(settings, this));
        // Pending changes are flushed at start only when the session's account has cloud sync
        // turned on.
        if (session.barSettings.getBoolean(BarSettings.cloudSyncEnabled)) {
            accountManager.flushPending();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The catalogue reloads from the new resources so its resource-based content follows the
        // configuration.
        catalogue.updateResources(getResources());
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    /** Same as getAccountManager(), under the names the base activity, rate dialog and splash call. */
    public AccountManager getAppContainer() {
        return accountManager;
    }

    public AccountManager getAppState() {
        return accountManager;
    }

    public AccountManager getAppComponent() {
        return accountManager;
    }

    public static SqliteStorage openAccountStorage(Profile account, MyBarApplication owner) {
        // The file name is "mybar_" plus the account name, so an account named guest uses
        // mybar_guest.db and accounts with the same name share one file.
        return new SqliteStorage("mybar_" + account.name + ".db",
                RemoteConfig.isSqlDisableSynchronous(), owner);
    }

    /** Copies everything stored for one account into another account's storage. */
    public static void importData(MyBarApplication owner, Profile from, Profile to) {
        SqliteStorage src = openAccountStorage(from, owner);
        SqliteStorage dest = openAccountStorage(to, owner);
        // Both stores are opened just for this copy and closed after it.
        StorageCopy.copy(src, dest, false);
        src.close();
        dest.close();
    }

    /**
     * Opens the account's storage and builds its session: the bundled catalogue less the deleted
     * initial items plus the saved custom items, the shelves as saved, and listeners that save
     * every later change.
     */
    public static AccountSession createSession(Context context, BarParser.BarModel model,
                                               Profile account, MyBarApplication owner) {
        StorageManager database = new StorageManager(openAccountStorage(account, owner));
        BarSettings barSettings = new BarSettings(database);
        ModelBinaryBridge bridge = new ModelBinaryBridge();

        // The LinkedHashMap keeps catalogue order. A stored item whose id is already present
        // replaces that entry in place, while any other stored id is appended at the end.
        Map<String, BarItem> barItems = new LinkedHashMap<>(model.barItemsById);
        // Removing through keySet drops those entries from the map itself.
        barItems.keySet().removeAll(barSettings.getDeletedInitialBarItems());
        for (BarItem item : database.loadAll("BarItem:",
                bytes -> bridge.parseBarItem(Lookup.ofMap(model.barItemsById), bytes))) {
            barItems.put(item.id, item);
        }
        Map<String, Recipe> recipes = new LinkedHashMap<>(model.recipesById);
        recipes.keySet().removeAll(barSettings.getDeletedInitialRecipes());
        // Recipes load after bar items so their ingredients can point at custom items in barItems,
        // alongside the bundled units, glasses and recipes.
        for (Recipe recipe : database.loadAll("Recipe:", bytes -> bridge.parseRecipe(
                Lookup.ofMap(model.unitsById), Lookup.ofMap(model.glassesById),
                Lookup.ofMap(barItems), Lookup.ofMap(model.recipesById), bytes))) {
            recipes.put(recipe.id, recipe);
        }
        CookBook cookBook = new CookBook(model.glasses, model.units, barItems.values(), recipes.values());

        ImmutableShelf barContents = new ImmutableShelf();
        NoRetainShelf shoppingList = new NoRetainShelf();
        StringHashSet favorites = new StringHashSet();
        // The shelves are filled before their listeners are attached below, so loading saved data
        // does not write it back.
        barContents.replaceAll(barSettings.getBarContents());
        shoppingList.replaceAll(barSettings.getShoppingList());
        favorites.replaceAll(barSettings.getFavoriteCocktails());

        CookbookIndex index = new CookbookIndex(cookBook, barContents, shoppingList,
                () -> owner.settings.getBoolean(GeneralSettings.ignoreGarnish));
        Function<byte[], BarItem> barItemCodec =
                bytes -> bridge.parseBarItem(Lookup.ofMap(model.barItemsById), bytes);
        // Unlike the load step, recipes decoded later resolve bar items through an
        // AccountValueResolver over the CookBook instead of the barItems map built here.
        Function<byte[], Recipe> recipeCodec = bytes -> bridge.parseRecipe(
                Lookup.ofMap(model.unitsById), Lookup.ofMap(model.glassesById),
                new AccountValueResolver(cookBook), Lookup.ofMap(model.recipesById), bytes);
        ModelController repository = new ModelController(model, barSettings, database, index,
                barContents, shoppingList, favorites, barItemCodec, recipeCodec);
        // From here on, each shelf change and each CookBook change is handed to the repository to
        // be saved.
        barContents.addListener(repository::saveBarItems);
        shoppingList.addListener(repository::saveBarShelf);
        favorites.addListener(repository::saveFavorites);
        cookBook.listeners.add(new CookBookListener(repository));

        // On the account's first run, each basic item the CookBook knows goes into the bar. The
        // listeners above save these adds, and the flag stops this from running again.
        if (!barSettings.getBoolean(BarSettings.accountInitialized)) {
            for (String id : CookBook.BASIC_BAR_ITEM_IDS) {
                if (cookBook.getBarItem(id) != null) {
                    barContents.add(id);
                }
            }
            barSettings.setBoolean(BarSettings.accountInitialized, true);
        }

        // The ImageLoader reads from the account's own database.
        ImageLoader images = new ImageLoader(context.getResources(), database);
        return new AccountSession(account, barContents, shoppingList, favorites, barSettings, index, database,
                repository, images, model);
    }
}
