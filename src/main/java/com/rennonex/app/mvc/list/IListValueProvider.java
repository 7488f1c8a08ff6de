package com.rennonex.app.mvc.list;

/**
 * This provider interface governs access to data objects that serve as value container for controls
 * monitoring a collection of them.
 * 
 * @param <T> The type of the objects provided by this list provider.
 */
public interface IListValueProvider<T> {
	/**
	 * Request the number of items in memory this provider is currently managing.
	 * 
	 * @return The number of managed items.
	 */
	int getObjectCount();
	
	/**
	 * Retrieve and item of the data set managed by this provider.
	 * 
	 * @param index The index of the item to retrieve.
	 * @return The retrieved data object.
	 */
	T get(int index);
	
	/**
	 * @return the current set of all data elements.
	 */
	T[] getDataSnapshot();
}
