/*
 * Places every child in the largest square that fits inside the padded area, centred along the
 * longer axis. onMeasure and onLayout both call calcRect, which stores the square in the shared
 * _rect field. Children are first measured to exactly that square's size and then laid out on it,
 * so all of them overlap in the same square.
 */
package com.rennonex.app.android.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BiggestSquareLayout extends FrameLayout {
	
	Rect _rect = new Rect();
	
	public BiggestSquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public BiggestSquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BiggestSquareLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		calcRect(l, t, r, b);		

		int childCount = getChildCount();

		for (int i=0; i<childCount; i++) {
			View v = getChildAt(i);			
			v.layout(_rect.left, _rect.top, _rect.right, _rect.bottom);
		}
	}
	
	public void calcRect(int l, int t, int r, int b) {
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();

		// calc widths and heights (without padding)
		int w = (r - paddingRight) - (l + paddingLeft);
		int h = (b - paddingBottom) - (t + paddingTop);
		
		int size = Math.min(w, h);
				
		// Half of the leftover goes before the square. For example, with no padding, w 300 and h
		// 201 give size 201, offsetX 49 and offsetY 0; the shift drops the odd pixel, so the far
		// side gets 50.
		int offsetX = paddingLeft + ((w - size) >> 1);
		int offsetY = paddingTop + ((h - size) >> 1);
		
		_rect.set(offsetX, offsetY, offsetX + size, offsetY + size);		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		
		// Only the size matters here. Because calcRect offsets from the padding and not from l or
		// t, onLayout gets the same square from its own bounds.
		calcRect(0, 0, w, h);

		int childWidthSpec = MeasureSpec.makeMeasureSpec(_rect.width(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(_rect.height(), MeasureSpec.EXACTLY);

		
		// measure every child to exactly the size of the centered square
		int childCount = getChildCount();
		for (int i=0; i<childCount; i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}

	}
}
