// Stand-in for Google Play Billing Library 2.x BillingBroadcastManager.
package f.b.a.a;

import android.content.Context;

public class w {
  public final Context a;
  public final x b;

  public w(Context context) {
    a = context;
    b = new x(this);
  }
}
