// Stand-in for Google Play Billing Library 2.x PurchasesUpdatedListener.
package f.b.a.a;

import java.util.List;

public interface i_2 {
  void a(g_2 result, List<h_2> purchases);
}
