/*
 * Swaps in the given typeface whenever text is measured or drawn, faking any bold or italic that
 * the old typeface had and the new one lacks, and moves the baseline by a fraction of the ascent.
 * Both update methods apply the same steps, so measured and drawn text agree.
 */
package com.rennonex.app.android.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Custom Typeface span for Android
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface newType;
	private float _baselineShift;

    public CustomTypefaceSpan(String suggestedFileName, Typeface type, float baselineShift) {
        super(suggestedFileName);
        newType = type;
        _baselineShift = baselineShift;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType);
        // Ascent is negative, so a positive fraction raises the text: an ascent of -20 with 0.5
        // adds -10.
        ds.baselineShift += (int) (ds.ascent() * _baselineShift);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    	paint.baselineShift += (int)(paint.ascent() * _baselineShift);
    }

    /**
     * Applies the style to the font for instance bold, so that it will have the same style as
     * the current font
     */
    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        Typeface oldTf = paint.getTypeface();
        int oldStyle = (oldTf == null ? 0 : oldTf.getStyle());
        // Keeps the bits that are in the old style but not the new one: old BOLD_ITALIC with new
        // BOLD leaves only ITALIC, so only the skew is applied.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}
