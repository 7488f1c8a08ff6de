/*
 * Draws a drawable inside text so that its bottom sits half the paint's descent above the line
 * bottom, and reserves the drawable's right bound as the span's width.
 */
package com.rennonex.app.android.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int resourceId, int verticalAlignement) {
        super(context, resourceId, verticalAlignement);
    }

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Drawable d, int a) {
        super(d, a);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // fm is left unchanged, so the line height comes from the surrounding text and not from
        // the image.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();

        canvas.save();

        // For bottom 100, bounds bottom 40 and descent 10 this gives 100 - 40 - 5 = 55, so the
        // image bottom lands at 95.
        int transY = bottom - d.getBounds().bottom -
        	((paint.getFontMetricsInt().descent)/2);
        
        canvas.translate(x, transY);

        d.draw(canvas);
        canvas.restore();
    }
}
