// Stand-in for Google Play Billing Library 2.x acknowledge timeout.
package f.b.a.a;

public class f0 implements Runnable {
  private final b listener;

  public f0(b listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.a(u.o);
  }
}
