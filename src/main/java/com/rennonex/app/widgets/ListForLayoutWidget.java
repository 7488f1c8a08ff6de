/*
 * List widget that builds one item view per value directly into an existing layout, with no view
 * recycling. The layout is found by tag inside the widget passed to updateValues, and all the work
 * is done by a ListForLayoutWidgetHelper.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.R;
import com.ixledor.gta.app.views.IListViewItemTypeProvider;
import com.ixledor.gta.app.views.IListWidgetConnector;
import com.ixledor.gta.app.views.ListItemViewBuilder;
import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.app.mvc.list.IListViewProvider;

/**
 * 
 * Shows a list, layouts all its sub views.
 *
 */
public class ListForLayoutWidget extends ViewWidget implements IListWidget
{

	private final ListForLayoutWidgetHelper _helper;
	
	ListForLayoutWidget( Context context, int tag, Class<? extends ListItemViewBuilder> listItemViewBuilder, int layoutTag )
	{
        super( LayoutInflater.from(context).inflate( R.layout.list_connector_widget, null ) );

        _helper = new ListForLayoutWidgetHelper( listItemViewBuilder, layoutTag );
        setTag( tag );
	}
    
    @Override
    public void setTypeProvider(IListViewItemTypeProvider typeProvider)
    {
    	_helper.setTypeProvider( typeProvider );
    }
	
    @Override
    public void updateValues( IViewWidget widget, AppContext appContext, IListWidgetConnector listWidgetConnector, IListValueProvider valueProvider, IListViewProvider viewProvider )
    {
    	// getTag() is passed on so the helper can report it with each item click.
    	_helper.updateListValues( getTag(), widget, appContext, valueProvider, viewProvider, listWidgetConnector );
    }
    
    @Override
    public void onReleaseView()
    {
    	// The helper disconnects its views and drops its references before the base class releases
    	// the widget itself.
    	_helper.onReleaseView();
    	super.onReleaseView();
    }
}
