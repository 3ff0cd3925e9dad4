package app.barui.fragments;

import f.d.b.a.d_2;
import app.bar.model.BarItem;

/**
 * Singleton function that maps a BarItem to its label. The input must be a BarItem, or the cast
 * throws.
 */
public final class NameExtractor implements d_2 {

  public static final NameExtractor INSTANCE = new NameExtractor();

  @Override
  public final Object a(Object input) {
    return ((BarItem)input).label;
  }

  private NameExtractor() {
  }
}
