package com.rennonex.app.widgets;

/**
 * The tab count is fixed when the widget is created through IWidgetFactory.createTabHost.
 * Listeners receive the chosen index through onNavigate.
 */
public interface ITabHostWidget extends IViewWidget
{
	public enum Location
	{
		LEFT, TOP, RIGHT, BOTTOM
	}

	public interface IListener {
		void onNavigate (int index);
	}
	
	void addListener (IListener listener);
	void setLocation (Location location);
	void setCheckboxSizes(double checkboxSize);
	void navigateTo(int indexSelected);
	
	/**
	 * Returns the number of tabs the full widget contains
	 */
	public int getNumberOfTabs();
	
	/**
	 * Adds a style to the Tab Host which is responsible for displaying the tab
	 * icons etc
	 * 
	 * @param styler
	 */
	void setStyler(TabStyler styler);
}
