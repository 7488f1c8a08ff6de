/*
 * Tells a listener whether the soft keyboard seems to be showing, checking again on every measure
 * pass. onMeasure subtracts the window's visible top and the height offered by the parent from the
 * display height, and treats a large gap as a keyboard. The context must be an Activity, because
 * it is cast to one to reach the window and the display.
 */
package com.rennonex.app.android.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutThatDetectsSoftKeyboard extends RelativeLayout
{
    public RelativeLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RelativeLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutThatDetectsSoftKeyboard(Context context) {
        super(context);
    }

    public interface Listener {
        public void onSoftKeyboardShown(boolean isShowing);
    }
    private Listener listener;
    public void setListener(Listener listener)
    { 
        this.listener = listener;
    }
    
    private Rect visibleDisplayFrame = new Rect();
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
    	int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
    	
        final Activity activity = (Activity)getContext();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleDisplayFrame);
        // For example, a display height of 1920, a visible top of 50 and a proposed height of 1100
        // give 770, so the listener receives true.
        int heightDiff = activity.getWindowManager().getDefaultDisplay().getHeight()
        								 - visibleDisplayFrame.top - proposedHeight;
        if(listener != null){
            listener.onSoftKeyboardShown(heightDiff > 128); // assume all soft keyboards are at least 128 pixels high
        }        
       
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
}
