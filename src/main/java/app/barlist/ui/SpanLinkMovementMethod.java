/*
 * Turns touches on a TextView into press state for LinkSpan objects. findClickableSpan maps a
 * touch point to the LinkSpan under it. onTouchEvent keeps pressedSpan, the span's highlighted
 * flag and the text selection in step across down, move and other events. The parent
 * LinkMovementMethod only sees the final event, and only while a span is still pressed.
 */
package app.barlist.ui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link handling that keeps the touched LinkSpan highlighted and selected while the finger stays on
 * it.
 */
public class SpanLinkMovementMethod extends LinkMovementMethod {

    /**
     * Set on ACTION_DOWN; cleared on any later event except a move that stays on the same span.
     */
    public LinkSpan pressedSpan;

    public final LinkSpan findClickableSpan(TextView textView, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Touch coordinates are in view space, so padding is subtracted and scroll added to get
        // layout coordinates. For example, x 50 with left padding 10 and scroll 0 becomes layout x
        // 40.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // A zero-length range returns the spans covering that offset; only the first is used.
        LinkSpan[] links = buffer.getSpans(off, off, LinkSpan.class);
        return (links.length > 0) ? links[0] : null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findClickableSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.highlighted = true;
                Selection.setSelection(buffer,
                        buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            LinkSpan touchedSpan = findClickableSpan(widget, buffer, event);
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.highlighted = false;
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (pressedSpan != null) {
                pressedSpan.highlighted = false;
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Returns true for every event, so each one is reported as handled.
        return true;
    }
}
