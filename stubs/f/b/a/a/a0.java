// Stand-in for Google Play Billing Library 2.x SKU details timeout.
package f.b.a.a;

public class a0 implements Runnable {
  private final k_2 listener;

  public a0(k_2 listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.a(u.o, null);
  }
}
