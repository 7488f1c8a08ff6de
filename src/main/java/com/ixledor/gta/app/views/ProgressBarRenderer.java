/*
 * Draws an animated horizontal fill bar with a right end cap, and optional shadowed text, into the
 * rectangle last passed to setBounds. Each drawBar call moves the drawn fraction a tenth of the
 * way toward the requested one. It snaps to the requested value when within 0.01, and drops
 * straight to it when the request is lower. drawBar returns true while the two values still
 * differ, telling the caller another frame is needed.
 */
package com.ixledor.gta.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;

import com.ixledor.gta.ActivityBitmapCache;
import com.ixledor.gta.R;
import com.rennonex.CanvasHelper;
import com.rennonex.app.android.view.Dimension;

public class ProgressBarRenderer {
	private float _x;
	private float _y;
	private float _width;
	private float _height;
	/**
	 * Fraction actually drawn; it persists between drawBar calls and starts at 0.
	 */
	private float _visualPercentage;

    private final Context _context;
	private final NinePatchDrawable _rightEnd;
	private final NinePatchDrawable _barFill;

	private final TextPaint _textPaint;

	public ProgressBarRenderer(Context context) {
		_rightEnd = ActivityBitmapCache.instance().getNinePatchDrawable(context, R.drawable.userbar_bar_right_end);
		_barFill = ActivityBitmapCache.instance().getNinePatchDrawable(context, R.drawable.userbar_xp_bar_fill);
		
		_textPaint = new TextPaint();
		_textPaint.setTypeface(FontHelper.getCachedTypeFace(
				context,
				"fonts/SourceSansPro-Bold.ttf"));
		_textPaint.setColor(0xffffffff);
		_textPaint.setAntiAlias(true);

        _context = context;
	}

	public void setBounds(float x, float y, float width, float height){
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}

	public boolean drawBar(Canvas canvas, float percentage, String text, Paint.Align align) {
		if (_visualPercentage > percentage) {
			_visualPercentage = percentage;
		}
		// Only growth is eased here, since decreases were already snapped above; for example, with
		// target 0.5 and visual 0, successive calls draw 0.05, then 0.095.
		_visualPercentage += (percentage - _visualPercentage) * 0.1;
		if (_visualPercentage != percentage) {
			if (Math.abs(_visualPercentage - percentage) < 0.01) {
				_visualPercentage = percentage;
			}
		}

		double drawWidth = _width * _visualPercentage;
		// With a cap width of 20, the fill ends 22.95 px before drawWidth, while the cap spans 27
		// to 7 px before it, so the cap overlaps the fill's end.
		double rightFixedWidth = _rightEnd.getIntrinsicWidth() * 1.35;

		_barFill.setBounds((int)_x, (int)_y, (int)(_x + drawWidth - rightFixedWidth * 0.85), (int)_y + (int)_height);
		_barFill.draw(canvas);

		_rightEnd.setBounds(
				(int)(_x + drawWidth - rightFixedWidth),
				(int)_y,
				(int)(_x + drawWidth - rightFixedWidth + _rightEnd.getIntrinsicWidth()),
				(int)_y + (int)_height);
		_rightEnd.draw(canvas);

		// Below one pixel of height the text is skipped, but the animation state is still
		// reported.
		if (_height < 1)
			return _visualPercentage != percentage;

        if (text != null) {
            // Text size is 80% of the bar height, and the baseline sits at 70% of it.
            _textPaint.setTextSize((float)(_height * 0.8));
            _textPaint.setTextAlign(align);
            float tx = 0;
            switch (align) {
                case CENTER:
                    tx = _x + 0.5f * _width;
                    break;
                case LEFT:
                    tx = _x;
                    break;
                case RIGHT:
                    tx = _x + _width;
                    break;
            }

            float ty = (float)(_height * 0.7) + _y;
            float sx = 0, sy = Dimension.dip(_context, 1);
            int sc = 0xcc000000;
            float sr = Dimension.dip(_context, 2);

            CanvasHelper.drawTextWithShadow(canvas, text, tx, ty, sx, sy, sc, sr, _textPaint);
        }
		// True means the visual fraction has not reached the target yet.
		return _visualPercentage != percentage;
	}
}
