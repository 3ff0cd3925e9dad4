// Stand-in for Google Play Billing Library 2.x acknowledge request: billing is unavailable, so nothing is acknowledged.
package f.b.a.a;

import java.util.concurrent.Callable;

public class c0 implements Callable<Void> {
  private final b listener;

  public c0(d_2 client, a params, b listener) {
    this.listener = listener;
  }

  @Override
  public Void call() {
    listener.a(u.c);
    return null;
  }
}
