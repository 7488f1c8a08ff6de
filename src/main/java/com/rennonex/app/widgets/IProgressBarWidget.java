/*
 * Declares a progress bar widget configured through nested enums: a Style paired with a BarColor,
 * text alignment and how the value is shown as text, plus font, text color, drawing at zero and
 * end-radius cutoff.
 */
package com.rennonex.app.widgets;

public interface IProgressBarWidget extends IViewWidget
{
	public enum Style
	{
		DEFAULT,
		ROUNDED_BLUE,
		ROUNDED_BROWN,
		ROUNDED_GLASS,
		ROUNDED_GLASS_SPARKLES,
		ROUNDED_EDGE,
	}
	public enum BarColor {
		GREEN, 
		ORANGE, 
		YELLOW
	}
	public enum Textalign {
		LEFT, CENTER, RIGHT
	}
	
	public enum ValueDisplayType {
		NONE, VALUE, VALUE_IN_PERCENT
	}
	
	void setStyleWithBarColor (Style style, BarColor color);
	
	void setFont(String fontName, double size);
	void setTextColor (int color);
	void setTextAlign (Textalign align);
	void setValueDisplayType (ValueDisplayType valueDisplayType);
	void setShowProgressAtZero (boolean show);
	
	void enableEndRadiusCutoff (boolean enable);
}
