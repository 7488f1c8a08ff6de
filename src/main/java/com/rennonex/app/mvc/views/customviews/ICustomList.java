package com.rennonex.app.mvc.views.customviews;

import com.rennonex.app.mvc.views.ViewComponentInfo;

/**
 * Interface implemented by views that represent a list of child components.
 */
public interface ICustomList
{
	/**
	 * Update the values of an existing child list.
	 *
	 * @param listId The id of the list that shall be updated.
	 * @param listInfo Contains all the information on how to update this list.
	 */
	void updateListValues(int listId, ViewComponentInfo.ListInfo listInfo);
}
