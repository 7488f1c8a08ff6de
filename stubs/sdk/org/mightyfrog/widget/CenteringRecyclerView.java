/*
 * Stand-in for org.mightyfrog.widget.CenteringRecyclerView, a small outside widget that no
 * registry serves: a RecyclerView that scrolls an item to its start (head), middle (center) or
 * end (tail). Written from the app's callers (GtaViewBase) on top of androidx.recyclerview.
 */
package org.mightyfrog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CenteringRecyclerView extends RecyclerView {

    public CenteringRecyclerView(Context context) {
        super(context);
    }

    public CenteringRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteringRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Scrolls the item at position to the start of the list. */
    public void head(int position) {
        scrollTo(position, 0f, true);
    }

    /** Scrolls the item at position to the middle of the list. */
    public void center(int position) {
        scrollTo(position, 0.5f, true);
    }

    /** Scrolls the item at position to the end of the list. */
    public void tail(int position) {
        scrollTo(position, 1f, true);
    }

    /**
     * The offset needs the item's size, so an item that is not laid out yet is first scrolled into
     * view and placed once the next layout has run.
     */
    private void scrollTo(final int position, final float fraction, boolean retry) {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            scrollToPosition(position);
            return;
        }
        final LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        View item = layoutManager.findViewByPosition(position);
        if (item == null) {
            layoutManager.scrollToPositionWithOffset(position, 0);
            if (retry) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollTo(position, fraction, false);
                    }
                });
            }
            return;
        }
        boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
        int extent = horizontal ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom();
        int itemExtent = horizontal ? item.getWidth() : item.getHeight();
        layoutManager.scrollToPositionWithOffset(position, (int) ((extent - itemExtent) * fraction));
    }
}
