// Stand-in for Google Play Billing Library 2.x BillingClientImpl. There is no Play Store billing service to bind to, so the
// client never becomes ready and every request answers that billing is unavailable (nothing owned).
package f.b.a.a;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class d_2 extends c {
  private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

  /** Client state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
  public int a_5 = 0;
  public final String b = "2.1.0";
  public final w d;
  public final Context e;
  public a i;
  /** Acknowledging needs in-app billing API v9. */
  public boolean n = false;
  private final i_2 purchasesListener;

  public d_2(String version, boolean enablePendingPurchases, int childDirected, Context context,
      i_2 purchasesListener, int underAgeOfConsent) {
    this.e = context.getApplicationContext();
    this.purchasesListener = purchasesListener;
    this.d = new w(this.e);
  }

  @Override
  public boolean a() {
    return a_5 == 2;
  }

  @Override
  public g_2 a(Activity activity, f_2 params) {
    return a() ? u.c : u.n;
  }

  /** Runs a request in the background; null when it can't be queued. */
  public Future<?> a(Callable<?> request, long timeoutMillis, Runnable onTimeout) {
    // Timeout ignored here; the real client calls onTimeout on overrun.
    return EXECUTOR.submit(request);
  }

  /** Result for a request that could not be queued. */
  public g_2 b() {
    return a_5 == 0 || a_5 == 3 ? u.n : u.j;
  }

  /** BillingServiceConnection */
  public class a implements ServiceConnection {
    private final e_2 listener;

    public a(e_2 listener, Object unused) {
      this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // Stays disconnected and reports unavailable; the real client becomes connected.
      a_5 = 0;
      listener.a(u.c);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      a_5 = 0;
    }
  }
}
