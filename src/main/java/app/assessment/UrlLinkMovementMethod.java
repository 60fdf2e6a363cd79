/*
 * A link movement method that, when a touch lifts over a URLSpan, hands the span's URL to the
 * subclass's onUrlClicked instead of opening it. Every other touch action goes to
 * LinkMovementMethod.
 */
package app.assessment;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class UrlLinkMovementMethod extends LinkMovementMethod {

    public abstract void onUrlClicked(String url);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        // Converts the touch point to layout coordinates by removing padding and adding scroll,
        // then finds the line and character offset. For example, a tap at y=50 with top padding 10
        // and scrollY 100 looks up vertical position 140.
        if (action == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical((int) y);
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            // Only the first span at the offset is reported. ACTION_UP returns true even when
            // there is no link, so the tap is consumed either way.
            if (!(link.length == 0)) {
                onUrlClicked(link[0].getURL());
            }

            return true;
        } else {
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
