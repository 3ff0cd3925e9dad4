// Stand-in for Firebase Analytics: events are written to the local log, nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
  private static FirebaseAnalytics instance;

  /** The measurement client that logEvent hands events to. */
  public final Measurement measurement = new Measurement();

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  public static final class Measurement {
    /** logEvent(name, params) */
    public void zza(String name, Bundle params) {
      Log.i("FirebaseAnalytics", "event " + name + (params != null ? " " + params : ""));
    }
  }
}
