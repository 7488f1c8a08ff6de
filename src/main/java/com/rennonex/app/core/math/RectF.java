/*
 * Float counterpart of the integer rectangle: public edges, a size taken from the edges on each
 * call, and a union that widens the bounds in place.
 */
package com.rennonex.app.core.math;

/**
 * A float rectangle by its edges.
 */
public class RectF
{
    public float left;
    public float top;
    public float right;
    public float bottom;

    public RectF()
    {
    }

    public RectF(float left, float top, float right, float bottom)
    {
        set(left, top, right, bottom);
    }

    public void set(float left, float top, float right, float bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float width()
    {
        return right - left;
    }

    public float height()
    {
        return bottom - top;
    }

    /**
     * Grows this rect to hold the given one as well.
     */
    public void union(float left, float top, float right, float bottom)
    {
        // Each edge takes the outer of the two values, whatever this rect held before: a fresh
        // (0,0,0,0) united with (2,3,5,6) gives (0,0,5,6), because the zero start keeps the
        // origin.
        this.left = Math.min(this.left, left);
        this.top = Math.min(this.top, top);
        this.right = Math.max(this.right, right);
        this.bottom = Math.max(this.bottom, bottom);
    }
}
