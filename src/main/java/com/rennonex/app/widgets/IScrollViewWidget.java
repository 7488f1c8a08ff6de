package com.rennonex.app.widgets;

public interface IScrollViewWidget extends IViewWidget
{
	void addScrollIndicators (IWidgetFactory widgetFactory);
	void setScrollbarEnabled (boolean enable);
	void setScrollingEnabled (boolean enable);
	
	//This function will scroll the scrollview to the given position
	void scrollTo (float position, boolean animated);
	
	/**
	 * Adds a child view. Layouts are only used internally. Thus implementations of this
	 * method can create internal layouts and add the view to it, or they simply add the 
	 * given view to the scroll view (to provide pure high-performance of scroll views with only one hierarchy level).
	 */
	void addView (IViewWidget view);
	
	/**
	 * Internally calls removeView () on the view passed into addView ().
	 * See {@link #setContentWidget(ILayoutWidget)} on how implementations may differ.
	 */
	void removeAllViews ();

	/**
	 * Implementations of this method may differ. If they display and handle a lot of views (like lists, etc.),
	 * this method must be called before populating the scroll view with contents. If this method
	 * is not used, the widgets will add the subviews directly to the scroll view's native container
	 * (if feasible for the target platforms).
	 * When using only one "content widget", pass this content widget here and then addView().
	 * @param widget the view that resides inside the scroll view (usually implemented as a ContentWidget)
	 */
	void setContentWidget (ILayoutWidget widget);
	
	void androidSetOverscrollEnabled (boolean enable);
	
	/**
	 * Forces OnScroll callback to execute, even if the scroll position didn't change
	 */
	void forceUpdateListeners();
	
	/**
	 * Listeners receive offsets and the Resting/Scrolling transitions. forceUpdateListeners fires
	 * onScroll even when the position has not changed.
	 */
	void addListener (IScrollViewWidgetListener listener);
	void removeListener (IScrollViewWidgetListener listener);
	void updateScrollIndicator();

	void setClipChildren (boolean clipChildren);
	
	/**
	 * Content size and offset are ints, while scrollTo takes a float position.
	 */
	int getContentSize ();
	
	void adjustContentSize ();
	
	int getContentOffset ();
	
	/**
	 * Paged scrolling pairs with IScrollViewPageIndicatorWidget, which moves one item for each
	 * page-size scroll.
	 */
	void setPagedScrolling (boolean pagedScrolling);
}
