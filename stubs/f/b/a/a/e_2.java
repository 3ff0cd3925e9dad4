// Stand-in for Google Play Billing Library 2.x BillingClientStateListener.
package f.b.a.a;

public interface e_2 {
  /** onBillingSetupFinished */
  void a(g_2 result);
}
