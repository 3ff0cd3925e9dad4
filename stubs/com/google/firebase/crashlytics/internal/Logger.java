// Stand-in for the Crashlytics logger.
package com.google.firebase.crashlytics.internal;

import android.util.Log;

public final class Logger {
  public static final Logger DEFAULT_LOGGER = new Logger();

  public boolean canLog(int level) {
    return Log.isLoggable("FirebaseCrashlytics", level);
  }
}
