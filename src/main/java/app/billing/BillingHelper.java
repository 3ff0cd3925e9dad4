/*
 * Tracks whether the single upgrade product is available, pending or owned, and drives its
 * purchase through a Play Store billing client. Outside pro builds the constructor connects the
 * client; when setup reports, it requests the product's details and then reads owned purchases,
 * which can mark the upgrade done and set the ads-removed setting. Live purchase updates arrive in
 * onPurchasesUpdated and follow the same state rules, acknowledging owned purchases. State changes
 * after construction go through setState, which hands the listener list to a helper with a
 * StateNotifier; launchUpgradeFlow needs the details stored by setSkuDetails first.
 */
package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;

import com.fendeza.pro.R;

import app.backup.BuildFlags;
import app.settings.GeneralSettings;
import app.telemetry.ErrorReporter;
import app.barlist.ui.MessageDialogFragment;

import f.b.a.a.a;
import f.b.a.a.a0;
import f.b.a.a.c0;
import f.b.a.a.d_2;
import f.b.a.a.f0;
import f.b.a.a.h_2;
import f.b.a.a.i_2;
import f.b.a.a.j_2;
import f.b.a.a.k_2;
import f.b.a.a.u;
import f.b.a.a.w;
import f.b.a.a.y;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BillingHelper {
  /**
   * Only purchases and product details whose productId equals this string are acted on; every
   * other product is ignored.
   */
  private static final String TARGET_SKU = "com.fendeza.upgradepro";

  /**
   * Null in pro builds, where no client is created; launchUpgradeFlow and acknowledgePurchase both
   * check for that before using it.
   */
  public final f.b.a.a.c billingClient;
  public final List<StateListener> listeners = new ArrayList<>();
  public final GeneralSettings settings;
  /**
   * Starts UNKNOWN; the constructor sets DONE directly for pro builds, and later changes go
   * through setState so listeners hear of them.
   */
  public BillingState state = BillingState.UNKNOWN;
  /**
   * Stays null until the details callback finds the upgrade product; while it is null
   * launchUpgradeFlow logs an event and returns.
   */
  public j_2 skuDetails;

  public final synchronized void setState(BillingState newState) {
    state = newState;
    f.d.a.c.e.n.w.b.a(listeners, new StateNotifier(newState));
  }

  public synchronized BillingState getState() {
    return state;
  }

  public void addListener(StateListener listener) {
    // Guarded by the list itself rather than by this helper, so adding a listener does not wait
    // for the helper's own lock.
    synchronized (listeners) {
      listeners.add(listener);
      f.d.a.c.e.n.w.b.b("BillingHelper", "Listener added (" + listener.toString() + "), " +
              listeners.size() + " now");
    }
  }

  public synchronized void launchUpgradeFlow(androidx.fragment.app.FragmentActivity activity) {
    // Both a client and a ready connection are required; otherwise only the not-ready event is
    // logged and the user sees no dialog.
    if (billingClient != null && billingClient.a()) {
      if (skuDetails == null) {
        ErrorReporter.logEvent("billing_upgrade_null_sku_details", (Map) null);
        return;
      }
      j_2 details = this.skuDetails;
      f.b.a.a.f_2 params = new f.b.a.a.f_2();
      params.a = null;
      params.b = null;
      params.e = null;
      params.c = null;
      params.d = null;
      params.f = 0;
      // The stored product details are the only value given; every other field is set to null, 0
      // or false before launching.
      params.g = details;
      params.h = false;
      f.b.a.a.g_2 result = billingClient.a(activity, params);
      ErrorReporter.logMetric("billing_launch_flow", "code", result.a);
      // Any non-zero code is shown to the user with the result's message, so a code of 3 puts 3
      // and that message into the upgrade_error_content text.
      if (result.a != 0) {
        String message = activity.getString(R.string.upgrade_error_content, result.a,
            result.b);
        MessageDialogFragment.showMessage(activity, activity.getString(R.string.upgrade_error_title),
                message);
      }
    } else {
      ErrorReporter.logEvent("billing_client_not_ready", (Map) null);
    }
  }

  public final synchronized void setSkuDetails(j_2 skuDetails) {
    this.skuDetails = skuDetails;
  }

  public final void onPurchasesUpdated(f.b.a.a.g_2 result, List<h_2> purchases) {
    f.d.a.c.e.n.w.b.d("BillingHelper", "Purchase result: " + result.a);
    ErrorReporter.logMetric("billing_purchase_updated", "code", result.a);
    // Nothing changes unless the code is 0 and a list came with it; other results are only
    // recorded by the metric above.
    if (result.a == 0 &&
        purchases != null) {
      for (h_2 purchase : purchases) {
        if (TARGET_SKU.equals(purchase.c.optString("productId"))) {
          ErrorReporter.logMetric("billing_upgrade_purchase_state_updated", "state",
                  purchase.a());
          // Purchase state 2 maps to PENDING; state 1 sets the ads-removed setting, acknowledges
          // and then moves to DONE; any other state changes nothing.
          if (purchase.a() == 2) {
            setState(BillingState.PENDING);
          } else if (purchase.a() == 1) {
            settings.setBoolean(GeneralSettings.adsRemoved, true);
            acknowledgePurchase(purchase);
            setState(BillingState.DONE);
          }
        }
      }
    }
  }

  public final void acknowledgePurchase(h_2 purchase) {
    // Prefers a token field and falls back to purchaseToken; with neither present the token is
    // empty and the empty-token branch below reports the failure.
    String token = purchase.c.optString("token",
            purchase.c.optString("purchaseToken"));
    a params = new a(null);
    params.a = null;
    params.b = token;
    // With no client nothing is sent and nothing is logged.
    if (billingClient != null) {
      f.b.a.a.b listener = PurchaseAckLogger.INSTANCE;
      d_2 client = (d_2) billingClient;
      // Each early failure is handed to the same listener the request would use, so it is also
      // recorded as the billing_purchase_acked metric.
      if (!client.a()) {
        listener.a(u.n);
      } else if (TextUtils.isEmpty(params.b)) {
        f.b.a.b.a.b("BillingClient", "Please provide a valid purchase token.");
        listener.a(u.i);
      } else if (!client.n) {
        listener.a(u.b);
      } else if (client.a(new c0(client, params, listener), 30000L, new f0(listener)) == null) {
        listener.a(client.b());
      }
    }
  }

  public BillingHelper(GeneralSettings settings, Context context) {
    this.settings = settings;
    if (!BuildFlags.isPro) {
      // Live purchase updates from the client are routed to onPurchasesUpdated.
      i_2 purchasesListener = this::onPurchasesUpdated;
      if (context == null) {
        // Thrown before any client is built, so construction fails and billingClient is never
        // assigned.
        throw new IllegalArgumentException("Please provide a valid Context.");
      }
      d_2 client = new d_2(null, true, 2, context, purchasesListener, 0);
      billingClient = client;
      f.b.a.a.e_2 setupListener = new f.b.a.a.e_2() {
        @Override
        public void a(f.b.a.a.g_2 result) {
          // Runs whatever code setup reports; the details request and purchase query below each
          // check readiness again and report their own failure.
          ErrorReporter.logMetric("billing_setup", "code", result.a);
          final List<String> skus = Lists.newArrayList(new String[] {TARGET_SKU});
          ArrayList<String> skuList = new ArrayList<>(skus);
          k_2 detailsListener =
              (billingResult, skuDetailsList) -> {
                ErrorReporter.logMetric("billing_details_result",
                    "code", billingResult.a);
                if (billingResult.a == 0) {
                  for (j_2 skuDetails : skuDetailsList) {
                    f.d.a.c.e.n.w.b.b("BillingHelper", "Got SKU details: " +
                            skuDetails.a);
                    if (TARGET_SKU.equals(skuDetails.b.optString("productId"))) {
                      setSkuDetails(skuDetails);
                      // AVAILABLE is set only from UNKNOWN and only while ads are not removed, so
                      // a DONE or PENDING state already set is never overwritten here.
                      if (!settings.getBoolean(GeneralSettings.adsRemoved) &&
                              state == BillingState.UNKNOWN) {
                        setState(BillingState.AVAILABLE);
                      }
                    }
                  }
                } else {
                  ErrorReporter.logEvent("billing_details_error", "message",
                          billingResult.b);
                }
              };
          // Request the details of the upgrade SKU.
          d_2 detailsClient = (d_2) billingClient;
          if (!detailsClient.a()) {
            detailsListener.a(u.n, null);
          } else if (TextUtils.isEmpty("inapp")) {
            f.b.a.b.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
            detailsListener.a(u.g, null);
          } else if (detailsClient.a(new y(detailsClient, "inapp", skuList, null, detailsListener),
              30000L, new a0(detailsListener)) == null) {
            detailsListener.a(detailsClient.b(), null);
          }
          // Read the in-app purchases already owned, waiting up to five seconds.
          d_2 purchasesClient = (d_2) billingClient;
          h_2.a purchaseResult;
          if (!purchasesClient.a()) {
            purchaseResult = new h_2.a(u.n, null);
          } else if (TextUtils.isEmpty("inapp")) {
            f.b.a.b.a.b("BillingClient", "Please provide a valid SKU type.");
            purchaseResult = new h_2.a(u.g, null);
          } else {
            Future<?> future =
                purchasesClient.a(new f.b.a.a.o_2(purchasesClient, "inapp"), 5000L, null);
            try {
              purchaseResult = (h_2.a) future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException ex) {
              purchaseResult = new h_2.a(u.o, null);
            } catch (Exception ex) {
              purchaseResult = new h_2.a(u.j, null);
            }
          }
          ErrorReporter.logMetric("billing_query_purchases_result", "code",
              purchaseResult.b.a);
          if (purchaseResult.b.a == 0) {
            for (h_2 purchase : purchaseResult.a) {
              if (TARGET_SKU.equals(purchase.c.optString("productId"))) {
                ErrorReporter.logMetric("billing_upgrade_purchase_state_queried", "state",
                    purchase.a());
                // State 1 means owned here: DONE is set first, then acknowledgment and the
                // settings repair follow; state 2 gives PENDING.
                if (purchase.a() == 1) {
                  setState(BillingState.DONE);
                  // A missing acknowledged field counts as true, so only a purchase that
                  // explicitly reports false is acknowledged again.
                  if (!purchase.c.optBoolean("acknowledged", true)) {
                    acknowledgePurchase(purchase);
                  }
                  // Sets the flag when the purchase is owned but the setting is still false,
                  // logging an event each time this happens.
                  if (!settings.getBoolean(GeneralSettings.adsRemoved)) {
                    ErrorReporter.logEvent("billing_update_settings_after_querying", (Map) null);
                    settings.setBoolean(GeneralSettings.adsRemoved, true);
                  }
                } else if (purchase.a() == 2) {
                  setState(BillingState.PENDING);
                }
              }
            }
          } else {
            ErrorReporter.logEvent("billing_query_purchases_error", "message",
                purchaseResult.b.b);
          }
        }
      };
      // Connect to the Play Store billing service unless connected or connecting already.
      if (client.a()) {
        f.b.a.b.a.a("BillingClient", "Service connection is valid. No need to re-initialize.");
        setupListener.a(u.m);
      } else {
        int clientState = client.a_5;
        if (clientState == 1) {
          f.b.a.b.a.b("BillingClient",
                  "Client is already in the process of connecting to billing service.");
          setupListener.a(u.d);
        } else if (clientState == 3) {
          f.b.a.b.a.b("BillingClient",
                  "Client was already closed and can't be reused. Please create another instance.");
          setupListener.a(u.n);
        } else {
          // Marked as connecting before binding so a repeated call sees 1; it is put back to 0
          // below if binding does not happen.
          client.a_5 = 1;
          w broadcastManager = client.d;
          f.b.a.a.x receiver = broadcastManager.b;
          Context receiverContext = broadcastManager.a;
          IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
          // The broadcast receiver is registered at most once per receiver object, tracked by its
          // b flag.
          if (!receiver.b) {
            receiverContext.registerReceiver(receiver.c.b, filter);
            receiver.b = true;
          }
          f.b.a.b.a.a("BillingClient", "Starting in-app billing setup.");
          // This connection object wraps setupListener and is the one later passed to bindService.
          client.i = client.new a(setupListener, null);
          Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
          intent.setPackage("com.android.vending");
          List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
          // Uses the first resolved service and binds only if it belongs to com.android.vending
          // and names a class; flag 1 is Context.BIND_AUTO_CREATE.
          if (services != null && !services.isEmpty()) {
            ServiceInfo serviceInfo = services.get(0).serviceInfo;
            if (serviceInfo != null) {
              String packageName = serviceInfo.packageName;
              String className = serviceInfo.name;
              if ("com.android.vending".equals(packageName) && className != null) {
                ComponentName component = new ComponentName(packageName, className);
                Intent explicitIntent = new Intent(intent);
                explicitIntent.setComponent(component);
                explicitIntent.putExtra("playBillingLibraryVersion", client.b);
                if (client.e.bindService(explicitIntent, client.i, 1)) {
                  Log.isLoggable("BillingClient", 2);
                  // On a successful bind the state stays 1 and no setup result is reported from
                  // here.
                  return;
                }
                Log.isLoggable("BillingClient", 5);
              } else {
                Log.isLoggable("BillingClient", 5);
              }
            }
          }
          // Reached when any check above fails or binding returns false; the state goes back to 0
          // and setupListener receives u.c.
          client.a_5 = 0;
          Log.isLoggable("BillingClient", 2);
          setupListener.a(u.c);
        }
      }
    } else {
      billingClient = null;
      // Set directly rather than through setState, so nothing is notified; no listener can be
      // registered during construction anyway.
      state = BillingState.DONE;
    }
  }
}
