/*
 * Draws a horizontal three-piece image across its bounds: the left and right caps are scaled to
 * the bounds height keeping their aspect ratio, and the middle piece is stretched over the space
 * between them. The constructor loads three drawable resources and keeps only those that are
 * BitmapDrawables, so any other kind leaves that piece null and draw skips it. Alpha and color
 * filter are stored and applied to one shared Paint on every draw, with antialiasing and bitmap
 * filtering on.
 */
package com.ixledor.gta.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rennonex.app.core.math.Size;
import com.rennonex.app.widgets.WidgetFactory;

public class ThreePatchDrawable extends Drawable{

	private final Bitmap _leftBitmap;
	private final Size _leftSize;
	private final Bitmap _middleBitmap;
	private final Bitmap _rightBitmap;
	private final Size _rightSize;
	private ColorFilter _colorFilter;
	private final Paint _paint;
	/**
	 * One Rect reused as the destination for all three pieces in draw.
	 */
	private Rect _rect = new Rect();
	private int _alpha = 255;

	public ThreePatchDrawable(final Context context, final int leftId, final int middleId, final int rightId) {
		_leftBitmap = getBitmapFromDrawable(context, leftId);
		_leftSize = _leftBitmap != null ? new Size(_leftBitmap.getWidth(), _leftBitmap.getHeight()) : null;
		_middleBitmap = getBitmapFromDrawable(context, middleId);
		_rightBitmap = getBitmapFromDrawable(context, rightId);
		_rightSize = _rightBitmap != null ? new Size(_rightBitmap.getWidth(), _rightBitmap.getHeight()) : null;

		_paint = new Paint();
		_paint.setAntiAlias(true);
		
		_paint.setFilterBitmap(true);
	}

	/**
	 * Resource ids are looked up from the base name plus the _left, _middle and _right suffixes.
	 */
	public ThreePatchDrawable(final Context context, final String backgroundImageNameBase) {
		this(context, WidgetFactory.resourceIdFromName(backgroundImageNameBase + "_left"),
				WidgetFactory.resourceIdFromName(backgroundImageNameBase + "_middle"),
				WidgetFactory.resourceIdFromName(backgroundImageNameBase + "_right"));
	}

	private Bitmap getBitmapFromDrawable(final Context context, final int id) {
		final Drawable drawable = context.getResources().getDrawable(id);
		return (drawable instanceof BitmapDrawable) ? ((BitmapDrawable)drawable).getBitmap() : null;
	}

	@Override
	public void draw(final Canvas canvas) {
		final Rect bounds = getBounds();
		final int width = bounds.width();
		final int height = bounds.height();
		
		_paint.setAlpha(_alpha);
		_paint.setColorFilter(_colorFilter);
		
		// Example: a 20x40 left cap in bounds 80 high is drawn 40 wide; a 30x40 right cap in
		// bounds 300 wide then starts at 240, leaving 40 to 240 for the middle.
		int leftWidth = 0;
		if (_leftBitmap != null && _leftSize != null) {
			leftWidth = aspectCorrectWidthForHeight(_leftSize, height);
			_rect.set(0,0,leftWidth,height);
			canvas.drawBitmap(_leftBitmap, null, _rect, _paint);
		}

		// Without a right cap the middle reaches the full width.
		int rightStartX = width;
		if (_rightBitmap != null && _rightSize != null) {
			rightStartX = width - aspectCorrectWidthForHeight(_rightSize, height);
			_rect.set(rightStartX, 0, width, height);
			canvas.drawBitmap(_rightBitmap, null, _rect, _paint);
		}
		
		if (_middleBitmap != null) {
			// stretch the middle piece between the end caps
			_rect.set(leftWidth, 0, rightStartX, height);
			canvas.drawBitmap(_middleBitmap, null, _rect, _paint);
		}
		
	}

	@Override
	public void setAlpha(final int alpha) {
		_alpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(final ColorFilter cf) {
		_colorFilter = cf;
	}
	
	private int aspectCorrectWidthForHeight(final Size imgSize, final int actualHeight) {
		return (int) Math.floor(actualHeight * ((double)imgSize.width / (double)imgSize.height));
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Reports the left cap's unscaled width, or 0 when it is missing.
	 */
	@Override
	public int getIntrinsicWidth() {
		return _leftSize != null ? _leftSize.width : 0;
	}

	@Override
	public int getIntrinsicHeight() {
		// Inherits Drawable's default, which reports -1, meaning no intrinsic height.
		return super.getIntrinsicHeight();
	}

}
