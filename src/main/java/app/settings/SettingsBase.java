/*
 * Ties typed setting descriptors to a KeyValueStore and keeps a static registry of every
 * descriptor by key. Constructing a Setting registers it, so the flags on a key can be looked up
 * by the key alone through isSyncedToCloud and isBackedUp. The typed setters write through the
 * store and then log a "setting_changed" event. The getters fall back to the descriptor's default
 * when the store has nothing.
 */
package app.settings;

import app.storage.KeyValueStore;
import app.telemetry.ErrorReporter;

import com.google.protobuf.MessageLite;

import java.util.HashMap;
import java.util.Map;

/**
 * Support for reading/writing settings to/from a backing key-value store.
 */
public class SettingsBase {

    /**
     * Filled from the Setting constructors, so a key appears here only after the class that
     * declares its setting has been initialized; until then both lookups below return false for
     * it.
     */
    public static final Map<String, Setting> settingsByKey = new HashMap<>();

    public final KeyValueStore store;

    public SettingsBase(KeyValueStore store) {
        this.store = store;
    }

    /**
     * Return true if the given setting should be synced to cloud.
     */
    public static boolean isSyncedToCloud(String key) {
        Setting setting = settingsByKey.get(key);
        return setting != null && setting.syncedToCloud;
    }

    /**
     * Return true if the given setting should be backed up when performing backups.
     */
    public static boolean isBackedUp(String key) {
        Setting setting = settingsByKey.get(key);
        return setting != null && setting.backedUp;
    }

    /**
     * Describes one stored value: its key, the default returned when the value is unset, and three
     * flags that the two-argument constructor leaves false.
     */
    public abstract static class Setting<T> {
        public final String key;
        public final T defaultValue;
        public final boolean syncedToCloud;
        public final boolean backedUp;
        public final boolean deviceOnly;

        public Setting(String key, T defaultValue) {
            this(key, defaultValue, false, false, false);
        }

        public Setting(String key, T defaultValue, boolean syncedToCloud, boolean backedUp, boolean deviceOnly) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.syncedToCloud = syncedToCloud;
            this.backedUp = backedUp;
            this.deviceOnly = deviceOnly;
            // On a duplicate key the first descriptor stays registered and the later one is only
            // reported, so the key lookups never see the later one's flags.
            if (settingsByKey.containsKey(key)) {
                ErrorReporter.logError("settings_preference_key", key);
            } else {
                settingsByKey.put(key, this);
            }
        }
    }

    public static class BooleanSetting extends Setting<Boolean> {

        public BooleanSetting(String key, boolean defaultValue) {
            super(key, defaultValue);
        }

        public BooleanSetting(String key, boolean defaultValue, boolean syncedToCloud, boolean backedUp, boolean deviceOnly) {
            super(key, defaultValue, syncedToCloud, backedUp, deviceOnly);
        }
    }

    public static class IntSetting extends Setting<Integer> {

        public IntSetting(String key, int defaultValue) {
            super(key, defaultValue);
        }

        public IntSetting(String key, int defaultValue, boolean syncedToCloud, boolean backedUp, boolean deviceOnly) {
            super(key, defaultValue, syncedToCloud, backedUp, deviceOnly);
        }
    }

    public static class LongSetting extends Setting<Long> {

        public LongSetting(String key, long defaultValue, boolean syncedToCloud, boolean backedUp, boolean deviceOnly) {
            super(key, defaultValue, syncedToCloud, backedUp, deviceOnly);
        }
    }

    public static class StringSetting extends Setting<String> {
        public StringSetting(String key, String defaultValue) {
            super(key, defaultValue);
        }

        public StringSetting(String key, String defaultValue, boolean syncedToCloud, boolean backedUp, boolean deviceOnly) {
            super(key, defaultValue, syncedToCloud, backedUp, deviceOnly);
        }
    }

    public static class ProtoSetting<T extends MessageLite> extends Setting<T> {
        public ProtoSetting(String key, T defaultValue) {
            super(key, defaultValue);
        }
    }

    public void setBoolean(BooleanSetting setting, boolean value) {
        store.putBoolean(setting.key, value);
        // Only the boolean setter passes its value, so setBoolean(rated, true) logs
        // "setting_changed" with "bar_settings.rated" and "true", while the int, long and string
        // setters log an empty string as the value.
        notifyChanged(setting, value);
    }

    public boolean getBoolean(BooleanSetting setting) {
        // The default is unboxed here; BooleanSetting constructors take a primitive boolean, so it
        // is never null.
        return store.getBoolean(setting.key, setting.defaultValue);
    }

    public void setInt(IntSetting setting, int value) {
        store.putInt(setting.key, value);
        notifyChanged(setting, null);
    }

    public int getInt(IntSetting setting) {
        return store.getInt(setting.key, setting.defaultValue);
    }

    public void setLong(LongSetting setting, long value) {
        store.putLong(setting.key, value);
        notifyChanged(setting, null);
    }

    public void setString(StringSetting setting, String value) {
        store.putString(setting.key, value);
        notifyChanged(setting, null);
    }

    public String getString(StringSetting setting) {
        return store.getString(setting.key, setting.defaultValue);
    }

    /**
     * Logs through ErrorReporter rather than calling any listener; a null value becomes an empty
     * string.
     */
    public final void notifyChanged(Setting setting, Object value) {
        ErrorReporter.logEvent("setting_changed", setting.key, value != null ? value.toString() : "");
    }
}
