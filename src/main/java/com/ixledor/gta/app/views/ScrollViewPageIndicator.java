package com.ixledor.gta.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.ixledor.gta.R;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.IScrollViewWidgetListener;

/**
 * 
 * Renders page indicator attached to a {@link IScrollViewWidgetListener} . Page indicator is rendered as a flow of light/dark
 * icons of the same size.
 * 
 * 
 */
public class ScrollViewPageIndicator extends View implements IScrollViewWidgetListener {
	private int _pos;
	private int _max;
	private Drawable _emptyPageIndicator;
	private Drawable _filledPageIndicator;
	private float _padding;
	private int _gravity;
	private int _iconSize;
	private int[] _horizontalPagePositions;
	private boolean _useAdaptiveLayout;

	private int _numPages;

	private int _pageSize;

	@SuppressWarnings("unused")
	public ScrollViewPageIndicator(Context context) {
		super(context);
		init(null);
	}

	public ScrollViewPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ScrollViewPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * Set max scroller position ("content size"). Min is always 0.
	 * 
	 * @param max
	 */
	public void setRange(int max) {
		_max = max;
	}

	public void setPos(int pos) {
		_pos = pos;

		// invalidate is posted to the view's queue rather than called directly, so setPos may be
		// called off the UI thread.
		post(new Runnable() {

			@Override
			public void run() {
				invalidate();
			}
		});
	}

	public void setPadding(float padding) {
		_padding = padding;
	}

	public int getGravity() {
		return _gravity;
	}

	public void setGravity(int gravity) {
		this._gravity = gravity;
	}

	private void init(AttributeSet attrs) {
		_gravity = Gravity.CENTER;

		// Without attributes both drawables stay null. onDraw dereferences them, so setEmptyImage
		// and setFilledImage must be called before the first draw.
		if (attrs == null)
			return;

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScrollViewPageIndicator);

		if (a.hasValue(R.styleable.ScrollViewPageIndicator_emptyImage)) {
			setEmptyImage(a.getDrawable(R.styleable.ScrollViewPageIndicator_emptyImage));
		}

		if (a.hasValue(R.styleable.ScrollViewPageIndicator_filledImage)) {
			setFilledImage(a.getDrawable(R.styleable.ScrollViewPageIndicator_filledImage));
		}

		if (a.hasValue(R.styleable.ScrollViewPageIndicator_pagePadding)) {
			setPadding(a.getDimension(R.styleable.ScrollViewPageIndicator_pagePadding, 0));
		}

