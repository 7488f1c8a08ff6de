/*
 * Computes a content size from the origin to the furthest right and bottom edges of a layout's
 * children; with no children the result is 0 by 0.
 */
package com.rennonex.app.widgets;

import com.rennonex.app.core.math.DSize;

import java.util.List;

public class LayoutWidgetHelper
{

    public static DSize getListFromLayoutChildren(ILayoutWidget layout)
    {
        double right = 0;
        double bottom = 0;

        List<IViewWidget> children =layout.getSubWidgets();
        for (IViewWidget w : children)
        {
            right = Math.max(right, w.getRight());
            bottom = Math.max(bottom, w.getBottom());
        }

        return new DSize(right, bottom);
    }
}
