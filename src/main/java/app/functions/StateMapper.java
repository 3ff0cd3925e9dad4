package app.functions;

import f.d.b.a.d_2;
import app.bar.model.BarItem;

public final class StateMapper implements d_2 {
  public static final StateMapper INSTANCE = new StateMapper();

  @Override
  public final Object a(Object obj) {
    return ((BarItem) obj).id;
  }

  private StateMapper() {
  }
}
