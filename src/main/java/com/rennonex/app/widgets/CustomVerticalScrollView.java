/*
 * Vertical counterpart of the horizontal view: a ScrollView whose scrolling can be switched off,
 * whose release can snap to whole pages by height, and which notifies registered listeners when
 * the vertical offset changes. Down, move and up events feed handlePaging in turn, sharing the
 * position, time and velocity fields, and the up event ends the gesture by choosing a target page.
 */
package com.rennonex.app.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.rennonex.app.android.view.AndroidViewHelpers;

import java.util.ArrayList;
import java.util.List;

public class CustomVerticalScrollView extends ScrollView  implements IOnScrollChangedListenerManager
{
    private boolean _scrollingEnabled = true;
    private boolean _pagedScrolling = false;
    private Context _context;
    private float _currentY;
    private float _previousY;
    private float _velocity;
    private double _lastTouchTime;

    public CustomVerticalScrollView(Context context)
    {
        super(context);
        _context = context;
    }
    public CustomVerticalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _context = context;
    }
    public CustomVerticalScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        _context = context;
    }

    public boolean isEnableScrolling()
    {
        return _scrollingEnabled;
    }

    public void setScrollingEnabled(boolean enabled)
    {
        _scrollingEnabled = enabled;
    }

    public void setPagedScrolling(boolean pagedScrolling)
    {
        _pagedScrolling = pagedScrolling;
    }

    /**
     * Not intercepting while disabled lets child views keep their touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if(isEnableScrolling())
        {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    /**
     * Page height is read from the layout params rather than the measured height, so it needs a
     * positive pixel value. The Activity cast on release requires an Activity context.
     */
    private boolean handlePaging(MotionEvent ev)
    {
        float pageHeight = this.getLayoutParams().height;
        float currentPos = this.getScrollY();

        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                _lastTouchTime = System.currentTimeMillis();
                _currentY = currentPos;
                break;

            case MotionEvent.ACTION_MOVE:
                _previousY = _currentY;
                _currentY = currentPos;
                double currentTime = System.currentTimeMillis();
                if(_lastTouchTime != 0)
                    _velocity = (float)(0.4 * _velocity + 0.6f * ((_currentY - _previousY) / ((currentTime - _lastTouchTime) / 1000.0)));
                _lastTouchTime = currentTime;
                break;

            case MotionEvent.ACTION_UP:
                // swiped vertically
                float page2 = currentPos / pageHeight;
                int nearestPage = Math.round(page2);
                int firstPageLeft = (int)page2;
                int firstPageRight = firstPageLeft + 1;
                double velocityRel = _velocity / AndroidViewHelpers.getScreenHeight((Activity)_context);
                if(velocityRel > 0.1)
                {
                    this.smoothScrollTo(0, (int)(firstPageRight * pageHeight));
                }
                else if(velocityRel < -0.1)
                {
                    this.smoothScrollTo(0, (int)(firstPageLeft * pageHeight));
                }
                else
                {
                    this.smoothScrollTo(0, (int)(nearestPage * pageHeight));
                }

                // Clearing time and velocity stops the next gesture from inheriting this speed.
                // The true result means the base ScrollView never sees this up event.
                _lastTouchTime = 0;
                _velocity = 0;
                return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if(isEnableScrolling())
        {
            if(_pagedScrolling)
            {
                // Only the up event is consumed here; down and move events still reach the base
                // class, so the content follows the finger during the drag.
                if(handlePaging(ev))
                    return true; // event consumed
            }

            return super.onTouchEvent(ev);
        }

        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        // Only vertical offset changes notify listeners, in the order they were added.
        if(t != oldt)
        {
            for (ViewTreeObserver.OnScrollChangedListener listener : _scrollChangedListeners)
            {
                listener.onScrollChanged();
            }
        }
    }

    private List<ViewTreeObserver.OnScrollChangedListener> _scrollChangedListeners = new ArrayList<ViewTreeObserver.OnScrollChangedListener>();

    @Override
    public void addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener)
    {
        _scrollChangedListeners.add(listener);
    }

    @Override
    public void removeOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener)
    {
        _scrollChangedListeners.remove(listener);
    }

    @Override
    public void removeAllOnScrollChangedListener()
    {
        _scrollChangedListeners.clear();
    }
}
