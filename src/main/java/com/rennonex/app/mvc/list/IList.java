package com.rennonex.app.mvc.list;

import com.rennonex.app.mvc.IViewElementBase;

/**
 * Data binding <code>IList</code> describes an <code>IViewElementBase</code>, which is capable
 * of displaying multiple data objects that share a common template to describe their visual
 * representation. Items may either be represented by a single <code>IViewElementBase</code>
 * (multiple items may be stacked on top of each other) or by multiple items lined up in a common
 * scrollable area in which only the visible items are actually displayed.
 * Items therefore may be enabled/disabled independently of other item in the collection.
 * Values of a collection should be provided in form of an object array and help may be requested to transfer
 * these into view data update requests using a generic data binding <code>IListValueProvider<code> provider. 
 */
public interface IList extends IViewElementBase {
	/**
	 * The possible anchor targets for the IList.ensureItemVisible() operation.
	 */
	enum Target {
		/**
		 * These values are the anchor positions for ensureItemVisible: Head, Center or Tail aligns
		 * the requested item at the start, middle or end of the visible area.
		 */
		Head, Center, Tail;
	}

	/**
	 * Scroll to the specified item.
	 * 
	 * @param tag A tag associated with the list view.
	 * @param index The index of the item to scroll to.
	 */
	void ensureItemVisible(int tag, int index);

	/**
	 * Scroll to the specified item anchoring the specified alignment.
	 * 
	 * @param tag A tag associated with the list view.
	 * @param index The index of the item to scroll to.
	 * @param targetGoal The anchoring position the item shall be aligned to.
	 */
	void ensureItemVisible(int tag, int index, Target targetGoal);

	/**
	 * Enable or disable the specified item.
	 * 
	 * @param tag A tag associated with the list view.
	 * @param index The index of the item to enable/disable.
	 * @param enabled If set to true the item will be enabled, otherwise disabled.
	 */
	void setItemEnabled(int tag, int index, boolean enabled);

	/**
	 * Update the list values displayed by this view.
	 * 
	 * @param tag A tag associated with this list view.
	 * @param values The set of list values.
	 */
	void updateListValues(int tag, Object[] values);

	/**
	 * Update the data binding value provider for this list.
	 * 
	 * @param tag A tag associated with this list view.
	 * @param provider The data binding value provider for this list view.
	 */
	void updateListValues(int tag, IListValueProvider provider);

	/**
	 * Retrieve the number of objects contained by this list view.
	 * 
	 * @param tag A tag associated with this list view.
	 * @return The number of objects contained in this list view.
	 */
	int getObjectCount(int tag);

	/**
	 * Retrieve the first visible item of this list view.
	 * 
	 * @param tag A tag associated with this list view.
	 * @return The index of the first visible item.
	 */
	int getFirstVisibleItem(int tag);
	
	/**
	 *  set the ViewProvider to recreate the Views if the cache does get emptied
	 * @param tag
	 * @param provider
	 */
	void setListViewProvider(int tag, IListViewProvider provider);
	
	/**
	 * return the list value provider.
	 * 
	 * @param tag the tag of the list
	 * @return the list value provider
	 */
	IListValueProvider getListValueProvider(int tag);

	/**
	 * method to add an item selection listener for a given list only. If multiple selection is enabled, listener will be termed
	 * to list item containing this item.
	 * 
	 * @param tag the tag of the list view
	 * @param listener the listener for item selection events.
	 */
	void setListOnItemSelectedListener(int tag, IOnItemSelectedListener listener);
}
