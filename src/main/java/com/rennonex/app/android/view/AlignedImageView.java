/*
 * Scales the image with a matrix and offsets it inside the padded area according to the alignment
 * flags, and can resize one layout dimension to fit the scaled image. updateTransformation
 * rebuilds the matrix and may edit the layout params. onLayout and onDraw hand the matrix and
 * params back to the view, and the alignment setters request a layout so these steps run again.
 * Alignment comes from the styled attribute and defaults to CENTER.
 */
package com.rennonex.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennonex.app.R;

/**
 * An ImageView that respects an alignment parameter.
 * The image is scaled to the dimensions that are not wrap_content, the other
 * dimension is adjusted to keep the aspect ratio, and the image is aligned
 * with the specified alignment parameter.
 */

public class AlignedImageView extends ImageView  {
	
	// alignment flags: 4 = right, 1 = center horizontal, 0x40 = bottom, 0x10 = center vertical
	@ViewDebug.ExportedProperty(category = "measurement", flagMapping = {
            @ViewDebug.FlagToString(mask = 17, equals = 17, name = "NONE"),
            @ViewDebug.FlagToString(mask = 32, equals = 32, name = "TOP"),
            @ViewDebug.FlagToString(mask = 64, equals = 64, name = "BOTTOM"),
            @ViewDebug.FlagToString(mask = 2, equals = 2, name = "LEFT"),
            @ViewDebug.FlagToString(mask = 4, equals = 4, name = "RIGHT"),
            @ViewDebug.FlagToString(mask = Gravity.CENTER_VERTICAL, equals = Gravity.CENTER_VERTICAL,
                    name = "CENTER_VERTICAL"),
            @ViewDebug.FlagToString(mask = Gravity.CENTER_HORIZONTAL, equals = Gravity.CENTER_HORIZONTAL,
                    name = "CENTER_HORIZONTAL"),
            @ViewDebug.FlagToString(mask = Gravity.CENTER, equals = Gravity.CENTER,
                    name = "CENTER")
    }, formatToHexString = true) 
	private int _alignment;

	private Matrix _matrix;
	/**
	 * The view's own layout params as last edited by updateTransformation, or null until a
	 * drawable has been present for that call.
	 */
	private ViewGroup.LayoutParams _params;

	public AlignedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_alignment = Gravity.CENTER;
		_matrix = new Matrix();
		
		initAttributesAndScaleType(context, attrs);
	}
	
	public AlignedImageView(Context context) {
		super(context);
		_alignment = Gravity.CENTER;
		_matrix = new Matrix();
		
		initAttributesAndScaleType(context, null);
		
	}

	public AlignedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_alignment = Gravity.CENTER;
		_matrix = new Matrix();
		
		initAttributesAndScaleType(context, attrs);
	}
	
	private void initAttributesAndScaleType(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlignedImageView);
		try {
			_alignment = a.getInteger(R.styleable.AlignedImageView_alignment, Gravity.CENTER);
		} finally {
			a.recycle();
		}

		// MATRIX makes ImageView draw through the matrix passed to setImageMatrix instead of
		// fitting the image itself.
		setScaleType(android.widget.ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// This only recomputes the matrix; it is handed to the view in onLayout and onDraw.
		updateTransformation(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateTransformation(right - left, bottom - top);
		setImageMatrix(_matrix);
	}
	
	private void updateTransformation(int width, int height) {
		
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		
		float intrinsicWidth = drawable.getIntrinsicWidth();
		float intrinsicHeight = drawable.getIntrinsicHeight();
		float displayWidth = (width - getPaddingLeft() - getPaddingRight());
		float displayHeight = (height - getPaddingTop() - getPaddingBottom());
		
		_params = getLayoutParams();
		// Each flag is true when that dimension is not wrap_content, so that side sets the scale.
		boolean wrapWidth = _params.width != ViewGroup.LayoutParams.WRAP_CONTENT;
		boolean wrapHeight = _params.height != ViewGroup.LayoutParams.WRAP_CONTENT;

		float widthScale = 1.0f;
		float heightScale = 1.0f;
		float xOffset = 0, yOffset = 0;
		
		// For a display width of 200, a 100x50 drawable and no padding, widthScale is 2; a
		// wrap_content height then becomes 100 and heightScale follows at 2.
		if(wrapWidth) {
			widthScale = displayWidth / intrinsicWidth;
			if(!wrapHeight) {
				_params.height = (int) (widthScale * intrinsicHeight + getPaddingBottom() +  getPaddingTop());
				heightScale = widthScale;
			}
		}
		
		// When both dimensions are fixed, the two scales are set independently and the aspect
		// ratio can change; when both wrap, both scales stay 1.
		if(wrapHeight) {
			heightScale = displayHeight / intrinsicHeight;
			if(!wrapWidth) {
				_params.width = (int) (heightScale * intrinsicWidth + getPaddingLeft() + getPaddingRight());
				widthScale = heightScale;
			}
		}

		// align the image to the rectangle
		if ((_alignment & 4) > 0) {
			xOffset = displayWidth - (intrinsicWidth * widthScale);
		} else if ((_alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
			xOffset = (displayWidth - (intrinsicWidth * widthScale)) / 2.0f;
		}

		// The same rule applies vertically: bottom moves the image down by all the spare height,
		// center by half of it, and anything else leaves 0.
		if ((_alignment & 0x40) > 0) {
			yOffset = displayHeight - (intrinsicHeight * heightScale);
		} else if ((_alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
			yOffset = (displayHeight - (intrinsicHeight * heightScale)) / 2.0f;
		}
		
		_matrix.reset();
		// Scaling comes before translation, so the offsets are in view pixels and are not scaled
		// themselves.
		_matrix.postScale(widthScale, heightScale);
		_matrix.postTranslate(xOffset, yOffset);
	}
	
	public void setAlignment(int alignment) {
		if (_alignment != alignment) {
			_alignment = alignment;
			// A change only requests a layout; onLayout then recomputes and applies the matrix.
			requestLayout();
		}
	}
	
	public void setHorizontalAlignment(int horizontalAlignment) {
		
		// The argument should hold only horizontal bits, since it is ORed in as given: CENTER
		// (0x11) set to RIGHT (0x05) becomes 0x15.
		if ((_alignment & Gravity.HORIZONTAL_GRAVITY_MASK) != horizontalAlignment) {
			// Existing bits on this axis are cleared before the new bits are set.
			_alignment = ((_alignment & ~Gravity.HORIZONTAL_GRAVITY_MASK) | horizontalAlignment);
			requestLayout();
		}
	}
	
	public void setVerticalAlignment(int verticalAlignment) {
		if ((_alignment & Gravity.VERTICAL_GRAVITY_MASK) != verticalAlignment) {
			_alignment = ((_alignment & ~Gravity.VERTICAL_GRAVITY_MASK) | verticalAlignment);
			requestLayout();
		}
	}
	
	public int getAlignment() {
		return _alignment;
	}

	@Override
	protected void onDraw(Canvas canvas) {
        setImageMatrix(_matrix);
        if (_params != null) {
            // Hands back the edited params so a wrap_content side takes the size computed for the
            // scaled image.
            setLayoutParams(_params);
        }
		super.onDraw(canvas);
	}

}
