// Stand-in for Google Play Billing Library 2.x AcknowledgePurchaseParams.
package f.b.a.a;

public class a {
  public String a;
  public String b;

  public a(Object unused) {
  }
}
