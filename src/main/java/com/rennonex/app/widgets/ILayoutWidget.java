package com.rennonex.app.widgets;

import com.rennonex.app.core.math.DSize;

/**
 * Container widget. Children are attached with addView and detached with removeView or
 * removeAllViews.
 */
public interface ILayoutWidget extends IViewWidget
{
	void removeAllViews();
	void removeView (IViewWidget view);
	void addView (IViewWidget view);
	
	/**
	 * Enable / Disable clipping to bounds. Like "clipsToBounds" in iOS.
	 * @param clip set true to enable clipping to bounds
	 */
	void setClipChildren (boolean clip);
	
	void updateLayout (boolean forceRedraw);
	
	DSize getMaxContentSize();
	DSize getSizeFromChildren();
}
