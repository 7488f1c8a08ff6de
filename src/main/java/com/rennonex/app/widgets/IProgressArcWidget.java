package com.rennonex.app.widgets;

public interface IProgressArcWidget extends IViewWidget
{
	/**
	 * Percentage and angles are whole numbers. Thickness and outline width may be fractional.
	 */
	void setValue (int percentage);
	void setAngles (int startAngle, int sweepAngle);
	void setThickness (double width);
	void setColors (int backgroundColor, int progressColor);
	void setOutline (double outlineWidth, int color);
}
