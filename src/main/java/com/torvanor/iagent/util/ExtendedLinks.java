/*
 * A LinkMovementMethod that sends taps on URL spans to onLinkClick instead of the default link
 * handling.
 */
package com.torvanor.iagent.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class ExtendedLinks extends LinkMovementMethod {


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event){
        int action = event.getAction();

        // Maps the touch to a text offset: it removes padding, adds the scroll position, then
        // finds the line and the offset within it through the layout.
        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first span at the offset is used. true is returned even when no link was
            // hit, so a finger-up never reaches LinkMovementMethod. All other actions still go to
            // it.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);


            if (link.length != 0) {
                String url = link[0].getURL();
                onLinkClick(url);
            }

            return true;
        } else {
            return super.onTouchEvent(widget, buffer, event);
        }
    }
    /**
     * Url Link Click Listener.
     * @param url   URL String
     */

    public abstract void onLinkClick(String url);
}
