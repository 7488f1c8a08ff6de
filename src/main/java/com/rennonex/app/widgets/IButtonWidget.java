/*
 * Button contract: touch listeners, label text and font, one image per state, and integer style
 * and text-effect codes.
 */
package com.rennonex.app.widgets;

public interface IButtonWidget extends IViewWidget, IAlignableViewWidget {

	public void onClick(Runnable listener);

	public void onTouchDown(Runnable listener);

  public void onTouchUp(Runnable listener);

  public void onTouchCancel(Runnable listener);

	/**
	 * Value for setTextStyle.
	 */
	public static final int TEXTSTYLE_UNDERLINED = 1;

	public void setText(String text);

	public void setFont(String fontName, double fontSize);

	public void setTextStyle(int textStyle);

	public void setImage(String normalStateImage, String pushStateImage, String inactiveStateImage);

	public void setEnabled(boolean enabled);

	/**
	 * Style codes are not contiguous (there is no 1, 2 or 6); setStyle takes one of these STYLE_
	 * values.
	 */
	public static final int STYLE_NONE = 0;

	public static final int STYLE_TRANSPARENT = 3;

	public static final int STYLE_BLACK = 4;

  public static final int STYLE_ORANGE_SMALL = 5;

  public static final int STYLE_ROUNDED_RED = 7;

  public static final int STYLE_ROUNDED_GREEN = 8;

  public static final int STYLE_ROUNDED_BLUE = 9;

  public static final int STYLE_DROPDOWN = 10;

  public static final int STYLE_BIG_GREEN = 11;

  public static final int STYLE_BIG_BLUE = 12;

	/**
	 * sets the button style, for available styles, see STYLE_...
	 *
	 * @param buttonStyle
	 */
	public void setStyle(int buttonStyle);

	public void setMaxNumberOfCharacters(int maxChars);

	public void setMaxNumberOfLines(int maxLines);

	/**
	 * Values for setTextEffect.
	 */
	public static final int TEXT_EFFECT_NONE = 0;

	public static final int TEXT_EFFECT_WHITE_BLUE = 1;

	/**
	 * sets the button text engraved effect
	 *
	 * @param textEffect
	 */
	public void setTextEffect(int textEffect);

	public void setTextColor(int textColor);

}
