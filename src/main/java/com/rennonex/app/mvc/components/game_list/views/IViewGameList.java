/*
 * Contract for a game list view: applying a new ordering and reporting scrolling.
 */
package com.rennonex.app.mvc.components.game_list.views;

import com.rennonex.app.mvc.list.IList;

public interface IViewGameList {
	
	void onNewOrdering(int orderWriteId, IList order, int childCount, Runnable callback);
	boolean isListScrolling();	
}
