// Stand-in for Google Play Billing Library 2.x SkuDetailsResponseListener.
package f.b.a.a;

import java.util.List;

public interface k_2 {
  void a(g_2 result, List<j_2> skuDetails);
}
