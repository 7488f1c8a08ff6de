package com.rennonex.app.android.shared;

import android.view.View;
import android.widget.ListView;

public class ListViewHelper {

    public static int sCachedCenterOffset;

    /**
     * Scroll the <code>listview</code> so that the <code>selectedIndex</code>
     * entry is centered.
     *
     * @param listview the listview to scroll
     * @param selectedIndex the index of the item to select
     * @param instant <code>false</code> for animated scrolling, <code>true</code> for instant scrolling/selection
     */
    public static void scrollToSelection(ListView listview, int selectedIndex, boolean instant) {
        View child = listview.getChildAt(0);
        if (child != null && listview.getHeight() != 0) {
            int childHeight = child.getHeight();
            int height = listview.getHeight();
            sCachedCenterOffset = (height-childHeight)/2;
        }

        if (instant) {
            listview.setSelectionFromTop(selectedIndex, sCachedCenterOffset);
        } else {
            listview.smoothScrollToPositionFromTop(selectedIndex, sCachedCenterOffset);
        }
    }

}
