/*
 * Singleton callback that records each acknowledgment result's code as the billing_purchase_acked
 * metric; BillingHelper passes it to every acknowledgment attempt.
 */
package app.billing;

import app.telemetry.ErrorReporter;

public final class PurchaseAckLogger implements f.b.a.a.b {
  public static final PurchaseAckLogger INSTANCE = new PurchaseAckLogger();

  @Override
  public final void a(f.b.a.a.g_2 result) {
    ErrorReporter.logMetric("billing_purchase_acked", "code",
            result.a);
  }

  private PurchaseAckLogger() {
  }
}
