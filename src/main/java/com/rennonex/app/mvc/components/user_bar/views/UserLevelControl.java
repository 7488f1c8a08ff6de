/*
 * Draws the profile star bitmap at its pixel size and centres a level string on it with a
 * translucent outline. Measuring requests the star's size. setText and setVisible post their
 * effects through View.post, so they run on the view's UI thread even when called elsewhere.
 */
package com.rennonex.app.mvc.components.user_bar.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ixledor.gta.ActivityBitmapCache;
import com.ixledor.gta.R;
import com.ixledor.gta.app.views.FontHelper;
import com.rennonex.CanvasHelper;
import com.rennonex.MeasureHelper;
import com.rennonex.app.android.view.Dimension;
import com.rennonex.app.mvc.views.customviews.ICustomLabel;

/**
 * A user-level control that draws a star with the level text on it.
 */
public class UserLevelControl extends View implements ICustomLabel
{
	public static final boolean ANIMATED = false;

	private final TextPaint _textPaint;
	private final Bitmap _star;
	/**
	 * A new control shows "0" until setText is called. A null text skips text drawing but still
	 * draws the star.
	 */
	private String _text = "0";
	private Matrix _starMatrix = new Matrix();

	public UserLevelControl(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		// The star is fetched once from the shared bitmap cache. Both onDraw and onMeasure use its
		// pixel width and height.
		final BitmapDrawable drawable = ActivityBitmapCache.instance().getBitmapDrawable(context, R.drawable.profile_star);
		_star = drawable.getBitmap();

		_textPaint = new TextPaint();
		_textPaint.setTypeface(FontHelper.getCachedTypeFace(context, "fonts/SourceSansPro-Regular.ttf"));
		_textPaint.setColor(0xFF4D1C00);
		_textPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		final int starWidth = _star.getWidth();
		final int starHeight = _star.getHeight();

		// This is the star's horizontal centre, which pairs with the CENTER text alignment set
		// below.
		final float x = starWidth * 0.5f;

		CanvasHelper.drawBitmap(canvas, _star, 0.0f, 0.0f, starWidth, starHeight, null);

		if (_text != null)
		{
			// Text size and baseline scale with the star height. For a 100 px star the size is 25
			// px and the baseline is 55 + 25/3 ≈ 63.3 px, which puts the glyphs near the middle of
			// the star.
			final float textSize = (float) (starHeight * 0.25);
			_textPaint.setTextSize(textSize);
			_textPaint.setTextAlign(Paint.Align.CENTER);

			// The outline is half-transparent white, 2 dip wide, converted to pixels for the
			// current display.
			CanvasHelper.drawTextWithOutline(canvas, _text,
					x,
					starHeight * 0.55f + textSize / 3,
					0x80FFFFFF, Dimension.dip(getContext(), 2.0f),
					_textPaint);
		}
	}

	/**
	 * Converts dp to pixels using the display density and adds 0.5 before the int cast to round.
	 * For example, 3 dp at density 1.5 gives 4.5 + 0.5, which is 5 px.
	 */
	public static int convertToPixels(Context context, int nDP)
	{
		final float conversionScale = context.getResources().getDisplayMetrics().density;

		return (int) ((nDP * conversionScale) + 0.5f) ;

	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The size set by the super call is replaced by the setMeasuredDimension call below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = _star.getWidth();
		final int height = _star.getHeight();

		// The star's pixel size is the wanted size. MeasureHelper reconciles it with each parent
		// measure spec.
		setMeasuredDimension(MeasureHelper.getMeasuredWidth(widthMeasureSpec, width), MeasureHelper.getMeasuredHeight(heightMeasureSpec, height));
	}

	////////////////////////
	// ICustomLabel
	////////////////////////

	@Override
	public void setText(final int ignore, final String text)
	{
		_text = text;
		// The text field changes immediately, and the redraw is queued on the UI thread.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				invalidate();
			}
		});
	}

	@Override
	public void setVisible(final int ignore, final boolean vis)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// INVISIBLE keeps the control's layout space, unlike GONE.
				setVisibility(vis ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}
}
