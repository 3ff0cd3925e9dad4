// Stand-in for Firebase Remote Config: the setConfigSettingsAsync job (nothing to set up).
package f.d.c.w;

import java.util.concurrent.Callable;

public class f_2 implements Callable<Void> {
  public f_2(g_2 remoteConfig, i_2 settings) {
  }

  @Override
  public Void call() {
    return null;
  }
}
