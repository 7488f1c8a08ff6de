/*
 * Adapts an Android TextView to the text widget interface, forwarding font, color, alignment,
 * paint styles, compound images, line and character limits and ellipsizing to the view. The last
 * font name and pixel size accepted by setFont are kept in fields. The fit methods and measureText
 * measure text from those fields rather than from the view, so sizing reflects a font only after
 * setFont has succeeded. Construction applies initial alignment, white text and no extra font
 * padding.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.FontHelper;
import com.rennonex.app.android.view.AndroidViewHelpers;
import com.rennonex.app.core.math.DSize;

/**
 * Adapter for native Android TextViews.
 */
public class TextViewWidget extends ViewWidget implements ITextViewWidget
{
	private String _fontName;
	private float _fontSize;

	
	/**
	 * White text and no font padding are applied to every wrapped view, including views passed in
	 * directly by callers.
	 */
	TextViewWidget(View textView)
	{
		super(textView);
		setHorizontalAlignment(1);
		setVerticalAlignment(16);
		getTextView().setIncludeFontPadding(false);
		getTextView().setTextColor(Color.WHITE);
	}
	
	TextViewWidget(Context context)
	{
		// Inflates the widget's own layout and delegates, so the same defaults apply.
		this(LayoutInflater.from(context).inflate(R.layout.textview_widget, null));
	}
	
	public TextView getTextView()
	{
		return (TextView)_view;
	}
	