		// A TypedArray must be recycled after use and must not be read afterwards.
		a.recycle();
	}

	public void setFilledImage(Drawable drawable) {
		_filledPageIndicator = drawable;
	}

	public void setEmptyImage(Drawable drawable) {
		_emptyPageIndicator = drawable;
	}

	public void setIconSize(int iconSize) {
		_iconSize = iconSize;
	}

	/**
	 * Return X position of where we should place page indicator
	 * 
	 * @param totalWidth
	 *            placement area
	 * @param containerWidth
	 *            total width of components
	 * 
	 * @return padding / offset to place the indicator properly, aligned inside the container
	 */
	private int getXOffset(int totalWidth, int containerWidth) {
		if (Gravity.isHorizontal(_gravity)) {
			// Only CENTER_HORIZONTAL and RIGHT shift the icons; any other gravity aligns them
			// left. If the icons are wider than the view, the offset is clamped to 0 and they
			// overflow to the right.
			int horizontalGravity = _gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

			if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
				return Math.max(0, (totalWidth - containerWidth) / 2);
			}
			else if (horizontalGravity == Gravity.RIGHT) {
				return Math.max(0, totalWidth - containerWidth);
			}
		}

		return 0;
	}

	/**
	 * Return Y position of where we should place page indicator
	 * 
	 * @param totalHeight
	 *            placement area
	 * @param containerHeight
	 *            total height of components
	 * 
	 * @return padding / offset to place the indicator properly, aligned inside the container
	 */
	private int getYOffset(int totalHeight, int containerHeight) {
		if (Gravity.isVertical(_gravity)) {
			int verticalGravity = _gravity & Gravity.VERTICAL_GRAVITY_MASK;

			if (verticalGravity == Gravity.CENTER_VERTICAL) {
				return Math.max(0, (totalHeight - containerHeight) / 2);
			}
			else if (verticalGravity == Gravity.BOTTOM) {
				return Math.max(0, totalHeight - containerHeight);
			}
		}

		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		// An unset or non-positive icon size falls back to the view height, so icons are square
		// and fill the height.
		int iconSize = _iconSize > 0 ? _iconSize : height;

		// At least one icon is drawn, even before the first scroll event.
		int numPages = Math.max(_numPages, 1);
		int pageSize = _pageSize;
		
		// optional data pre-itaration for adaptive styling
		if (_useAdaptiveLayout && numPages > 11) {
			// fallback for numPages > 11
			numPages = 11;
			// Integer division. For example, _max 2400 over 11 icons gives pageSize 218, so each
			// icon covers a wider slice of the range.
			pageSize = _max / numPages;
		}
		
		// For example, iconSize 20, 3 pages and padding 5 give 20*3 + 5*2 = 70.
		int iconsWidth = (int) (iconSize * numPages + _padding * (numPages - 1));

		int xOffset = getXOffset(width, iconsWidth);
		int yOffset = getYOffset(height, iconSize);

		// Reused across draws and reallocated only when the icon count changes.
		if (_horizontalPagePositions == null || _horizontalPagePositions.length != numPages) {
			_horizontalPagePositions = new int[numPages];
		}

		// pos / pageSize, capped at the last icon. For example, pos 650 and pageSize 300 give
		// 2.16, so page 2. A zero pageSize means page 0, and a negative result is handled when the
		// filled icon is placed.
		int currentPage = pageSize > 0 ? (int) Math.min((float) _pos / pageSize, numPages - 1) : 0;

		for (int i = 0; i < numPages; i++) {
			int extraBorder = 0;
			if (_useAdaptiveLayout)	{
				// Shrinks the empty icon evenly on each side. A relative size of 0.67 with
				// iconSize 30 gives (int)(0.165*30) = 4 px per side.
				extraBorder = (int) (0.5 * (1.0 - getRelativeAdaptiveIconSize(i, numPages, currentPage)) * iconSize); 				
			}

			// draw background
			_emptyPageIndicator.setBounds(xOffset + extraBorder, yOffset + extraBorder, xOffset + iconSize - extraBorder, yOffset
					+ iconSize - extraBorder);
			_emptyPageIndicator.draw(canvas);
			
			_horizontalPagePositions[i] = xOffset;
			// The compound assignment truncates to int on each step, so fractional padding is
			// dropped per icon rather than accumulated.
			xOffset += iconSize + _padding;
		}

		// draw current page icon, for current page
		final int filledPageXPosition = currentPage >= 0 && currentPage < numPages ? _horizontalPagePositions[currentPage] : 0;
		// The filled icon is always drawn at full size, over the empty icon at the same position.
		_filledPageIndicator.setBounds(filledPageXPosition, yOffset, filledPageXPosition + iconSize, yOffset + iconSize);
		_filledPageIndicator.draw(canvas);
	}

	/**
	 * Generates adaptive relative icon size
	 * */
	private double getRelativeAdaptiveIconSize(int pageIndex, int numPages, int currentPage) 
	{
		// With three or fewer pages every icon keeps full size.
		if (numPages <= 3)
			return 1.0;
		
		// The current icon and its direct neighbours are full size. Each further step scales by
		// 0.67, so distance 3 gives 0.4489, and beyond distance 5 the icon collapses to nothing.
		int offset = Math.max(0, Math.abs(currentPage - pageIndex) - 1);
		
		if (offset > 4)
			return 0.0;
		
		return Math.pow(0.67, offset);
	}

	@Override
	public void onScroll(IScrollViewWidget target, double offset, double scrollView) {
		setPos((int) offset);
		setRange(target.getContentSize());

		// A negative width is clamped to 0, which sets the page count to 0.
		_pageSize = Math.max(0, (int) target.getWidth());
		// For example, content 2400 and width 800 give ceil(2400/800) = 3. If content is empty,
		// the count is 0 or less, and onDraw raises it to 1.
		_numPages = _pageSize > 0 ? (int) Math.ceil((double) _max / _pageSize) : 0;

		invalidate();
	}

	public void useAdaptiveLayout(boolean b) {
		_useAdaptiveLayout  = b;
	}

	@Override
	public void onScrollStateChanged(IScrollViewWidget target, ScrollState state) {
	}
}
