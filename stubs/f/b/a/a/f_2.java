// Stand-in for Google Play Billing Library 2.x BillingFlowParams.
package f.b.a.a;

public class f_2 {
  public String a;
  public String b;
  public String c;
  public String d;
  public String e;
  public int f;
  public j_2 g;
  public boolean h;
}
