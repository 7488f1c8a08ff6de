package com.rennonex.app.mvc.views.customviews;

import android.view.View;

/**
 * Interface that helps access the view components by either id or tag
 */
public interface IViewProvider
{
	/**
	 * Get a view component by its id
	 * @param id the ordinal id of the view component
	 * @return the view component object or null if not found
     */
	View getViewById(int id);

	/**
	 * Get a view component by its symbolic tag
	 * @param tag the tag of the view component
	 * @return the view component object or null if not found
     */
	View getViewByTag(int tag);
}
