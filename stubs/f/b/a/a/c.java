// Stand-in for Google Play Billing Library 2.x BillingClient. No Play Store here: nothing is ever owned.
package f.b.a.a;

import android.app.Activity;

public abstract class c {
  /** isReady() */
  public abstract boolean a();

  /** launchBillingFlow(activity, params) */
  public abstract g_2 a(Activity activity, f_2 params);
}
