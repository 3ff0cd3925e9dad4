// Stand-in for Firebase Performance's AppStateMonitor: nothing is collected or sent.
package com.google.firebase.perf.internal;

public final class AppStateMonitor {
  private static final AppStateMonitor INSTANCE = new AppStateMonitor();

  public static AppStateMonitor getInstance() {
    return INSTANCE;
  }
}
