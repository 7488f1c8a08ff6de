/*
 * Declares a progress arc widget set by a percentage value, a start and end angle, thickness, a
 * color pair and an outline.
 */
package com.rennonex.app.widgets;

public interface IProgressArcWidget extends IViewWidget
{
	void setValue (int percentage);
	void setAngles (int startAngle, int endAngle);
	void setThickness (double width);
	void setColors (int startColor, int endColor);
	void setOutline (double outlineWidth, int color);
}
