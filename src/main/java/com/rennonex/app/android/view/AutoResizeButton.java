/*
 * A Button that keeps a base text size and flags when its text should be fitted again. Each text
 * change restores the base size and sets mNeedsResize, and a change of width or height also sets
 * the flag. onLayout then passes the width and height left inside the compound padding to
 * resizeText(int, int). The size setters record the resulting pixel size in mTextSize, which
 * resetTextSize restores and copies into mMaxTextSize.
 */
package com.rennonex.app.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

public class AutoResizeButton extends Button
{
	/** Interface definition for a callback to be invoked when the text is scaled. */
	public interface OnTextResizeListener
	{
		public void onTextResize(TextView textView, float oldSize, float newSize);
	}

	private static final String mEllipsis   = "...";
	private static final int    MEASURE_SAFETY = 2;
	public static final float    MIN_TEXT_SIZE = 5f;

	private OnTextResizeListener mTextResizeListener;

	private boolean mNeedsResize      = false;
	/**
	 * Base size in pixels as reported by getTextSize, whatever unit the caller used to set it.
	 */
	private float   mTextSize;
	private float   mMaxTextSize      = 0;
	/**
	 * Lower bound for fitted text, MIN_TEXT_SIZE unless changed.
	 */
	private float   mMinTextSize      = MIN_TEXT_SIZE;
	private float   mSpacingMult      = 1.0f;
	private float   mSpacingAdd       = 0.0f;

	public AutoResizeButton(Context context)
	{
		super(context);
		mTextSize = getTextSize();
	}

	public AutoResizeButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTextSize = getTextSize();
	}

	public AutoResizeButton(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		mTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after)
	{
		// Flags a refit for the next onLayout; the reset runs first so the refit starts from the
		// base size.
		mNeedsResize = true;

		// Since this view may be reused, it is good to reset the text size
		resetTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if ((w != oldw) || (h != oldh))
		{
			mNeedsResize = true;
		}
	}

	public void setOnResizeListener(final OnTextResizeListener listener)
	{
		mTextResizeListener = listener;
	}

	@Override
	public void setTextSize(final float size)
	{
		super.setTextSize(size);
		mTextSize = getTextSize();
	}

	@Override
	public void setTextSize(final int unit, final float size)
	{
		super.setTextSize(unit, size);
		mTextSize = getTextSize();
	}

	@Override
	public void setLineSpacing(final float add, final float mult)
	{
		super.setLineSpacing(add, mult);
		mSpacingMult = mult;
		mSpacingAdd = add;
	}

	public void setMaxTextSize(final float maxTextSize)
	{
		mMaxTextSize = maxTextSize;
		requestLayout();
		invalidate();
	}

	public float getMaxTextSize()
	{
		return mMaxTextSize;
	}

	public void setMinTextSize(final float minTextSize)
	{
		mMinTextSize = minTextSize;
		requestLayout();
		invalidate();
	}

	public float getMinTextSize()
	{
		return mMinTextSize;
	}

	/**
	 * Applies the stored size in pixels, the unit getTextSize reports, and makes it the maximum.
	 * Does nothing while mTextSize is 0, as it is before a constructor has recorded it.
	 */
	public void resetTextSize()
	{
		if (mTextSize > 0)
		{
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			mMaxTextSize = mTextSize;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		if (changed || mNeedsResize)
		{
			// The limits are the new bounds minus compound padding, which covers any drawables; a
			// 300-pixel-wide button with 20 on each side leaves 260.
			final int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
			final int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
			resizeText(widthLimit, heightLimit);
		}

		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Resize the text size with default width and height
	 */
	public void resizeText()
	{
		// Uses the current size and plain padding, not the compound padding that onLayout uses.
		final int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
		final int widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
		resizeText(widthLimit, heightLimit);
	}

	public void resizeText(int width, int height)
	{
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	/**
	 * Set the text size of the text paint object and measure the bounds of the text.
	 */
  	private void getTextRect(final String text, final TextPaint textPaint, final int width, final float textSize, final Rect bounds)
	{
		// Leaves textSize set on the passed paint; bounds receives the tight pixel box of the
		// whole string.
		textPaint.setTextSize(textSize);
		textPaint.getTextBounds(text, 0, text.length(), bounds);
	}
}
