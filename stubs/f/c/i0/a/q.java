// Stand-in for the Facebook SDK's share result callback: a share that comes back OK is a success,
// anything else a cancel.
package f.c.i0.a;

import android.app.Activity;
import android.content.Intent;

import f.c.g0.e_2;
import f.c.g_2;

public class q implements e_2.a {
  private final g_2<Object> callback;

  public q(int requestCode, g_2<Object> callback) {
    this.callback = callback;
  }

  @Override
  public boolean a(int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      callback.onSuccess(data);
    } else {
      callback.onCancel();
    }
    return true;
  }
}
