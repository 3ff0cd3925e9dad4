// Stand-in for Google Play Billing Library 2.x Purchase, parsed from its JSON.
package f.b.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class h_2 {
  public final JSONObject c;

  /**
   * Signature dropped; real Purchase returns it.
   */
  public h_2(String originalJson, String signature) throws JSONException {
    c = new JSONObject(originalJson);
  }

  /** getPurchaseState(): 2 pending (internal state 4), else 1 purchased. */
  public int a() {
    return c.optInt("purchaseState", 0) == 4 ? 2 : 1;
  }

  /** PurchasesResult */
  public static class a {
    public final List<h_2> a;
    public final g_2 b;

    public a(g_2 result, List<h_2> purchases) {
      a = purchases;
      b = result;
    }
  }
}
