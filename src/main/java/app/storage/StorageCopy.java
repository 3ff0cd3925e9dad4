/*
 * Copies stored settings and data between storage backends. copyLocal writes a fixed set of
 * preferences into one storage with a single putAll, booleans as 1 or 0 and ints widened to long.
 * copy moves all values from one storage to another, or only device-only settings when localOnly
 * is set. It then copies files and forwards each image through a StorageForwarder. Each copy is
 * timed and reported when done.
 */
package app.storage;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.fendeza.storage.BasicStorage;

import app.settings.GeneralSettings;
import app.settings.SettingsBase;
import app.settings.SettingsBase.BooleanSetting;
import app.settings.SettingsBase.IntSetting;
import app.settings.SettingsBase.Setting;
import app.telemetry.ErrorReporter;
import app.telemetry.TimerHandle;

import java.util.ArrayList;
import java.util.List;

public class StorageCopy {
  public static void copyLocal(
      GeneralSettings prefs,
      BasicStorage storage) {
    // Only these seven booleans and two ints are copied; a new setting must be listed here to be
    // carried over.
    List<BooleanSetting> localBools = Lists.newArrayList(
        GeneralSettings.ignoreGarnish,
        GeneralSettings.useMetricSystem,
        GeneralSettings.shownBarContentsIntro,
        GeneralSettings.shownAddIntro,
        GeneralSettings.shownMyRecipesIntro,
        GeneralSettings.rated,
        GeneralSettings.adsRemoved);
    List<IntSetting> localInts = Lists.newArrayList(
        GeneralSettings.launchesToRate,
        GeneralSettings.launches);

    TimerHandle timer = ErrorReporter.startTimer("storage_copy_local");
    List<StoredValue> values = new ArrayList<>();
    for (BooleanSetting setting : localBools) {
      // A true value is stored as 1 and false as 0.
      values.add(
          new SimplePrefValue(setting.key, prefs.getBoolean(setting) ? 1l : 0l, null, null));
    }
    for (IntSetting setting : localInts) {
      values.add(
          new SimplePrefValue(setting.key, (long) prefs.getInt(setting), null, null));
    }
    // All values go in one putAll, after both lists have been read from prefs.
    storage.putAll(values);
    timer.report("y", "Copied local preferences from prefs storage");
  }

  public static void copy(
      BasicStorage src,
      BasicStorage dest,
      boolean localOnly) {
    TimerHandle timer = ErrorReporter.startTimer("storage_copy");
    List<StoredValue> toCopy = src.getAll();
    if (localOnly) {
      // Keep only the entries that are stored per device.
      List<StoredValue> filtered = new ArrayList<>();
      for (StoredValue val : toCopy) {
        String key = val.getKey();
        Setting pref = SettingsBase.settingsByKey.get(key);
        // Values whose key has no registered setting are dropped, along with settings that are not
        // device-only.
        if (pref != null && pref.deviceOnly) {
          filtered.add(val);
        }
      }
      toCopy = filtered;
    }
    // Logs the copied keys, comma separated; Lists.transform gives a lazy view that is read only
    // by the join.
    f.d.a.c.e.n.w.b.b("y", "Copying prefs: " + Joiner.on(", ").join(Lists.transform(toCopy, new Function<StoredValue, String>() {
      @Override
      public String apply(StoredValue input) {
        return input.getKey();
      }
    })));
    // Values are written first; then files are copied, then images are forwarded one by one.
    dest.putAll(toCopy);
    dest.putEntries(src.getFiles(), true);
    src.forEachImage(new StorageForwarder(dest));
    timer.report("y", "Storage copy");
  }

  /**
   * Writes one image and always returns true, whatever putImage did.
   */
  public static boolean saveImage(BasicStorage destStorage, ImageRecord rec) {
    destStorage.putImage(rec);
    return true;
  }
}