	/**
	 * Only a name for which WidgetFactory.mapFontName returns non-null changes anything; otherwise
	 * the font, the size and the stored fields stay as they were. The caller's unmapped name is
	 * stored, while the mapped name goes to FontHelper. textSize is in pixels, so 24 means 24 px
	 * whatever the screen density.
	 */
	@Override
	public void setFont(String fontName, final float textSize)
	{
		String mappedFontName = WidgetFactory.mapFontName(fontName);
		if (mappedFontName != null)
		{
			_fontName = fontName;
			_fontSize = textSize;
			FontHelper.setFont(getTextView().getContext(), getTextView(), mappedFontName);
			getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}
	
	@Override
	public void setText(final String text)
	{
		getTextView().setText(text);
	}

	@Override
	public String getText()
	{
		CharSequence charSequence = getTextView().getText();
		return charSequence != null ? charSequence.toString() : null;
	}
	
	@Override
	public void setTextColor(final int textColor)
	{
		getTextView().setTextColor(textColor);
	}

	@Override
	public void setHorizontalAlignment(final int horizontalAlignment)
	{
		AndroidViewHelpers.setHorizontalGravity(getTextView(), getGravity(horizontalAlignment));
	}
	
	@Override
	public void setVerticalAlignment(final int verticalAlignment)
	{
		AndroidViewHelpers.setVerticalGravity(getTextView(), getGravity(verticalAlignment));
	}
	
	/**
	 * Style bits only add paint flags; a style without the underline bit leaves an existing
	 * underline in place, and only TEXTSTYLE_CLEAR_STYLES resets the flags, to 0.
	 */
	@Override
	public void setTextStyle(final int textStyle)
	{
		// -1 clears all styles, bit 1 underlines, bit 8 strikes through
		if (textStyle == TEXTSTYLE_CLEAR_STYLES)
		{
			getTextView().setPaintFlags(0);
		}
		else
		{
			if ((textStyle & TEXTSTYLE_UNDERLINED) != 0)
			{
				getTextView().setPaintFlags(getTextView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); 
			}
			if ((textStyle & TEXTSTYLE_STRIKETHROUGH) != 0)
			{
				getTextView().setPaintFlags(getTextView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}
	}
	
	/**
	 * size is extra spacing in pixels added to each line, and the multiplier of 1 leaves the
	 * font's line height unscaled.
	 */
	@Override
	public void setLineSpacing(int size)
	{
		getTextView().setLineSpacing(size, 1);
	}
	
	/**
	 * Measures with the stored font name and size rather than the view's current paint, then sets
	 * width before height, and each setter fires onFrameChanged.
	 */
	@Override
	public void sizeToFit()
	{
		DSize size = WidgetFactory.measureTextImpl(getText(), _fontName, _fontSize);
		setWidth(size.width);
		setHeight(size.height);
	}
	
	/**
	 * The width is applied first, and heightToFit() then sets the measured height.
	 */
	@Override
	public void heightToFit(double fixedWidth)
	{
		setWidth(fixedWidth);
		heightToFit();
	}
	
	@Override
	public void heightToFit()
	{
		DSize size = WidgetFactory.measureTextImpl(getText(), _fontName, _fontSize);
		setHeight(size.height);
	}
	
	@Override
	public void widthToFit(double fixedHeight)
	{
		setHeight(fixedHeight);
		widthToFit();
	}
	
	@Override
	public void widthToFit()
	{
		DSize size = WidgetFactory.measureTextImpl(getText(), _fontName, _fontSize);
		setWidth(size.width);
	}

	/**
	 * Bounds must be set here because setCompoundDrawables draws with the drawable's own bounds;
	 * width 24 and height 16 give bounds (0,0,24,16). An unknown name yields resource ID 0, and
	 * Resources.getDrawable then throws NotFoundException.
	 */
	@SuppressWarnings("deprecation")
	private Drawable getDrawable(String resourceName, int width, int height)
	{
		Drawable drawable = getTextView().getResources().getDrawable(getResourceIdFromName(resourceName, "drawable"));
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}
	
	/**
	 * getCompoundDrawables returns left, top, right, bottom; only slot 0 is replaced, so the other
	 * three images are kept. Sizes are truncated, so 31.8 becomes 31.
	 */
	@Override
	public void setLeftImage(String resourceName, double width, double height)
	{
		TextView textView = getTextView();
		Drawable drawable = getDrawable(resourceName, (int)width, (int)height);
		Drawable[] drawables = textView.getCompoundDrawables();
		textView.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
	}

	/**
	 * Same as setLeftImage, but replaces slot 2 and keeps the left, top and bottom images.
	 */
	@Override
	public void setRightImage(String resourceName, double width, double height)
	{
		TextView textView = getTextView();
		Drawable drawable = getDrawable(resourceName, (int)width, (int)height);
		Drawable[] drawables = textView.getCompoundDrawables();
		textView.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
	}
	
	@Override
	public void setMaxNumberOfLines(int value)
	{
		AndroidViewHelpers.setMaxLines(getTextView(), value);
	}

	@Override
	public void setMaxNumberOfCharacters(int value)
	{
		AndroidViewHelpers.setMaxCharacters(getTextView(), value, TextUtils.TruncateAt.END);
	}
	
	/**
	 * Unlike the fit methods, this measures through the given factory instance instead of the
	 * static WidgetFactory.measureTextImpl.
	 */
	@Override
	public DSize measureText(IWidgetFactory widgetFactory)
	{
		return widgetFactory.measureText(getText(), _fontName, _fontSize);
	}

	@Override
	public void setEllipsize(EllipseMode ellipsizeMode)
	{
		TextView textView = getTextView();
		if (textView != null)
		{
			TextUtils.TruncateAt at = null;
			
			// If the mode matches none of the three cases, at stays null and the TextView
			// ellipsizes nothing.
			switch (ellipsizeMode)
			{
				case Begin:
					at = TextUtils.TruncateAt.START;
					break;
				case Middle:
					at = TextUtils.TruncateAt.MIDDLE;
					break;
				case End:
					at = TextUtils.TruncateAt.END;
					break;
			}
			textView.setEllipsize(at);
		}
	}

	@Override
	public float getLineHeight()
	{
		TextView tv = getTextView();
		// Falls back to the widget height when there is no TextView.
		return tv != null ? tv.getLineHeight() : (float)getHeight();
	}
}
