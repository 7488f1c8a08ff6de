/*
 * Draws two copies of one wheel bitmap spinning and pulsing around a given centre point. The phase
 * is taken from the wall clock on every call, so the renderer keeps no animation state. The bitmap
 * comes once from the shared cache. If it isn't a BitmapDrawable, nothing is drawn and the
 * measured size is zero.
 */
package com.ixledor.gta.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixledor.gta.ActivityBitmapCache;
import com.ixledor.gta.R;

public class ProgressWheelRenderer {

	private Matrix _matrix = new Matrix();

	private final Bitmap _wheel;
	private final Paint _paint;

	public ProgressWheelRenderer(Context context) {
		Drawable wheelDrawable = ActivityBitmapCache.instance().getDrawable(context, R.drawable.generic_progress_wheel);
		this._wheel = wheelDrawable instanceof BitmapDrawable ? ((BitmapDrawable) wheelDrawable).getBitmap() : null;

		_paint = new Paint();
        _paint.setColor(0xffffffff);
        _paint.setAntiAlias(true);
        _paint.setFilterBitmap(true);
	}

	public void drawBar(Canvas canvas, float x, float y, float width, float height) {
		if (_wheel == null || canvas == null)
			return;
		
		// Cycles from 0 to 1 every 2000 ms; for example, 500 ms into a cycle gives 0.25.
		double progress = System.currentTimeMillis() % 2000 / 2000.0;

		int bmWidth = _wheel.getWidth();
		int bmHeight = _wheel.getHeight();

		float bmMinimumSize = bmWidth;
		// Both target sizes are clamped to the bitmap width, so the scale never exceeds 1.
		width = Math.min(width, bmMinimumSize);
		height = Math.min(height, bmMinimumSize);
		float scaleWidth = width / bmWidth;
		float scaleHeight = height / bmHeight;

		int count = 2;
		for (int i = 0; i < count; i++) {
			// The second copy runs 2 radians ahead, and offset pulses its scale between 0.5 and
			// 1.0.
			float phase = (float) (2 * progress * Math.PI + i * 2);
			float offset = (float) (Math.sin(phase) * 0.25 + 0.75);
			
			_matrix.reset();
			// The bitmap is centred on the origin, rotated by the phase in degrees, scaled, then
			// moved to (x, y).
			_matrix.setTranslate(-bmWidth / 2.0f, -bmHeight / 2.0f);
			_matrix.postRotate((float) (phase * 180.0f / Math.PI));
			_matrix.postScale(scaleWidth * offset, scaleHeight * offset);
			_matrix.postTranslate(x, y);

			canvas.drawBitmap(_wheel, _matrix, _paint);
		}
	}

	public int getMeasuredWidth() {
		return _wheel != null ? _wheel.getWidth() : 0;
	}

	public int getMeasuredHeight() {
		return _wheel != null ? _wheel.getHeight() : 0;
	}
}
