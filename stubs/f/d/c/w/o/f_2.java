// Stand-in for Firebase Remote Config: ConfigContainer (a set of values).
package f.d.c.w.o;

import org.json.JSONException;
import org.json.JSONObject;

public class f_2 {
  public final JSONObject configs;

  private f_2(JSONObject configs) {
    this.configs = configs;
  }

  /** newBuilder() */
  public static b a() {
    return new b();
  }

  public static class b {
    public JSONObject a = new JSONObject();

    /** build() */
    public f_2 a() throws JSONException {
      // Keeps only the values, with no fetch time or experiments as in the real container.
      return new f_2(a);
    }
  }
}
