/*
 * Arranges children left to right in rows. A new row starts when the next child would cross the
 * right padding or when the previous child asked for a break. onMeasure does all the placement: it
 * measures each child, stores its position in that child's LayoutParams x and y, and adds up the
 * rows to get the layout's own size. onLayout only reads those stored positions back, so it
 * depends on a measure pass having run first. Spacing comes from XML attributes or the setters,
 * and a child can override the horizontal gap through its own LayoutParams.
 */
package com.rennonex.app.android.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rennonex.app.R;

public class FlowLayout extends ViewGroup
{
	/**
	 * Gap placed before each child in a row, the first one included, unless the child's own
	 * spacing replaces it.
	 */
	private int _horizontalSpacing;
	/**
	 * Gap added below each finished row; the last row gets only the bottom padding.
	 */
	private int _verticalSpacing;

	public FlowLayout(Context context)
	{
		// This constructor skips init, so both spacings stay 0 until the setters change them.
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);

		try
		{
			_horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
			_verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		}
		finally
		{
			a.recycle();
		}
	}

	public void setHorizontalSpacing(int horizontalSpacing)
	{
		_horizontalSpacing = horizontalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing)
	{
		_verticalSpacing = verticalSpacing;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			final View child = getChildAt(i);
			final LayoutParams params = (LayoutParams)child.getLayoutParams();
			child.layout(params.x, params.y, params.x + child.getMeasuredWidth(), params.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An unspecified width becomes Integer.MAX_VALUE, which leaves breakLine as the usual
		// reason to start a new row.
		final int width = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);

		int computedHeight = getPaddingTop();
		int currentWidth = getPaddingLeft();
		int currentHeight = 0;
		int computedWidth = 0;

		final int count = getChildCount();
		boolean breakLine = false;


		for (int i = 0; i < count; i++)
		{
			final View child = getChildAt(i);
			final LayoutParams params = (LayoutParams)child.getLayoutParams();

			measureChild(child, widthMeasureSpec, heightMeasureSpec);

			int spacing = _horizontalSpacing;
			// -1, the XML default, means the child has no spacing of its own; 0 or more replaces
			// the layout's horizontal spacing.
			if (params.spacing > -1)
			{
				spacing = params.spacing;
			}

			// A row ends when the previous child set breakLine or this child would overflow. With
			// width 300, spacing 10 and 100-wide children, the first two sit at x 10 and 120, and
			// the third wraps because 220 + 10 + 100 > 300.
			if (breakLine || currentWidth + spacing + child.getMeasuredWidth() > width - getPaddingRight())
			{
				computedHeight += currentHeight + _verticalSpacing;
				
				// currentWidth is the right edge of the row's last child, so this keeps the widest
				// finished row.
				computedWidth = Math.max(computedWidth, currentWidth);
				
				currentWidth = getPaddingLeft();
				currentHeight = 0;
				
			}

			params.x = currentWidth + spacing;
			// computedHeight already includes every row above, so it is the top of the current
			// row.
			params.y = computedHeight;

			currentWidth += child.getMeasuredWidth() + spacing;
			currentHeight = Math.max(currentHeight, child.getMeasuredHeight());
			
			// A child's breakLine sends the next child, not itself, onto a new row.
			breakLine = params.breakLine;
		}

		// include the last row
		computedWidth = Math.max(computedWidth, currentWidth);
		computedWidth += getPaddingRight();
		computedHeight += currentHeight + getPaddingBottom();

		// resolveSize caps the size at an AT_MOST limit and uses the given size outright under
		// EXACTLY.
		setMeasuredDimension(resolveSize(computedWidth, widthMeasureSpec), resolveSize(computedHeight, heightMeasureSpec));
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
	{
		return p instanceof FlowLayout.LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams()
	{
		return new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public FlowLayout.LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return new FlowLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
	{
		// Only width and height carry over from other params; other fields of p are not copied.
		return new FlowLayout.LayoutParams(p.width, p.height);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams
	{

		public int spacing;
		public boolean breakLine;

		/**
		 * Position relative to this layout, written by onMeasure and read by onLayout.
		 */
		private int x;
		private int y;

		public LayoutParams(Context c, AttributeSet attrs)
		{
			super(c, attrs);

			final TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
			try
			{
				this.spacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_spacing, -1);
				this.breakLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_breakLine, false);
			}
			finally
			{
				a.recycle();
			}
		}

		/**
		 * Params built here keep spacing at 0, which onMeasure treats as an explicit zero gap
		 * instead of the layout's horizontal spacing.
		 */
		public LayoutParams(int width, int height)
		{
			super(width, height);
		}
	}
}
