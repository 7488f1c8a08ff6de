package com.rennonex.app.widgets;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.views.IListViewItemTypeProvider;
import com.ixledor.gta.app.views.IListWidgetConnector;
import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.app.mvc.list.IListViewProvider;

public interface IListWidget extends IViewWidget
{
	/**
	 * The type provider provides layouts and view classes for every 
	 * collect view item cell.
	 */
	void setTypeProvider (IListViewItemTypeProvider typeProvider);
	
	/**
	 * Supplies the parent, context and providers in one call. The type provider is set separately
	 * through setTypeProvider.
	 */
	void updateValues (IViewWidget parentView, AppContext appContext, IListWidgetConnector connector, IListValueProvider listValueProvider, IListViewProvider listViewProvider);
}
