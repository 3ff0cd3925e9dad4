// Stand-in for Google Play Billing Library 2.x logging helper (BillingHelper): writes to the local log.
package f.b.a.b;

import android.util.Log;

public final class a {
  public static void a(String tag, String message) {
    Log.v(tag, message);
  }

  public static void b(String tag, String message) {
    Log.w(tag, message);
  }
}
