/*
 * A ViewPager that pages vertically. It installs a page transformer that cancels the usual
 * horizontal slide and moves pages along Y instead. It also swaps each touch event's X and Y,
 * scaled to the view's size, before the base class sees the event, so the horizontal drag logic
 * reacts to vertical finger movement. Both constructors finish with init(), so the transformer and
 * the disabled over-scroll apply however the view is created.
 */
package com.ixledor.gta.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {


    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //This transformer moves the pages vertically instead of horizontally
        setPageTransformer(true, new VerticalPageTransformer());

        // Disable the over-scroll drawing
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    //just overrides the usual positioning of the scrolling to scroll vertically
    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
        // Pages more than one page away are made invisible, and so are pages beyond +1 in the else
        // branch below.
        if (position < -1f)
                view.setAlpha(0);

        else if (position <= 1f) // [-1,1]
        {
                view.setAlpha(1f);
                // ViewPager lays pages out side by side, so shifting by -position widths puts each
                // page back at x = 0; for example, position 0.5 on a 400px-wide page gives -200.
                // The next line moves it half its height down instead.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }

        else
                view.setAlpha(0);
        }
    }

    //We have to switch vertical and horizontal position of everything
    private MotionEvent swapXY(MotionEvent motionEvent) {
        float width = getWidth();
        float height = getHeight();

        // Y is scaled into the X range and X into the Y range. On a 400x800 view, the point (100,
        // 400) becomes (200, 200). The event is changed in place and also returned.
        float newX = (motionEvent.getY() / height) * width;
        float newY = (motionEvent.getX() / width) * height;

        motionEvent.setLocation(newX, newY);

        return motionEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(motionEvent));
        // The event is mutated in place, so a second swap restores the original coordinates before
        // the event goes on to child views. Running the same mapping on (200, 200) gives back
        // (100, 400).
        swapXY(motionEvent);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The event is not swapped back here, so after this call it keeps the swapped coordinates.
        return super.onTouchEvent(swapXY(motionEvent));
    }
}
