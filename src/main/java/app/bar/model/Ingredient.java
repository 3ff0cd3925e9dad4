/*
 * Represents one recipe line: a main bar item id, an amount and unit, substitute bar item ids, and
 * optional and garnish flags. CookBook reads barItemId and substitutes to index recipes and to
 * decide whether an ingredient is missing.
 */
package app.bar.model;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final  class Ingredient {

  /**
   * Keeps at most two fraction digits and drops trailing zeros, so 2.0 prints as "2" and 0.333 as
   * "0.33".
   */
  public static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat();
  static {
    AMOUNT_FORMAT.setMinimumFractionDigits(0);
    AMOUNT_FORMAT.setMinimumFractionDigits(0);
    AMOUNT_FORMAT.setMaximumFractionDigits(2);
  }

  public final String barItemId;

  public final float amount;

  public final QuantityString amountUnit;

  public final Set<String> substitutes;

  public final boolean isOptional;
  
  public final boolean isGarnish;

  public Ingredient(String barItemId, float amount, QuantityString usedUnit, 
      Collection<String> substitutes,
      boolean isOptional,
      boolean isGarnish) {
    super();
    this.barItemId = barItemId;
    // Negative amounts are stored as their magnitude, so -2 becomes 2.
    this.amount = Math.abs(amount);
    this.amountUnit = usedUnit;
    // Empty input shares the immutable empty set; any other input is copied into a new HashSet,
    // which collapses duplicates and isolates it from the caller's collection.
    this.substitutes = substitutes.isEmpty() 
        ? Collections.<String>emptySet()
        : new HashSet<>(substitutes);
    this.isOptional = isOptional;
    this.isGarnish = isGarnish;
  }

  @Override
  public String toString() {
    return new StringBuilder()
        .append("Ingredient [barItemId=")
        .append(barItemId).append(", amount=")
        .append(amount).append(", amountUnit=")
        .append(amountUnit)
        .append(", substitutes=").append(substitutes)
        .append(", isGarnish=").append(isGarnish)
        .append(", isOptional=").append(isOptional)
        .append("]")
        .toString();
  }
}
