/*
 * Holds four public int edges that callers read and write directly; width, height and centre are
 * worked out from the edges on every call, so they always follow the current values.
 */
package com.rennonex.app.core.math;

/**
 * An integer rectangle by its edges; right and bottom lie outside it.
 */
public class Rect
{
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Rect()
    {
    }

    public Rect(int left, int top, int right, int bottom)
    {
        set(left, top, right, bottom);
    }

    public void set(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void set(Rect src)
    {
        set(src.left, src.top, src.right, src.bottom);
    }

    public int width()
    {
        return right - left;
    }

    public int height()
    {
        return bottom - top;
    }

    public int centerX()
    {
        // The shift floors the halved sum: edges 1 and 4 give 2, and -3 and 0 give -2, where
        // integer division would give -1.
        return (left + right) >> 1;
    }

    public int centerY()
    {
        return (top + bottom) >> 1;
    }
}
