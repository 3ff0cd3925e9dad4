// Stand-in for the Facebook SDK's ShareLinkContent.
package f.c.i0.b;

import android.net.Uri;

public final class f_2 {
  public final Uri contentUrl;
  public final String quote;

  public f_2(b builder, Object unused) {
    contentUrl = builder.a;
    quote = builder.j;
  }

  /** ShareLinkContent.Builder: content URL, quote. */
  public static final class b {
    public Uri a;
    public String j;
  }
}
