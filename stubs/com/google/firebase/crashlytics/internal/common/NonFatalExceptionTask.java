// Stand-in for the Crashlytics non-fatal report: written to the local log, nothing is sent.
package com.google.firebase.crashlytics.internal.common;

import android.util.Log;

import java.util.Date;

public final class NonFatalExceptionTask implements Runnable {
  private final Date date;
  private final Throwable throwable;
  private final Thread thread;

  public NonFatalExceptionTask(CrashlyticsController controller, Date date, Throwable throwable,
      Thread thread) {
    this.date = date;
    this.throwable = throwable;
    this.thread = thread;
  }

  @Override
  public void run() {
    Log.w("FirebaseCrashlytics", "non-fatal exception on " + thread.getName() + " at " + date, throwable);
  }
}
