/*
 * Declares the bar-related settings and turns their comma-joined string values into sets of IDs.
 * Each setting registers itself in SettingsBase's key registry when this class is initialized, and
 * the getters read through SettingsBase.getString from the given KeyValueStore. The five list
 * settings are flagged for cloud sync, backup and device-only, while the cloud sync bookkeeping
 * values carry no flags.
 */
package app.settings;

import app.storage.KeyValueStore;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Set;

public class BarSettings extends SettingsBase {

    /**
     * The flags after the default are syncedToCloud, backedUp and deviceOnly, in that order; this
     * setting is marked device-only and nothing else.
     */
    public static final BooleanSetting accountInitialized = new BooleanSetting("bar_settings.account_initialized", false, false, false, true);
    public static final StringSetting lastShownRecipeId = new StringSetting("bar_settings.last_shown_recipe_id", "", false, false, false);

    /**
     * Holds IDs joined by commas, such as "gin,lime", which parseIdSet reads back as a set.
     */
    public static final StringSetting barContents = new StringSetting("bar_settings.bar_contents", "", true, true, true);
    public static final StringSetting shoppingList = new StringSetting("bar_settings.shopping_list", "", true, true, true);
    public static final StringSetting favoriteCocktails = new StringSetting("bar_settings.favorite_cocktails", "", true, true, true);
    public static final StringSetting deletedInitialBarItems = new StringSetting("bar_settings.deleted_initial_bar_items", "", true, true, true);
    public static final StringSetting deletedInitialRecipes = new StringSetting("bar_settings.deleted_initial_recipes", "", true, true, true);

    public static final BooleanSetting cloudSyncEnabled = new BooleanSetting("bar_settings.cloud_sync_enabled", false, false, false, false);
    public static final IntSetting cloudSyncErrorCount = new IntSetting("bar_settings.cloud_sync_error_count", 0, false, false, false);
    public static final LongSetting lastTimestampPrefs = new LongSetting("bar_settings.last_timestamp_prefs", 0L, false, false, false);
    public static final LongSetting lastTimestampObjects = new LongSetting("bar_settings.last_timestamp_objects", 0L, false, false, false);
    public static final LongSetting lastTimestampImages = new LongSetting("bar_settings.last_timestamp_images", 0L, false, false, false);

    public BarSettings(KeyValueStore storage) {
        super(storage);
    }

    public Set<String> getDeletedInitialBarItems() {
        String ids = getString(deletedInitialBarItems);
        return Strings.isNullOrEmpty(ids) ? new HashSet<>() : Sets.newHashSet(ids.split(","));
    }

    public Set<String> getDeletedInitialRecipes() {
        String ids = getString(deletedInitialRecipes);
        return Strings.isNullOrEmpty(ids) ? new HashSet<>() : Sets.newHashSet(ids.split(","));
    }

    /**
     * Returns a new mutable set: null or "" gives an empty set, "a,b,a" gives {a, b}, and "a,,b"
     * also holds an empty-string entry, because split keeps inner empty pieces.
     */
    public final Set<String> parseIdSet(String string) {
        return Strings.isNullOrEmpty(string) ? new HashSet<>() : Sets.newHashSet(string.split(","));
    }

    public Set<String> getFavoriteCocktails() {
        return parseIdSet(getString(favoriteCocktails));
    }

    public Set<String> getShoppingList() {
        return parseIdSet(getString(shoppingList));
    }

    public Set<String> getBarContents() {
        return parseIdSet(getString(barContents));
    }

    public void setDeletedInitialRecipes(Set<String> ids) {
        // The empty string is dropped so that it is not joined back in as an empty piece between
        // commas; this also removes it from the caller's set.
        ids.remove("");

        setString(deletedInitialRecipes, Joiner.on(',').join(ids));
    }
}
