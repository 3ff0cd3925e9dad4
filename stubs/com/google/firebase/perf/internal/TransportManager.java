// Stand-in for Firebase Performance's TransportManager: nothing is collected or sent.
package com.google.firebase.perf.internal;

public final class TransportManager {
  private static final TransportManager INSTANCE = new TransportManager();

  public static TransportManager getInstance() {
    return INSTANCE;
  }
}
