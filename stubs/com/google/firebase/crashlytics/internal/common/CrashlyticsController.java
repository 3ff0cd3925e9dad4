// Stand-in for the Crashlytics controller: its background worker records on one thread.
package com.google.firebase.crashlytics.internal.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CrashlyticsController {
  public final ExecutorService backgroundWorker = Executors.newSingleThreadExecutor();
}
