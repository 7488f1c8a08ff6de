/*
 * Hosts a fixed number of tabs inside a frame layout, and hands tab creation, layout, styling and
 * navigation to TabHelper. The widget keeps the tab count and the current edge location. Each
 * change to location, width or height re-runs TabHelper.updateTabFrames with the current frame, so
 * the tab geometry follows the widget. Listeners live in a set guarded by a lock object. They are
 * handed to TabHelper when one is added and on navigation, and they are cleared when the view is
 * released.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixledor.gta.R;

import java.util.HashSet;
import java.util.Set;

public class TabHostWidget extends ViewWidget implements ITabHostWidget
{
	private Set<IListener> _listeners = new HashSet<ITabHostWidget.IListener>();
	private final Object listenerSyncObject = new Object();
	private final int _numberOfTabs;
	private Location _location;
	
	public TabHostWidget(Context context, int numberOfTabs, IWidgetFactory widgetFactory)
	{
		super(LayoutInflater.from(context).inflate(R.layout.framelayout_widget, null));
		// The inflated view is also wrapped as the content frame layout and kept in _subWidgets.
		IFrameLayoutWidget contentView = widgetFactory.createFrameLayoutFromNativeView(_view);
		_subWidgets.add(contentView);
		// Count and location are assigned before createTabs runs, so both are already set if the
		// helper queries them.
		this._numberOfTabs = numberOfTabs;
		this._location = ITabHostWidget.Location.LEFT;
		TabHelper.createTabs(widgetFactory, contentView, this);
	}

	// ----------------------------- ITabHostWidget -------------------------------

	@Override
	public void setCheckboxSizes(double size)
	{
		// Other frame updates in this class pass null for the size instead of a value.
		TabHelper.updateTabFrames(size, _location, this, getFrame());
	}

	@Override
	public void setStyler(TabStyler styler)
	{
		TabHelper.styleTabs(styler, this);
	}

	@Override
	public void setLocation(Location location)
	{
		// The location is stored so that later width or height changes lay the tabs out on the
		// same edge.
		this._location = location;
		TabHelper.updateTabFrames(null, location, this, getFrame());
	}
	
	@Override
	public void setWidth(double width)
	{
		// super runs first, so getFrame() already holds the new width when the tabs are laid out.
		super.setWidth(width);
		TabHelper.updateTabFrames(null, _location, this, getFrame());
	}	
	
	@Override
	public void setHeight(double height)
	{
		super.setHeight(height);
		TabHelper.updateTabFrames(null, _location, this, getFrame());
	}	
	
	@Override
	public void navigateTo(int index)
	{
		TabHelper.navigateTo(index, this, _listeners);
	}
	
	@Override
	public void addListener(IListener listener)
	{
		synchronized(listenerSyncObject)
		{
			// A null listener is ignored, and adding an equal listener twice keeps one entry
			// because the set is a HashSet.
			if (listener != null)
			{
				_listeners.add(listener);
			}
		}
		
		TabHelper.updateListeners(this, _listeners);
	}

	@Override
	public int getNumberOfTabs()
	{
		return _numberOfTabs;
	}
	
	@Override
	public void onReleaseView()
	{
		synchronized(listenerSyncObject)
		{
			_listeners.clear();
		}
		super.onReleaseView();
	}
}
