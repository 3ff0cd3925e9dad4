// Stand-in for Google Play Billing Library 2.x SkuDetails, parsed from its JSON.
package f.b.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class j_2 {
  public final String a;
  public final JSONObject b;

  public j_2(String originalJson) throws JSONException {
    a = originalJson;
    b = new JSONObject(originalJson);
  }
}
