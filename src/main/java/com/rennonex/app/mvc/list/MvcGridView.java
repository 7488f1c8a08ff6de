/*
 * GridView that raises a public flag for the duration of its measure pass, so code reading
 * isMeasuring can tell whether it runs inside onMeasure rather than during layout.
 */
package com.rennonex.app.mvc.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MvcGridView extends GridView {
    /**
     * flag used to notify if is onMeasure or onLayout phase.
     */
    public boolean isMeasuring = false;

    public MvcGridView(Context context) {
        super(context);
    }

    public MvcGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MvcGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The flag is set before the superclass measure and cleared after it; if super.onMeasure
        // throws, it stays true.
        isMeasuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        isMeasuring = false;
    }
}
