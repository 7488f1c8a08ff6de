/*
 * Declares the settings of a layout widget: child gravity, spacing between children, spacing at
 * both ends, and whether hidden children are ignored.
 */
package com.rennonex.app.widgets;

public interface ILinearLayoutWidget extends ILayoutWidget
{
	public enum Gravity {
		NONE,
		LEFT, TOP, CENTER, RIGHT, BOTTOM
	};
	
	void setIgnoreHiddenChildren (boolean ignoreHiddenSubviews);
	void setGravity (Gravity gravity);
	void setSpacing (double spacing);
	void setStartEndSpacing (double startSpacing, double endSpacing);
}
