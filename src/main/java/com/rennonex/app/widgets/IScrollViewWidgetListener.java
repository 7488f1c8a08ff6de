/*
 * Callback contract for scroll views: offsets reported on scroll, plus transitions between the
 * Resting and Scrolling states.
 */
package com.rennonex.app.widgets;

public interface IScrollViewWidgetListener
{
	enum ScrollState {
		Resting, Scrolling
	}
	void onScroll (IScrollViewWidget scrollView, double scrollOffsetX, double scrollOffsetY);
	void onScrollStateChanged (IScrollViewWidget scrollView, ScrollState newState);
}
