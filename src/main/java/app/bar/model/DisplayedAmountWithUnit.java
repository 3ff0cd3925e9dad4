/*
 * Immutable pair of display strings, an amount and a unit, with value equality. Two instances are
 * equal when both fields match by Log2.equal and the classes are exactly the same. hashCode
 * combines the same two fields, so it agrees with equals.
 */
package app.bar.model;

import app.util.Log2;

import java.util.Arrays;

public class DisplayedAmountWithUnit {
  public final String amount;
  public final String unit;
  public DisplayedAmountWithUnit(String amount, String unit) {
    super();
    this.amount = amount;
    this.unit = unit;
  }
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || DisplayedAmountWithUnit.class != o.getClass()) return false;
    DisplayedAmountWithUnit that = (DisplayedAmountWithUnit) o;
    if (!Log2.equal(amount, that.amount)) return false;
    return Log2.equal(unit, that.unit);
  }
  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] { amount, unit });
  }
  @Override
  public String toString() {
    return "DisplayedAmountWithUnit{" +
           "amount='" + amount + '\'' +
           ", unit='" + unit + '\'' +
           '}';
  }
}
