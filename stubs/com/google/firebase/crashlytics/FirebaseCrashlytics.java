// Stand-in for Firebase Crashlytics: custom keys and non-fatal exceptions are written to the local
// log, nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

import com.google.firebase.crashlytics.internal.common.CrashlyticsController;

public final class FirebaseCrashlytics {
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  /** CrashlyticsCore, holding the controller that records exceptions. */
  public final Core core = new Core();

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void setCustomKey(String key, String value) {
    Log.i("FirebaseCrashlytics", "key " + key + "=" + value);
  }

  public static final class Core {
    public final CrashlyticsController controller = new CrashlyticsController();
  }
}
