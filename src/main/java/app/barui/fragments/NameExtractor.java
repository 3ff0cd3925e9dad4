/*
 * A Guava Function that maps a BarItem to its label through the shared INSTANCE; any other input
 * type throws ClassCastException.
 */
package app.barui.fragments;

import com.google.common.base.Function;
import app.bar.model.BarItem;

public final class NameExtractor implements Function<Object, Object> {

  public static final NameExtractor INSTANCE = new NameExtractor();

  @Override
  public final Object apply(Object input) {
    return ((BarItem)input).label;
  }

  private NameExtractor() {
  }
}
