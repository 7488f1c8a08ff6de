/*
 * Replaces a text run with itself drawn twice: first as an outline using the span's stroke
 * settings, then filled through a vertical linear gradient one text size tall and centered in the
 * line. Each paint setting the stroke pass changes is read beforehand and put back afterwards, and
 * the shader is restored after the fill. With no stroke width and no colors, the text is drawn
 * once with the paint unchanged.
 */
package com.rennonex.app.android.span;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.text.style.ReplacementSpan;

/**
 * Draws text with a vertical gradient and an optional outer stroke.
 */
public class ForegroundVerticalGradientWithOuterStrokeSpan extends ReplacementSpan {
	
    /**
     * A null array turns the gradient off, so the fill uses the paint's own shader or color.
     */
    private int[] _colors;

    private float[] _positions;

	private float _strokeWidth;

	/**
	 * Null keeps the paint's current color for the outline.
	 */
	private Integer _strokeColor;

	/**
	 * Zero keeps the paint's current miter limit.
	 */
	private float _strokeMiter;

	private Join _strokeJoin;

	/**
	 * Reused by every getSize call, so it holds only the bounds from the last measure.
	 */
	private Rect _bounds = new Rect();

    public ForegroundVerticalGradientWithOuterStrokeSpan(int[] colors) {
    	this(colors, null);
    }

	public ForegroundVerticalGradientWithOuterStrokeSpan(int[] colors, float[] positions) {
    	this(colors, positions, 0);
	}
	
	public ForegroundVerticalGradientWithOuterStrokeSpan(int[] colors, float[] positions, float strokeWidth) {
    	this(colors, positions, strokeWidth, null);
	}
	
	public ForegroundVerticalGradientWithOuterStrokeSpan(int[] colors, float[] positions, float strokeWidth, Integer strokeColor) {
    	this(colors, positions, strokeWidth, strokeColor, 0);
	}

	public ForegroundVerticalGradientWithOuterStrokeSpan(int[] colors, float[] positions, float strokeWidth, Integer strokeColor, float strokeMiter) {
    	this(colors, positions, strokeWidth, strokeColor, strokeMiter, Join.MITER);
	}


	public ForegroundVerticalGradientWithOuterStrokeSpan(int[] colors, float[] positions, float strokeWidth, Integer strokeColor, float strokeMiter, Join strokeJoin) {
		super();
		_colors = colors;
		_positions = positions;
		_strokeWidth = strokeWidth;
		_strokeColor = strokeColor;
		_strokeMiter = strokeMiter;
		_strokeJoin = strokeJoin;

		// LinearGradient needs as many positions as colors, so when positions are omitted the
		// colors are spread evenly from 0 to 1.
		if(_colors != null && _colors.length > 0 && _positions == null) {
	        _positions = new float[_colors.length];
	        for (int i = 0; i < _colors.length; i++) {
	        	// With three colors this gives 0, 0.5 and 1, and a single color gets position 0.
	        	_positions[i] = _colors.length > 1 ? (float) i / (_colors.length - 1) : 0;
	        }

		}
	}

	private Shader getLinearGradient(int top, int bottom, float fontHeight) {
		if(_colors != null) {
	        int height = (bottom - top);
	        int center = top + (height/2);
	
			// The band is one text size tall and centered in the line box: top 0, bottom 60 and
			// text size 40 give y 10 to 50, and CLAMP repeats the end colors outside that band.
			return new LinearGradient(0f, center - (fontHeight/2), 0, center + (fontHeight/2), _colors, _positions, TileMode.CLAMP);
		}
		
		return null;
    }

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			FontMetricsInt fm) {
		paint.getTextBounds(text.toString(), start, end, _bounds);
		// The width is the right edge of the text bounds plus the stroke on both sides, for
		// example 80 + 2 * 3 = 86; fm is left untouched.
		return _bounds.right + (int) (_strokeWidth * 2);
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

		Shader shader = getLinearGradient(top, bottom, paint.getTextSize());
		
		if(_strokeWidth == 0 && shader == null) {
    		drawText(canvas, text, start, end, x, y, paint);
			return;
		}

		// The outline is drawn before the fill, so the fill covers its inner half and the stroke
		// shows outside the glyphs.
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
	    	if(_strokeMiter != 0) {
	    		paint.setStrokeMiter(_strokeMiter);
	    	}
	
	    	drawText(canvas, text, start, end, x, y, paint);
	
	    	// The paint is shared with the rest of the text, so each field is put back before the
	    	// fill pass and before returning.
	    	paint.setStrokeMiter(originalStrokeMiter);
	    	paint.setColor(originalStrokeColor);
	    	paint.setStrokeJoin(originalStrokeJoin);
	    	paint.setStrokeWidth(originalStrokeWidth);
			paint.setStyle(originalStyle);
		}

		/*-------------------------------------------------------------*/
    	// GRADIENT
		/*-------------------------------------------------------------*/

    	Shader originalShader = paint.getShader();

    	if(shader != null) {
			paint.setShader(shader);
    	}

		drawText(canvas, text, start, end, x, y, paint);
    	
		paint.setShader(originalShader);
	}
}
