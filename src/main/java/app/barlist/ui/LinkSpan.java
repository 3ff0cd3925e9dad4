/*
 * Clickable text span drawn in the paint's link color, underlined unless the constructor says
 * otherwise. While highlighted is set it adds a black background with alpha 0x33, about 20%
 * opacity. Subclasses supply onClick.
 */
package app.barlist.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class LinkSpan extends ClickableSpan {
  public final boolean underline;

  public boolean highlighted;

  public LinkSpan() {
    underline = true;
  }

  public LinkSpan(boolean underline) {
    this.underline = underline;
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    ds.setColor(ds.linkColor);
    ds.setUnderlineText(underline);
    if (highlighted) {
      ds.bgColor = 0x33000000;
    }
  }
}
