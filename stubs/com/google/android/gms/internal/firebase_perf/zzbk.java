// Stand-in for Firebase Performance's clock.
package com.google.android.gms.internal.firebase_perf;

import android.os.SystemClock;

public final class zzbk {
  public long now() {
    return SystemClock.elapsedRealtime();
  }
}
