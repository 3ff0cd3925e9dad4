// Stand-in for Google Play Billing Library 2.x SKU details request: billing is unavailable, so no details.
package f.b.a.a;

import java.util.List;
import java.util.concurrent.Callable;

public class y implements Callable<Void> {
  private final k_2 listener;

  public y(d_2 client, String skuType, List<String> skus, String unused, k_2 listener) {
    this.listener = listener;
  }

  @Override
  public Void call() {
    listener.a(u.c, null);
    return null;
  }
}
