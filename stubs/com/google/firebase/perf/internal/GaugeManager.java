// Stand-in for Firebase Performance's GaugeManager: nothing is collected or sent.
package com.google.firebase.perf.internal;

public final class GaugeManager {
  private static final GaugeManager INSTANCE = new GaugeManager();

  /** getInstance() */
  public static GaugeManager zzby() {
    return INSTANCE;
  }
}
