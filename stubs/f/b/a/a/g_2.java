// Stand-in for Google Play Billing Library 2.x BillingResult: response code and debug message.
package f.b.a.a;

public class g_2 {
  public final int a;
  public final String b;

  public g_2(int responseCode, String debugMessage) {
    a = responseCode;
    b = debugMessage;
  }
}
