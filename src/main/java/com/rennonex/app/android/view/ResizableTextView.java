package com.rennonex.app.android.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Resizable Textview
 * 
 * Resizable text view. 
 * - Keeps current font size.   
 * - Will resize text to fill dimensions and never exceed ("shrink to fit"). 
 * - Minimum text size "MIN_TEXT_SIZE".
 * 
 * Avoid jitter:
 * - decrease only by one pixel at a time! 
 * <p/>
**/
public class ResizableTextView extends TextView {
	
	/**
	 * Minimum Size
	**/
	public static final float MIN_TEXT_SIZE = 8;
	
	// Attributes
	private boolean boundsSet = false;
	private int widthLimit;
	private int heightLimit;
	
	private boolean mNeedsResize = false;
	/**
	 * -1 means not yet recorded. The setTextSize overrides fill it only while it is still
	 * negative.
	 */
	private float mOriginalTextSize = -1;
	private float mMaxTextSize = 0;
	/**
	 * Compared against pixel sizes, so the default floor is 8 px.
	 */
	private float mMinTextSize = MIN_TEXT_SIZE;
	private float mSpacingMult = 1;
	private float mSpacingAdd = 0;
	private float mCurrentTextSize;
	
	
	
	
	//=======================================================
	// Construction
	//-------------------------------------------------------
	
	/**
	 * Resizable Textview
	 * @param context
	 * @param attrs
	 * @param defStyle
	**/
	public ResizableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		//
		// Note: 
		// - text size is stored in *pixels*, not sp
		//
		mOriginalTextSize = getTextSize();
		mCurrentTextSize = mOriginalTextSize;
		
