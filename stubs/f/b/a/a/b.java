// Stand-in for Google Play Billing Library 2.x AcknowledgePurchaseResponseListener.
package f.b.a.a;

public interface b {
  void a(g_2 result);
}
