/*
 * Custom Android view that draws progress as a white, partly transparent stroked arc.
 * updateProgress stores a fraction as a percentage and requests a redraw. onSizeChanged sets the
 * stroke width that onDraw uses to inset the arc.
 */
package com.ixledor.gta.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GameProgressControl extends View {
	private int _width;
	private int _height;
	private float _progress;
	private int _strokeWidth;
	private Paint _arcPaint;
	private RectF _oval;
	
	public GameProgressControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public GameProgressControl(Context context) {
		super(context);
		
		init();
	}
	
	private void init(){
		_arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		_arcPaint.setColor(Color.WHITE);
		_arcPaint.setAntiAlias(true);
		_arcPaint.setStyle(Paint.Style.STROKE);		
		// 204 of 255 gives the arc about 80% opacity.
		_arcPaint.setAlpha(204);
		
		_oval = new RectF();
	}
	
	public void updateProgress(float value){
		// The value is a fraction: 0.25 becomes 25, which onDraw turns into a 90-degree sweep.
		_progress = value * 100;
		
		// postInvalidate schedules the redraw and may be called from a thread other than the UI
		// thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The oval is inset by half the stroke so the stroke stays inside the view: width 80 gives
		// stroke 10 and an oval from 5 to 75.
		_oval.set(_strokeWidth / 2.0f, _strokeWidth / 2.0f, _width - _strokeWidth / 2.0f, _height - _strokeWidth / 2.0f);
		float sweepAngle =  _progress * 3.6f;
		
		// The arc starts at 0 degrees, the 3 o'clock position, and sweeps clockwise.
		canvas.drawArc(_oval, 0, sweepAngle, false, _arcPaint);
	}
	 
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		_width 	= w;
		_height	= h;
		// The stroke is an eighth of the view's width.
		_strokeWidth = w / 8;
		
		_arcPaint.setStrokeWidth(_strokeWidth);
	}
	 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size is padding plus the suggested minimum, resolved against the parent's
		// measure specs.
		int minw = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
		int w = resolveSizeAndState(minw, widthMeasureSpec, 1);
		int h = resolveSizeAndState(getPaddingTop() + getPaddingBottom() + getSuggestedMinimumHeight(), heightMeasureSpec, 0);
		
		setMeasuredDimension(w, h);
	}
}
