// Stand-in for a Firebase Performance trace: its time and counters are written to the local log,
// nothing is sent.
package com.google.firebase.perf.metrics;

import android.util.Log;

import com.google.android.gms.internal.firebase_perf.zzbk;
import com.google.firebase.perf.internal.AppStateMonitor;
import com.google.firebase.perf.internal.GaugeManager;
import com.google.firebase.perf.internal.TransportManager;

import java.util.HashMap;
import java.util.Map;

public final class Trace {
  private final String name;
  private final zzbk clock;
  private final Map<String, Long> counters = new HashMap<>();
  private long startMillis;

  public Trace(String name, TransportManager transportManager, zzbk clock,
      AppStateMonitor appStateMonitor, GaugeManager gaugeManager) {
    this.name = name;
    this.clock = clock;
  }

  public void start() {
    startMillis = clock.now();
  }

  /**
   * Nothing checks that the trace has started or has not yet stopped; Firebase Performance skips
   * such increments and logs a warning.
   */
  public void incrementMetric(String metricName, long incrementBy) {
    counters.merge(metricName, incrementBy, Long::sum);
  }

  public void stop() {
    Log.i("FirebasePerformance", "trace " + name + " " + (clock.now() - startMillis) + "ms " + counters);
  }
}
