/*
 * A view that shows the ProgressWheelRenderer spinner centred in its area. It redraws every frame
 * while its alpha is non-zero, consumes touches while visible, and measures itself from the wheel
 * bitmap size within the given specs.
 */
package com.ixledor.gta.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rennonex.MeasureHelper;

public class ProgressControl extends View {

	private final ProgressWheelRenderer _progressWheelRenderer;

	public ProgressControl(Context context) {
		this(context, null);
	}

	public ProgressControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		_progressWheelRenderer = new ProgressWheelRenderer(context);
	}

	@Override
	protected boolean onSetAlpha(int alpha) {
		if (alpha > 0) {
			// onDraw stops invalidating at alpha 0, so the animation loop is restarted here when
			// the view becomes visible again.
			invalidate();
		}
		return super.onSetAlpha(alpha);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getAlpha() != 0) {
			int centerX = getWidth() / 2;
			int centerY = getHeight() / 2;
			_progressWheelRenderer.drawBar(canvas, centerX, centerY, getWidth(), getHeight());
			// The wheel's phase comes from the clock, so requesting another frame each draw keeps
			// it spinning.
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the touch, so views beneath receive nothing while the spinner is
		// visible.
		return getAlpha() > 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(
				MeasureHelper.getMeasuredWidth(widthMeasureSpec, _progressWheelRenderer.getMeasuredWidth()),
				MeasureHelper.getMeasuredHeight(heightMeasureSpec, _progressWheelRenderer.getMeasuredHeight()));
	}
}
