/*
 * Stateless singleton Guava function mapping a BarItem to its id field; any other input fails the
 * cast.
 */
package app.functions;

import com.google.common.base.Function;
import app.bar.model.BarItem;

public final class StateMapper implements Function {
  public static final StateMapper INSTANCE = new StateMapper();

  @Override
  public final Object apply(Object obj) {
    return ((BarItem) obj).id;
  }

  private StateMapper() {
  }
}
