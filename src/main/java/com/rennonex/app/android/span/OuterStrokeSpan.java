/*
 * Draws a text run as an outline with the span's stroke settings, then again with the paint's own
 * fill, so the outline shows around the glyphs. The paint fields changed for the outline are saved
 * and restored around that pass.
 */
package com.rennonex.app.android.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

public class OuterStrokeSpan extends ReplacementSpan {
	
	private float _strokeWidth;

	private Integer _strokeColor;

	private float _strokeMiter;

	private Join _strokeJoin;

	private Rect _bounds = new Rect();

	public OuterStrokeSpan(float strokeWidth, Integer strokeColor, float strokeMiter, Join strokeJoin) {
		super();
		_strokeWidth = strokeWidth;
		_strokeColor = strokeColor;
		_strokeMiter = strokeMiter;
		_strokeJoin = strokeJoin;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			FontMetricsInt fm) {
		// For an advance of 50.2 and a stroke of 4, this reserves ceil(54.2) = 55 pixels.
		float advance = paint.measureText(text, start, end);
		// The text advance plus the stroke width is reserved; fm is left untouched.
		return (int) Math.ceil(advance + _strokeWidth);
	}

	private void drawText(Canvas canvas, CharSequence text, int start, int end,
			float x, int y, Paint paint) {
		canvas.save();
		canvas.drawText(text, start, end, x, y, paint);
		canvas.restore();
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {

		// A zero width skips the outline, and only the plain fill pass below runs.
		if(_strokeWidth != 0) {

			/*-------------------------------------------------------------*/
	    	// STROKE
			/*-------------------------------------------------------------*/
	
			Style originalStyle = paint.getStyle();

			paint.setStyle(Style.STROKE);
			
			float originalStrokeWidth = paint.getStrokeWidth();
			paint.setStrokeWidth(_strokeWidth);

			Join originalStrokeJoin = paint.getStrokeJoin();
			if (_strokeJoin != null) {
				paint.setStrokeJoin(_strokeJoin);
			}

	    	int originalStrokeColor = paint.getColor();
	    	if(_strokeColor != null) {
	    		paint.setColor(_strokeColor);
	    	}

			float originalStrokeMiter = paint.getStrokeMiter();
	    	// Zero keeps the paint's miter limit, just as a null color or join keeps the paint's
	    	// own.
	    	if(_strokeMiter != 0) {
	    		paint.setStrokeMiter(_strokeMiter);
	    	}

	    	drawText(canvas, text, start, end, x, y, paint);

	    	// These are restored before the fill pass, which must use the paint's original style,
	    	// width and color.
	    	paint.setStrokeMiter(originalStrokeMiter);
	    	paint.setColor(originalStrokeColor);
	    	paint.setStrokeJoin(originalStrokeJoin);
	    	paint.setStrokeWidth(originalStrokeWidth);
			paint.setStyle(originalStyle);
		}

		// The fill is drawn last so it covers the inner half of the stroke.
		drawText(canvas, text, start, end, x, y, paint);
	}
}
