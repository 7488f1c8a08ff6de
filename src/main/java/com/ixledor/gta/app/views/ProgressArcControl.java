/*
 * View that shows an animated progress arc by passing all state and drawing to a
 * ProgressArcRenderer it owns. Most setters forward the value to the renderer and invalidate so
 * the change is drawn. onDraw keeps invalidating while the renderer reports that a value animation
 * is still running, so frames repeat until the arc reaches its target. As a value selector display
 * it ignores the channel argument and uses only the single value and range.
 */
package com.ixledor.gta.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.rennonex.app.mvc.views.customviews.ICustomValueSelectorDisplay;

public class ProgressArcControl extends View implements ICustomValueSelectorDisplay {

    private ProgressArcRenderer _renderer;


    public ProgressArcControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressArcControl(Context context) {
        super(context);
        init();
    }

    private void init() {
        _renderer = new ProgressArcRenderer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The renderer returns true while it is still interpolating, so each such frame schedules
        // another one.
        boolean animationFinished = !_renderer.draw(canvas);

        if(!animationFinished) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int minHeight = getSuggestedMinimumHeight();
        final int minWidth = getSuggestedMinimumWidth();
        // The size is padding plus the suggested minimum, resolved against the parent's spec.
        final int w = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + minWidth, widthMeasureSpec, 1);
        final int h = resolveSizeAndState(getPaddingTop() + getPaddingBottom() + minHeight, heightMeasureSpec, 0);
        setMeasuredDimension(w, h);
    }

    public void setAngles(int startAngle, int endAngle) {
        _renderer.setAngles(startAngle, endAngle);
        invalidate();
    }

    public void setColors(int startColor, int endColor) {
        _renderer.setColors(startColor, endColor);
        invalidate();
    }

    public void setOutline(double thickness, int color) {
        _renderer.setOutline(thickness, color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The renderer needs the view size to centre its gradient shader.
        _renderer.onSizeChanged(w, h);
    }


    public void setThickness(double thicknessFactor) {
        _renderer.setThickness(thicknessFactor);
        invalidate();
    }


    @Override
    public void setValueRange(int channel, int min, int max, int step) {
        // The channel and step are ignored, and there is no invalidate, so the new range shows on
        // the next draw.
        _renderer.setValueRange(min, max);
    }

    @Override
    public void setValue(int channel, int value) {
        // Starts the renderer's 500 ms animation toward the new value; the invalidate begins the
        // redraw loop in onDraw.
        _renderer.setValue(value);
        invalidate();
    }


    @Override
    public void setVisible(int channel, boolean visible) {
        // GONE also releases the view's layout space.
        this.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
