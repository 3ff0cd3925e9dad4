/*
 * Bundles one profile's objects: its shelves, settings, cookbook index, storage, sync repository,
 * image loader and bar model. AccountManager binds it as the active session and reads these fields
 * directly. Every field is final and set once in the constructor. Five of the objects are also
 * published under a second field name, and each of those holds the same reference as its first
 * name, so both names always point to the same object.
 */
package app.backup;

import app.bar.model.BarParser;
import app.bar.model.CookbookIndex;
import app.bar.model.ImmutableShelf;
import app.bar.model.NoRetainShelf;
import app.bar.model.StringHashSet;
import app.functions.ModelController;
import app.image2.ImageLoader;
import app.model.Profile;
import app.settings.BarSettings;
import app.storage.StorageManager;

import f.d.a.c.e.n.w.b;

public final class AccountSession {

    public final Profile account;
    public final ImmutableShelf dataStore;
    public final NoRetainShelf syncState;
    public final StringHashSet settings;
    public final BarSettings bus;
    public final CookbookIndex profile;
    /**
     * AccountManager.switchAccount closes this storage before a new session replaces this one.
     */
    public final StorageManager database;
    public final ModelController repository;
    public final ImageLoader analytics;
    public final BarParser.BarModel options;
    // The same objects under the names the recipe and settings screens read.
    public final ImmutableShelf barContents;
    public final NoRetainShelf shoppingList;
    public final StringHashSet favoriteCocktails;
    public final BarSettings barSettings;
    public final ImageLoader imageLoader;

    /**
     * Parameters are paired with fields by position, not by name: profil goes into profile, values
     * into database, and validationProvider into repository.
     */
    public AccountSession(Profile account, ImmutableShelf dataStore, NoRetainShelf syncState, StringHashSet settings, BarSettings bus, CookbookIndex profil, StorageManager values, ModelController validationProvider, ImageLoader analytics, BarParser.BarModel options) {
        this.account = account;
        this.dataStore = dataStore;
        this.syncState = syncState;
        this.settings = settings;
        this.bus = bus;
        this.profile = profil;
        this.database = values;
        this.repository = validationProvider;
        this.analytics = analytics;
        this.options = options;
        this.barContents = dataStore;
        this.shoppingList = syncState;
        this.favoriteCocktails = settings;
        this.barSettings = bus;
        this.imageLoader = analytics;
    }



    /**
     * Only logs the profile name when the object is finalized; no resource is released here.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        b.b("u", "BarData finalized for account id=" + this.account.name);
    }

}
