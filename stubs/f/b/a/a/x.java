// Stand-in for Google Play Billing Library 2.x purchases-updated broadcast receiver: no Play Store sends it here.
package f.b.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class x extends BroadcastReceiver {
  public boolean b;
  public final w c;

  public x(w manager) {
    c = manager;
  }

  /**
   * Empty here; the real receiver forwards purchase updates.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
  }
}
