/*
 * The four states BillingHelper stores and passes to its listeners.
 */
package app.billing;

public enum BillingState {
  UNKNOWN, DONE, AVAILABLE, PENDING
}
