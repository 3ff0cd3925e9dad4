// Stand-in for the Facebook SDK's ShareDialog: no Facebook here, so the link and its text go to the
// system share sheet; the result comes back under the dialog's request code.
package f.c.i0.c;

import android.app.Activity;
import android.content.Intent;

import f.c.i0.b.f_2;

public class a {
  /** Request code (the SDK's 0xface + 2). */
  public final int d = 64207;

  private final Activity activity;

  public a(Activity activity) {
    this.activity = activity;
  }

  /** canShowWebTypeCheck: link content can always be shown through the share sheet. */
  public static boolean b(Class<?> contentType) {
    return f_2.class.equals(contentType);
  }

  /** getFeature: there is no native Facebook app feature. */
  public static f.c.g0.f_2 c(Class<?> contentType) {
    return null;
  }

  /** show(content) */
  public void show(f_2 content) {
    Intent send = new Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, (content.quote != null ? content.quote + "\n" : "") + content.contentUrl);
    activity.startActivityForResult(Intent.createChooser(send, null), d);
  }
}
