/*
 * Adapts Android SharedPreferences to KeyValueStore for boolean, int and string values, with each
 * write going through its own editor and applied at once. Three settings keys under the
 * bar_settings prefix are also declared here as static constants.
 */
package app.storage;

import android.content.SharedPreferences;

import app.settings.SettingsBase;

public class PrefsStorage implements KeyValueStore {
    public static final SettingsBase.StringSetting customBarItemsKey = new SettingsBase.StringSetting("bar_settings.custom_bar_items", "");

    public static final SettingsBase.StringSetting customRecipesKey = new SettingsBase.StringSetting("bar_settings.custom_recipes", "");

    public static final SettingsBase.BooleanSetting convertedKey = new SettingsBase.BooleanSetting("bar_settings.converted", false);

    public final SharedPreferences prefs;

    public PrefsStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory preferences immediately and writes to disk in the
        // background, so a following getBoolean sees the new value at once, and a failed disk
        // write is not reported.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // Returns the default for a missing key; a key stored under a different type makes
        // SharedPreferences throw ClassCastException.
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    @Override
    public <T extends com.google.protobuf.MessageLite> T getObject(String key, T defaultValue) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public <T extends com.google.protobuf.MessageLite> void putObject(String key, T value) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void putLong(String key, long value) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
