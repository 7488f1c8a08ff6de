/*
 * Lays its children out in a single row, giving each an equal share of the available width with a
 * fixed gap between them. onMeasure sets each child's width and takes the row height from the
 * tallest child. onLayout then places the children left to right using those measured sizes, so it
 * relies on a measure pass having run first.
 */
package com.ixledor.gta.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MessageBoxButtonsViewGroup extends ViewGroup {

    private int _spacing = 10;


    public MessageBoxButtonsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private int _maxChildWidth;
    private int _maxChildHeight;

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);


        int width = 0;
        int height = 0;

        // Children are sized only under an AT_MOST width spec; with EXACTLY, UNSPECIFIED or no
        // children the group measures 0 by 0. Example: 320 px, 3 children, spacing 10 gives (320 -
        // 20) / 3 = 100 px per child.
        if(widthSpecMode == MeasureSpec.AT_MOST && getChildCount() > 0) {
            final int childCount = getChildCount();
            final int childWidth = ((widthSpecSize - _spacing * (childCount - 1)) / childCount);

            for(int i = 0; i < childCount; i++) {
                final View button = getChildAt(i);
                measureChild(button, MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), heightMeasureSpec);

                width += button.getMeasuredWidth();
                final int childHeight = button.getMeasuredHeight();

                if(childHeight > height) {
                    height = childHeight;
                }
            }
            // Adds the gaps back, so 3 children of 100 give 320; any remainder from the integer
            // division (321 px also gives 100 each) is left unused.
            width += _spacing * (childCount - 1);
        }

        setMeasuredDimension(width, height);
    }


    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b ) {

        final int childCount  = getChildCount();
        int x = 0;
        for(int i = 0; i < childCount; i++) {
            final View button = getChildAt(i);
            // Every child is placed at top 0, so children shorter than the tallest stay
            // top-aligned.
            button.layout(x, 0, x + button.getMeasuredWidth(), 0 + button.getMeasuredHeight());
            x += button.getMeasuredWidth() + _spacing;
        }
    }
}
