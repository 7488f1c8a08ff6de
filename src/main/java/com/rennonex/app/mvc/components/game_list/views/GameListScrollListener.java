/*
 * Follows a horizontally scrolling game list and loads or unloads high-resolution icon resources
 * depending on scrolling. onScroll records the latest horizontal offset and onScrollStateChanged
 * reacts to state changes. When the list comes to rest, each icon or entry widget that overlaps
 * the visible area is passed to GameIconResourcesHelper together with its previous visibility. On
 * slow devices, any change to a non-resting state unloads those resources. Two maps keyed by
 * widget hashCode are shared with the helper: one holds pending load cancelables and one caches
 * last visibility.
 */
package com.rennonex.app.mvc.components.game_list.views;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.views.ViewComponentInfo;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.DeviceSpeed;
import com.rennonex.app.util.DeviceSpeedProvider;
import com.rennonex.app.util.IScheduler;
import com.rennonex.app.widgets.GameIconResourcesHelper;
import com.rennonex.app.widgets.IGameIconWidget;
import com.rennonex.app.widgets.ILodGameListEntryWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.IScrollViewWidgetListener;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

class GameListScrollListener implements IScrollViewWidgetListener {
	private final ViewComponentInfo.ListInfo _listInfo;

	private final IResources _resources;
	private final IScheduler _scheduler;
	private final DeviceSpeed _deviceSpeed;

	/**
	 * Updated on every scroll callback and used to shift the container frame into content
	 * coordinates.
	 */
	private double _currentScrollX;
	private Map<Integer, ICancelable> _animLoadCancelables = new HashMap<Integer, ICancelable>();
	private Map<Integer, Boolean> _iconVisibilityCache = new HashMap<Integer, Boolean>();

	private long _restingStartTime = 0;
	private ScrollState _lastState;


	public GameListScrollListener(ViewComponentInfo.ListInfo listInfo, IResources resources, IScheduler scheduler) {
		_listInfo = listInfo;
		_resources = resources;
		_scheduler = scheduler;
		_deviceSpeed = DeviceSpeedProvider.getDeviceSpeed();
	}

	@Override
	public void onScroll(IScrollViewWidget scrollView, double x, double y) {
		_currentScrollX = x;
	}

	@Override
	public void onScrollStateChanged(IScrollViewWidget scrollView, ScrollState newState) {
		_lastState = newState;
		if (newState == ScrollState.Resting) {
			_restingStartTime = System.currentTimeMillis();
			// force is false here, so the helper gets the stored visibility and can skip widgets
			// whose state did not change.
			loadHiresResourcesForVisibleIcons(scrollView, false);
		}
		else {
			if (_deviceSpeed == DeviceSpeed.Slow) {
				unloadHiresResources(scrollView);
			}
		}

	}

	synchronized void loadHiresResourcesForVisibleIcons(IScrollViewWidget container, boolean force) {
		// Example: frame x=0 width 800 with scroll 1200 gives a visible span of 1200 to 2000.
		WidgetRect visibleRect = container.getFrame().offset(_currentScrollX, 0);
		
		List<IGameIconWidget> iconWidgetsList = container.findByClass(IGameIconWidget.class);
		List<ILodGameListEntryWidget> entryWidgetsList = container.findByClass(ILodGameListEntryWidget.class);		
		// Merging both lists into a set means a widget that implements both interfaces is
		// processed only once.
		HashSet<IViewWidget> iconWidgets = new HashSet<IViewWidget>();
		iconWidgets.addAll(iconWidgetsList);
		iconWidgets.addAll(entryWidgetsList);
		
		for (IViewWidget w : iconWidgets) {
			int hash = w.hashCode();
			// A widget not yet in the cache counts as previously invisible.
			boolean wasVisible = _iconVisibilityCache.containsKey(hash) && _iconVisibilityCache.get(hash);
			WidgetRect iconFrame = WidgetHelper.getRectRelativeToParent(w, container);
			// visible if the icon horizontally overlaps the scrolled viewport
			boolean isVisible = (iconFrame.getRight() > visibleRect.x && iconFrame.x < visibleRect.getRight());

			GameIconResourcesHelper.manageVisibleHiresResources(w, force, hash, wasVisible, _listInfo, _animLoadCancelables, _scheduler, _resources, isVisible);

			_iconVisibilityCache.put(hash, isVisible);
		}
	}

	void unloadHiresResources(IScrollViewWidget container) {
		
		List<IGameIconWidget> iconWidgetsList = container.findByClass(IGameIconWidget.class);
		List<ILodGameListEntryWidget> entryWidgetsList = container.findByClass(ILodGameListEntryWidget.class);		
		HashSet<IViewWidget> iconWidgets = new HashSet<IViewWidget>();
		iconWidgets.addAll(iconWidgetsList);
		iconWidgets.addAll(entryWidgetsList);
		
		
		for (IViewWidget w : iconWidgets) {
			int hash = w.hashCode();
			GameIconResourcesHelper.unloadHiresResources(w, hash, _animLoadCancelables);
		}
		// Clearing the cache makes every widget count as newly visible on the next resting load.
		_iconVisibilityCache.clear();
	}

	/**
	 * Returns true only during the first 300 ms after the list reached Resting. Any other state,
	 * including active scrolling, returns false.
	 */
	public boolean isScrolling() {
		long restingTime = System.currentTimeMillis() - _restingStartTime;
		return (_lastState == ScrollState.Resting && restingTime < 300);
	}

	
}