		boundsSet = false;		
	}

	/**
	 * Resizable Text View
	 * @param context
	**/
	public ResizableTextView(Context context) {
		this(context, null);
	}

	/**
	 * Resizable Text View
	 * @param context
	 * @param attrs
	**/
	public ResizableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Event: Text Changed
	**/
	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		// Both calls do nothing while mCurrentTextSize is still 0, for example before the
		// constructor has stored it.
		mNeedsResize = true;
		// since we are setting TEXT,
		// it will affect the mCurrentTextSize
		// we must reset it back to mCurrentTextSize
		// which is the current working text size for a
		// the current label
		resetTextSize();
		// size the text back to resizable Height
		resizeText();
	}

	/**
	 * Event: Size Changed
	**/
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// This only marks the view; the fit runs on the next onLayout.
		if ((w != oldw) || (h != oldh)) {
			mNeedsResize = true;
			boundsSet = false;
		}
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		// getTextSize returns pixels whatever unit was passed in, so the fields always hold
		// pixels.
		mCurrentTextSize = getTextSize();
		// if we are the first to set the original text size,
		// save it
		if (mOriginalTextSize < 0) {
			mOriginalTextSize = mCurrentTextSize;
		}
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		mCurrentTextSize = getTextSize();
		// if we are the first to set the original text size,
		// save it
		if (mOriginalTextSize < 0) {
			mOriginalTextSize = mCurrentTextSize;
		}
	}

	@Override
	public void setLineSpacing(float add, float mult){
	    super.setLineSpacing(add, mult);
	    this.mSpacingMult = mult;
	    this.mSpacingAdd = add;		
	}	
	
	
	/**
	 * Set the upper text size limit and invalidate the view
	 * 
	 * @param maxTextSize
	**/
	public void setMaxTextSize(float maxTextSize) {
		mMaxTextSize = maxTextSize;
		requestLayout();
		invalidate();
	}

	/**
	 * Return upper text size limit
	 */
	public float getMaxTextSize() {
		return mMaxTextSize;
	}

	/**
	 * Set the lower text size limit and invalidate the view
	 * 
	 * @param minTextSize
	**/
	public void setMinTextSize(float minTextSize) {
		mMinTextSize = minTextSize;
		requestLayout();
		invalidate();
	}

	/**
	 * Return lower text size limit
	**/
	public float getMinTextSize() {
		return mMinTextSize;
	}

	/**
	 * 
	 * Set the text size to current textSize
	 * should only be used to initialize textsize, or reset back.
	 * 
	 * Note that the code works on adaptive text size, on pixels. 
	**/
	public void resetTextSize() {
		// Uses super, bypassing the override, so the recorded sizes stay untouched.
		// mCurrentTextSize already holds the last fitted size, so new text starts from that size
		// and the text never grows back.
		if (mCurrentTextSize > 0) {
			// preserve the working value across the text size change
			float tempTextSize = mCurrentTextSize;
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempTextSize);
			mMaxTextSize = mCurrentTextSize;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
	    if (changed || mNeedsResize) {
	    	// Limits are captured on the first layout and again after each size change. Other
	    	// layouts reuse them.
	    	if (!boundsSet) {
	    		//Compute the box based on current bounds
		        this.widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
		        this.heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
		        boundsSet = true;
	    	}
	        resizeText(this.widthLimit, this.heightLimit);
	    }
	    super.onLayout(changed, left, top, right, bottom);
	  }
	

	/**
	 * Resize the text size with default width and height
	 */
	public void resizeText() {
		// Overwrites the limits taken in onLayout. Before the first layout, width and height are
		// 0, so the fit returns early.
		this.heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
		this.widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
		resizeText(this.widthLimit, this.heightLimit);
	}

	
	/**
	 * Resize the text size to fit the given width and height
	 * 
	 * @param width Width to resize to
	 * @param height Height to resize to
	 */
	public void resizeText(int width, int height) {
		CharSequence text = getText();
		// Do not resize if the view does not have dimensions or there is no
		// text or if mTextSize has not been initialized
		if ((text == null) || (text.length() == 0) ||
			(height <= 0) ||
			(width <= 0) ||
			(mCurrentTextSize == 0)) {
			return;
		}
		// Get the text view's paint object
		TextPaint textPaint = getPaint(); 
		textPaint.getTextSize(); 
		

		//
		// Start with the current text size, capped by the maximum
		//
		float availableWidth;
		// A maximum of 0 or less means no cap.
		if (mMaxTextSize > 0) {
			availableWidth = Math.min(mCurrentTextSize, mMaxTextSize);
		} else {
			availableWidth = mCurrentTextSize;
		}		
		
		// Get the required text height
		int textHeight = getTextHeight(text, textPaint, width, availableWidth);
		// Shrinks 1 px per step, building a new StaticLayout each time. Going from 24 px down to
		// an 8 px floor can take 16 measurements.
		while (textHeight > height) {
			
			// Until we either fit within our text view or we had reached our
			// min text size, incrementally try smaller sizes
			if (availableWidth > mMinTextSize)
				{
				// Reduce size slow via steps for less jitter (e.g. while scrolling in a UI container)
				availableWidth = Math.max(availableWidth-1, mMinTextSize);
				textHeight = getTextHeight(text, textPaint, width, availableWidth);
				}
			else
				{
				break;
				}
		}

		// If we had reached our minimum text size and still don't fit, leave the text size unchanged.
	    if(availableWidth == this.mMinTextSize && textHeight > height){
	        return;
	    }

		// Otherwise, specify the text size in pixels
		setTextSize(TypedValue.COMPLEX_UNIT_PX, availableWidth);
	    setLineSpacing(mSpacingAdd, this.mSpacingMult);
		mNeedsResize = false;
	}

	// Set the text size of the text paint object and use a static layout to
	// render text off screen before measuring
	private int getTextHeight(CharSequence source, TextPaint paint, int width,float textSize) {
		
		// A copy, so measuring never changes the size on the view's own paint.
		TextPaint mainTextPaint = new TextPaint(paint); 		
		mainTextPaint.setTextSize(textSize);
		
		@SuppressWarnings("deprecation")
		Layout localLayout = new StaticLayout(source, mainTextPaint, width, Layout.Alignment.ALIGN_NORMAL, mSpacingMult,mSpacingAdd, true);
		
		return localLayout.getHeight();
	}

	/**
	 * Clears the pending resize whenever the window visibility changes.
	 * @param visibility
	**/
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Any pending resize is dropped. The next fit waits for a changed layout or new text.
		mNeedsResize = false;
	}
}
