package app.functions;

import f.d.b.a.d_2;
import app.bar.model.Recipe;

public final class ProductMapper implements d_2 {
  public static final ProductMapper INSTANCE = new ProductMapper();

  @Override
  public final Object a(Object obj) {
    return ((Recipe) obj).id;
  }

  private ProductMapper() {
  }
}
