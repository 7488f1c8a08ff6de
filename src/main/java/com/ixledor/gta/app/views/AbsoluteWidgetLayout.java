/*
 * A ViewGroup that places each visible child at the x and y in its own LayoutParams and sizes
 * itself to the furthest right and bottom edge of those children. The RemoteView annotation lets
 * RemoteViews inflate it.
 */
package com.ixledor.gta.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class AbsoluteWidgetLayout extends ViewGroup {
	
	public AbsoluteWidgetLayout(Context context) {
		super(context, null);
	}

	public AbsoluteWidgetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AbsoluteWidgetLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Each child's right and bottom edge is its current getX/getY plus its measured size. For
	 * example, a child at x 10 with a width of 50 reaches 60. The largest edges, raised to at
	 * least the suggested minimums, are then resolved against the parent's specs.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		int maxHeight = 0;
		
		final int count = getChildCount();

		measureChildren(widthMeasureSpec, heightMeasureSpec);

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// GONE children take no space, but INVISIBLE ones still count.
			if (child.getVisibility() == GONE) {
				continue;
			}

			AbsoluteWidgetLayout.LayoutParams lp = (AbsoluteWidgetLayout.LayoutParams)
			child.getLayoutParams();

			int childRight = ((int)child.getX()) + child.getMeasuredWidth();
			int childBottom = ((int)child.getY()) + child.getMeasuredHeight();

			maxWidth = Math.max(maxWidth, childRight);
			maxHeight = Math.max(maxHeight, childBottom);
		}

		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
		setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, 0),
		resolveSizeAndState(maxHeight, heightMeasureSpec, 0));
	}

	/**
	 * Children added without params wrap their content and sit at 0,0.
	 */
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new AbsoluteWidgetLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		LayoutParams.WRAP_CONTENT, 0, 0);
	}

	/**
	 * Children are placed at lp.x and lp.y from this view's top-left corner; padding is not
	 * applied. The cast holds because checkLayoutParams makes any other params type be converted
	 * first.
	 */
	protected void onLayout(boolean changed, final int left, int top, int right, int bottom) {
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final AbsoluteWidgetLayout.LayoutParams lp =
							(AbsoluteWidgetLayout.LayoutParams) child.getLayoutParams();
				
				final int x = lp.x;
				final int y = lp.y;
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * The converted params keep only width and height, so x and y are 0.
	 */
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new AbsoluteWidgetLayout.LayoutParams(p);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int x;
		public int y;
		
	    public LayoutParams(int width, int height, int x, int y) {
	        super(width, height);
	        this.x = x;
	        this.y = y;
	    }

	    public LayoutParams(ViewGroup.LayoutParams source){
	        super(source);
	    }
	}

	/**
	 * Children show their pressed state at once, since this layout does not scroll.
	 */
	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}
}
