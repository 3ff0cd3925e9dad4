// Stand-in for Google Play Billing Library 2.x purchases query: billing is unavailable, so nothing is owned.
package f.b.a.a;

import java.util.concurrent.Callable;

public class o_2 implements Callable<h_2.a> {
  public o_2(d_2 client, String skuType) {
  }

  @Override
  public h_2.a call() {
    return new h_2.a(u.c, null);
  }
}
