package com.rennonex.app.widgets;

/**
 * Tracks the scroll view passed to setLinkedScrollViewWidget. Alignment comes from
 * IAlignableViewWidget.
 */
public interface IScrollViewPageIndicatorWidget extends IViewWidget, IAlignableViewWidget 
{
	/**
	 * Tuning values used only by useAdaptiveLayout. That mode changes the dot icons but never the
	 * widget size.
	 */
	public static final double ADAPTIVE_LAYOUT_MAX_SMALL_SIZE_PROGRESSION = 0.67;
	public static final int ADAPTIVE_LAYOUT_MAX_FULL_SIZE_DOTS_NUMBER = 3;
	public static final int ADAPTIVE_LAYOUT_MAX_SMALL_SIZE_DOTS_NUMBER_PER_SIDE = 4;
	
	/**
	 * Sets the linked scroll view. The indicator view will scroll one item each time its linked scroll view 
	 * is scrolled by the page size.
	 * @param scrollView the linked scroll view.
	 */
	void setLinkedScrollViewWidget (IScrollViewWidget scrollView);
	
	/**
	 * Expands/collapses an indicator item depending on how many items there are in total.
	 * The icon is changed, but the widget size does not change.
	 */
	void useAdaptiveLayout (boolean enable);
	
	/**
	 * Icon size and padding are ints, while most widget sizes are doubles.
	 */
	void setIconSize (int size);
	void setPagePadding (int padding);
	
	/**
	 * Sets the filename to the indicator image.
	 * Note that the filename param is only manipulated but not used as a filename but as the base of a 
	 * filename to get the image for the currently selected/unselected state.
	 * Usually, you get this:
	 * <br>Selected: filenameSelected
	 * <br>Deselected: filenameDeselected
	 * @param selectedFileName Drawn at full size over the icon of the current page.
	 * @param normalFileName Drawn at the position of every page.
	 */
	void setIconImages (String selectedFileName, String normalFileName);
}
