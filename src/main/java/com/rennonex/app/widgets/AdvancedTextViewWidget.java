/*
 * Displays tag markup as styled Android text. setFormattedText parses the markup with
 * AdvancedTextViewHelper, and setSpan turns each tag into a span on a Spannable that the
 * underlying control shows. The highlight, stroke, shadow and link settings live in fields that
 * setSpan reads while it builds spans, so changes apply on the next setFormattedText call; the one
 * exception is link color and underline on link tags, which are read at each redraw. Links report
 * their target through the listener, and the outer shadow, stroke, gradient and base color are
 * passed straight to the control.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.ixledor.gta.R;
import com.rennonex.app.android.span.CenteredImageSpan;
import com.rennonex.app.android.span.ForegroundVerticalGradientWithOuterStrokeSpan;
import com.rennonex.app.types.Pair;
import com.rennonex.app.widgets.AdvancedTextViewHelper.Bold;
import com.rennonex.app.widgets.AdvancedTextViewHelper.Highlight;
import com.rennonex.app.widgets.AdvancedTextViewHelper.Image;
import com.rennonex.app.widgets.AdvancedTextViewHelper.Link;
import com.rennonex.app.widgets.AdvancedTextViewHelper.LinkColor;
import com.rennonex.app.widgets.AdvancedTextViewHelper.Tag;
import com.rennonex.functional.Callback;

import java.util.List;

public
class AdvancedTextViewWidget extends TextViewWidget implements IAdvancedTextViewWidget
{
	/**
	 * Highlight spans use these colors until setFormattedTextColorHighlightGradient replaces them.
	 */
	private int _gradientColorStart = 0xFFDCFFFF, _gradientColorEnd = 0xFF79BEE1; // #FFDCFFFF-#FF79BEE1
	private int _strokeColor = 0xFF082A35; // #FF082A35
	private float _strokeWidth = 2.0f;
	/**
	 * A shadow radius of 0 means highlight spans are drawn without a shadow layer.
	 */
	private int _shadowColor = 0; private float _shadowDX = 0, _shadowDY = 0, _shadowRadius = 0;
	private int _linkColor = 0xFF2222FF; private boolean _linkUnderlined;
	
	/**
	 * Holds the text from the last parse, and setSpan slices highlight words out of it, so it must
	 * be assigned before any span is built.
	 */
	private String _formattedTextWithoutTags;
	private Callback<String> _onLinkClickedListener;
	
	public AdvancedTextViewWidget(Context context)
	{
		super(LayoutInflater.from(context).inflate(R.layout.advancedtextview_widget, null));
	}
	
	public AdvancedTextViewControl getAdvancedTextViewControl()
	{
		return (AdvancedTextViewControl) _view;
	}
	
	
	@Override
	public void setGradient(int[] colors, float[] positions, float height)
	{
		// Builds a vertical gradient from y 0 to the given height, and beyond that range the
		// colors stay at their end values.
		Shader shader = new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.CLAMP);
		getAdvancedTextViewControl().setShader(shader);
		
		/* force text re-layout */
		String text = this.getText();
		if (text != null) {
			setText(text);
		}
	}
	
	
	@Override
	public
	void setDropShadow(int color, float xStart, float yStart, float size)
	{
		// Clearing first means only one outer shadow is kept at a time.
		getAdvancedTextViewControl().clearOuterShadows();
		getAdvancedTextViewControl().addOuterShadow(size, xStart, yStart, color);
	}
	
	@Override
	public
	void setOutline(int color, float width)
	{
		getAdvancedTextViewControl().setOuterStroke(color, width);
	}
	
	@Override
	public
	void setTextColor(int color)
	{
		getAdvancedTextViewControl().setInternalTextColors(color);
	}
	
	@Override
	public
	void setFormattedText(String text)
	{
		Pair<String, List<AdvancedTextViewHelper.Tag>> parsed = AdvancedTextViewHelper.parseTags(text);
		_formattedTextWithoutTags = parsed.first;
		
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(parsed.first);
		for (AdvancedTextViewHelper.Tag tag: parsed.second) {
			setSpan(tag, spannable);
		}
		
		// enable link-clicks
		getAdvancedTextViewControl().setMovementMethod(LinkMovementMethod.getInstance());
		// set our resulting text to ui
		getAdvancedTextViewControl().setText(spannable, TextView.BufferType.SPANNABLE);
	}
	
	/**
	 * Adds the span that matches one tag over its [start,end) range, and a tag of any other type
	 * gets no span.
	 */
	void setSpan(Tag tag, Spannable spannable)
	{
		if (tag instanceof Image) {
			Context context = getAdvancedTextViewControl().getContext();
			String imageName = ((Image) tag).imageName;
			// An unknown name gives identifier 0, and such an image tag is skipped.
			int idResource = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
			if (idResource == 0) return;
			Drawable drawable = context.getResources().getDrawable(idResource);
			// Starts at the drawable's own size, and only bitmaps are rescaled to the text height.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			int height = (int)getTextView().getTextSize();
			if ((height > 0) && (height != drawable.getIntrinsicHeight()) && (drawable instanceof BitmapDrawable)) {
				int bmpHeight = height;
				// The width keeps the aspect ratio, so a 64 by 32 bitmap with 16 px text becomes
				// 32 by 16.
				int bmpWidth = (int)((drawable.getIntrinsicWidth() / (double)drawable.getIntrinsicHeight()) * height);
				Bitmap bmp = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), bmpWidth, bmpHeight, true);
				
				drawable = new BitmapDrawable(context.getResources(), bmp);
				drawable.setBounds(0, 0, bmpWidth, bmpHeight);
			}
			CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
			// With exclusive edges the image covers only its filler space and does not spread over
			// text inserted at either side.
			spannable.setSpan(centeredImageSpan, tag.start, tag.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		} else if (tag instanceof Link) {
			String linkValue = ((Link) tag).target;
			ClickableSpan clickableSpan = new ClickableSpan()
			{
				@Override
				public void onClick(View widget)
				{
					if (_onLinkClickedListener != null) {
						// The target is captured when the span is built, while the listener is
						// read at click time.
						_onLinkClickedListener.handle(linkValue);
					}
				}
				
				@Override
				public void updateDrawState(TextPaint ds)
				{
					// These values are read at each redraw, so setLinkStyle also restyles existing
					// links, unlike the LinkColor span, whose color is fixed when it is created.
					ds.setColor(_linkColor);
					ds.setUnderlineText(_linkUnderlined);
				}
			};
			spannable.setSpan(clickableSpan, tag.start, tag.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			
		} else if (tag instanceof Bold) {
			StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
			spannable.setSpan(bss, tag.start, tag.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			
		} else if (tag instanceof LinkColor) {
			ForegroundColorSpan fcs = new ForegroundColorSpan(_linkColor); // Span to set text color
			spannable.setSpan(fcs, tag.start, tag.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		
		/* highlight gradient, applied word by word */
		if (tag instanceof Highlight) {
			int startIndexOfHighlight = tag.start;
			// Splits on single spaces so each word gets its own span, and an empty piece from a
			// double space only advances the index by one; for "ab  cd" starting at 0, the spans
			// cover [0,2) and [4,6).
			for (String word : _formattedTextWithoutTags.substring(tag.start, tag.end).split(" ")) {
				if (word.length() == 0) { startIndexOfHighlight++; continue; }
				
				final ForegroundVerticalGradientWithOuterStrokeSpan span;
				if (_shadowRadius == 0) {
					span = new ForegroundVerticalGradientWithOuterStrokeSpan(
							new int[]{_gradientColorStart, _gradientColorEnd}, null, _strokeWidth, _strokeColor, 0f, Paint.Join.MITER
					);
				} else {
					span = new ShadowedHighlightSpan(
							new int[]{_gradientColorStart, _gradientColorEnd}, null, _strokeWidth, _strokeColor, 0f, Paint.Join.MITER,
							_shadowColor, _shadowDX, _shadowDY, _shadowRadius
					);
				}
				spannable.setSpan(span, startIndexOfHighlight, startIndexOfHighlight+word.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// Moves past the word and the one space that split removed.
				startIndexOfHighlight += word.length()+1;
			}
		}
	}
	
	@Override
	public
	void setFormattedTextColorHighlightGradient(int colorStart, int colorEnd)
	{
		// The colors are only stored, so spans that already exist keep their old colors until text
		// is set again.
		_gradientColorStart = colorStart;
		_gradientColorEnd = colorEnd;
	}
	
	@Override
	public
	void setFormattedOuterStrokeForHighlight(float width, int color)
	{
		_strokeWidth = width;
		_strokeColor = color;
	}
	
	@Override
	public
	void setFormattedDropShadowForHighlight(int color, float xStart, float yStart, float size)
	{
		_shadowColor = color; _shadowDX = xStart; _shadowDY = yStart; _shadowRadius= size;
	}
	
	
	
	@Override
	public
	void autoReduceFontSize()
	{
		int max = (int) getTextView().getTextSize();
		int min = ((int) getTextView().getTextSize()) / 2;
		// Lets auto-size shrink the current size down to half in steps of a tenth of that range,
		// with a minimum step of 1 px: 40 px gives 20 to 40 in steps of 2, and 15 px gives 7 to 15
		// in steps of 1.
		int step = (int) ((max - min) * 0.10);
		if (step < 1) step = 1;
		
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(getTextView(), min, max, step, TypedValue.COMPLEX_UNIT_PX);
	}
	
	@Override
	public
	String getFormattedTextWithoutTags()
	{
		return _formattedTextWithoutTags;
	}
	
	
	@Override
	public
	void setOnLinkClickedListener(Callback<String> listener)
	{
		_onLinkClickedListener = listener;
	}
	
	@Override
	public
	void setLinkStyle(int color, boolean underlined)
	{
		_linkColor = color;
		_linkUnderlined = underlined;
	}
	
	
	private
	static class ShadowedHighlightSpan extends ForegroundVerticalGradientWithOuterStrokeSpan
	{
		private final int _color;
		private final float _radius;
		private final float _dx, _dy;
		
		ShadowedHighlightSpan(int[] colors, float[] positions, float outerStrokeWidth, Integer outerStrokeColor, float strokeTransparencyPercent, Paint.Join strokeJoin, int shadowColor, float shadowDX, float shadowDY, float shadowRadius)
		{
			super(colors, positions, outerStrokeWidth, outerStrokeColor, strokeTransparencyPercent, strokeJoin);
			this._color = shadowColor; this._radius = shadowRadius; this._dx = shadowDX; this._dy = shadowDY;
		}
		
		@Override
		public void updateDrawState(TextPaint tp)
		{
			super.updateDrawState(tp);
			tp.setShadowLayer(_radius, _dx, _dy, _color);
		}
		
		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
		{
			// Drawing with a copy keeps the shadow off the caller's paint, and the shadowed text
			// lands underneath the text that super.draw then paints.
			Paint p = new Paint(paint);
			p.setShadowLayer(this._radius, this._dx, this._dy, this._color);
			canvas.save();
			canvas.drawText(text, start, end, x,y, p);
			canvas.restore();
			
			super.draw(canvas, text, start, end, x, top, y, bottom, paint);
		}
	}
}
