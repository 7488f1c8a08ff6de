/*
 * Wraps an AbsoluteWidgetLayout, either given or inflated, and reports its content size as the
 * bounding box of its children measured from the origin.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.AbsoluteWidgetLayout;
import com.rennonex.app.android.view.AndroidViewHelpers;
import com.rennonex.app.core.math.Size;

public class FrameLayoutWidget extends LayoutWidget implements IFrameLayoutWidget
{


    /**
     * The group must be an AbsoluteWidgetLayout, because getLayout casts to it.
     */
    public FrameLayoutWidget(ViewGroup viewGroup)
    {
        super(viewGroup);
    }
    
    public FrameLayoutWidget(Context context)
    {
        super(LayoutInflater.from(context).inflate(R.layout.framelayout_widget, null));
    }
    
    private AbsoluteWidgetLayout getLayout()
    {
        return (AbsoluteWidgetLayout)this._view;
    }

    /**
     * Takes the farthest right and bottom edges. No children give 0 by 0; children at x 10 with
     * width 50 and at x 40 with width 30 give a width of 70.
     */
    @Override
    public Size getSizeFromNativeChildren()
    {
        int width = 0;
        int height = 0;

        int count = getLayout().getChildCount();
        for(int i=0;i<count;++i)
        {
            View child = getLayout().getChildAt(i);
            width = Math.max(width, AndroidViewHelpers.getX(child) + AndroidViewHelpers.getWidth(child));
            height = Math.max(height, AndroidViewHelpers.getY(child) + AndroidViewHelpers.getHeight(child));
        }

        return new Size(width, height);
    }
}
