package com.rennonex.app.widgets;

import com.rennonex.app.core.math.DSize;

public interface ITextViewWidget extends IViewWidget, IAlignableViewWidget 
{
	/**
	 * Flags combine with bitwise OR for setTextStyle. For example, UNDERLINED | STRIKETHROUGH = 1
	 * | 8 = 9. CLEAR_STYLES is -1, which has all bits set, so it cannot be combined with the
	 * others.
	 */
	public static final int TEXTSTYLE_UNDERLINED = (1 << 0);
	public static final int TEXTSTYLE_STRIKETHROUGH = (1 << 3);
	public static final int TEXTSTYLE_CLEAR_STYLES = -1;
	
	public enum EllipseMode
	{
		None,
		Begin,
		Middle,
		End,
	};

	/**
	 * Setting the maximum length of the text.
	 * the text length which is than cutted
	 */
	public void setMaxNumberOfCharacters(int count);
	
	/**
	 * Setting the maximum number of lines of the text.
	 */
	public void setMaxNumberOfLines(int count);
	/**
	 * Font size is a float here, while IProgressBarWidget.setFont takes a double.
	 */
	public void setFont (String fontName, float size);
	public void setLineSpacing(int lineSpacing);

	/**
	 * The color is packed ARGB in one int. For example, 0xFF000000 is opaque black.
	 */
	public void setTextColor (int argb);
	public void setText (String text);
	public String getText();
	
	/**
	 * Adjusts the width of the TextView to match the current text.
	 * The height will be adjusted accordingly to hold the lines which will be available.
	 */
	public void widthToFit();
	
	/**
	 * Sets the height to fixedHeight, then adjusts the width of the TextView to match the
	 * current text.
	 */
	public void widthToFit(double fixedHeight);
	
	/**
	 * Adjusts the height of the TextView to match the current text.
	 */
	public void heightToFit();
	
	/**
	 * Sets the width to fixedWidth, then adjusts the height of the TextView to match the
	 * current text.
	 */
	public void heightToFit(double fixedWidth);
	
	/**
	 * Adjusts both the widget's width and height in order to match the full text parameters.
	 * Text will not be cut off.
	 */
	public void sizeToFit();
	
	/**
	 * @return The sizing specification for the text inside widget
	 */
	public DSize measureText(IWidgetFactory factory);

	/**
	 * Sets a left image inside this text view.
	 * @param imageResourceName resource name (same parameter type as all the other image parameters used throughout the app)
	 * @param width width for image scaling
	 * @param height height for image scaling
	 */
	public void setLeftImage (String imageResourceName, double width, double height);

	/**
	 * Same parameters as setLeftImage, with the image placed on the right.
	 */
	public void setRightImage (String imageResourceName, double width, double height);

	/**
	 * Sets an ellipsized text option
	 * @param mode ellipsation mode to use
	 */
	public void setEllipsize (EllipseMode mode);
	
	float getLineHeight();
	
	/**
	 * Takes the TEXTSTYLE_* bitmask.
	 */
	public void setTextStyle(int bitmask);
}
