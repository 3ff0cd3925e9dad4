/*
 * Stateless singleton Guava function mapping a Recipe to its id field; any other input fails the
 * cast.
 */
package app.functions;

import com.google.common.base.Function;
import app.bar.model.Recipe;

public final class ProductMapper implements Function {
  public static final ProductMapper INSTANCE = new ProductMapper();

  @Override
  public final Object apply(Object obj) {
    return ((Recipe) obj).id;
  }

  private ProductMapper() {
  }
}
