package com.rennonex.app.mvc.components.game_list.views;

import com.ixledor.gta.app.views.ViewWithWidgetBuilderInContainer;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.list.IList;
import com.rennonex.app.mvc.states.State;

public class ViewGameList extends ViewWithWidgetBuilderInContainer implements IViewGameList {

	public ViewGameList(IActivityProvider activityProvider, State controller,
			int containerLayoutId) {
		super(activityProvider, controller, containerLayoutId);
	}

	/**
	 * called if the list gets a new ordering; the implementor is responsible
	 * for triggering the callback call
	 * 
	 * when all related work is done
	 */
	@Override
	public void onNewOrdering(int index, IList source, int value,
			Runnable doneCallback) {
		// Other builders cannot reorder, so the callback runs at once and the caller is not left
		// waiting.
		if (_viewBuilderBase instanceof ViewBuilderGameList) {
			((ViewBuilderGameList) _viewBuilderBase).onNewOrdering(index, this,
					getViewDataBinding().getListInfo(index), doneCallback);
		} else {
			doneCallback.run();
		}
	}

	/**
	 * call this to ask if the list is scrolling
	 * 
	 * @return whether the list is scrolling
	 */
	@Override
	public boolean isListScrolling() {
		// False for any builder other than ViewBuilderGameList.
		return _viewBuilderBase instanceof ViewBuilderGameList
				&& ((ViewBuilderGameList) _viewBuilderBase).isListScrolling();
	}
}
