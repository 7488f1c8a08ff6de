/*
 * Fills a layout with item views built from a list of values, replacing what the previous update
 * put there. updateListValues finds the layout by tag, then releases and detaches the old items
 * and disconnects their views. For each non-null value it instantiates the builder class
 * reflectively, creates and binds an item widget, and wraps it with a click button when there is
 * no view provider. It then connects the item's views and adds it, and finishes with one resizing
 * layout pass. Providers and connector stay in fields so the next update or onReleaseView can
 * disconnect them; both methods synchronize on this helper.
 */
package com.rennonex.app.widgets;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.views.IListViewItemTypeProvider;
import com.ixledor.gta.app.views.IListWidgetConnector;
import com.ixledor.gta.app.views.IViewBuilderView;
import com.ixledor.gta.app.views.ListItemViewBuilder;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.app.mvc.list.IListViewProvider;
import com.rennonex.util.MvcHelper;

import java.util.ArrayList;
import java.util.List;

public class ListForLayoutWidgetHelper
{
	private final int _layoutTag;

	private Class<? extends ListItemViewBuilder> _itemBuilderClass;
	private IListViewItemTypeProvider _typeProvider;

	private AppContext _appContext;
	private IListWidgetConnector _connector;
	private IListValueProvider _valueProvider;
	private IListViewProvider _viewProvider;

	public ListForLayoutWidgetHelper( Class<? extends ListItemViewBuilder> listItemViewBuilder, int layoutTag )
	{
		_itemBuilderClass = listItemViewBuilder;
		_layoutTag = layoutTag;
	}

	public void setTypeProvider( IListViewItemTypeProvider typeProvider )
	{
		_typeProvider = typeProvider;
	}

	private void removeSubWidgets( ILayoutWidget layout )
	{
		for ( IViewWidget widget : layout.getSubWidgets() )
		{
			widget.onReleaseView();
		}
		layout.removeAllViews();
		disconnectOldViews();
	}

	/**
	 * Updates and connect the list values
	 *
	 * @param tag
	 * @param parentWidget
	 * @param appContext
	 * @param valueProvider
	 * @param viewProvider
	 * @param listWidgetConnector
	 */
	public synchronized void updateListValues( int tag, IViewWidget parentWidget, AppContext appContext, IListValueProvider valueProvider, IListViewProvider viewProvider, IListWidgetConnector listWidgetConnector)
	{
		_appContext = appContext;
		_connector = listWidgetConnector;

		// widget
		ILayoutWidget layout = (ILayoutWidget) WidgetHelper.findByTag( parentWidget, _layoutTag );


		// When no layout carries the tag nothing is rebuilt, although the context and connector
		// fields have already been replaced.
		if( layout != null )
		{
			// remove sub widgets - deep
			removeSubWidgets( layout );

			_valueProvider = valueProvider;
			_viewProvider = deepCopyViewProvider( valueProvider.getObjectCount(), viewProvider );

			DSize itemSize = layout.getMaxContentSize();
			IWidgetFactory widgetFactory = appContext.getWidgetFactory();
			// With a view provider, item events are left to the connected views; without one, each
			// item gets its own click wrapper.
			boolean connectEvents = viewProvider == null;

			// bind and connect new values 
			for( int i = 0; i < valueProvider.getObjectCount(); i++ )
			{
				Object value = valueProvider.get( i );
				if( value != null )
				{
					try
					{
						// newInstance needs an accessible no-argument constructor; any failure
						// surfaces as an IllegalArgumentException that carries only the message.
						ListItemViewBuilder listItemViewBuilder = (ListItemViewBuilder) _itemBuilderClass.newInstance();
						listItemViewBuilder.setAppContext( appContext );


						// Type 0 is used for every item when no type provider is set.
						int itemViewType = 0;
						if( _typeProvider != null )
						{
							itemViewType = _typeProvider.getItemType(value, i); 
						}
						
						IViewWidget itemWidget = listItemViewBuilder.createItemView( itemSize, itemViewType );
						listItemViewBuilder.setRoot( itemWidget );
						listItemViewBuilder.bindItem( itemWidget, value, i, itemViewType );
						
						if ( connectEvents )
						{
							itemWidget = prepareViewForSingleClick( tag, itemWidget, _connector, i, widgetFactory );
						}

						
						// Receives the native view of the final widget, which is the click
						// wrapper's frame when one was added.
						connectItem( _connector, i, itemWidget.getNativeView(), viewProvider, listItemViewBuilder );

						layout.addView( itemWidget );
					}
					catch( InstantiationException e )
					{
						throw new IllegalArgumentException( e.getMessage() );
					}
					catch( IllegalAccessException e )
					{
						throw new IllegalArgumentException( e.getMessage() );
					} 
				}
			}

			layout.updateLayout( true );
		}
	}

	private IListViewProvider deepCopyViewProvider( int itemsCount, final IListViewProvider viewProvider )
	{
		if( viewProvider == null )
			return null;

		// Snapshots the non-null views for the first itemsCount indices, so later lookups do not
		// go back to the caller's provider; any index outside the list gives null.
		final List<IView> viewCache = new ArrayList<>();
		for( int i = 0; i < itemsCount; i++ )
		{
			IView view = viewProvider.getView( i );
			if( view != null )
				viewCache.add( view );
		}

		return new IListViewProvider()
		{
			@Override
			public IView getView( int i )
			{
				return i < 0 || i >= viewCache.size() ? null : viewCache.get( i );
			}
		};
	}

	private void disconnectOldViews()
	{
		IListValueProvider valueProvider = _valueProvider;
		IListViewProvider viewProvider = _viewProvider;
		IListWidgetConnector connector = _connector;

		if( valueProvider != null && viewProvider != null && connector != null )
		{
			int count = valueProvider.getObjectCount();
			for( int i = 0; i < count; i++ )
			{
				IView view = viewProvider.getView( i );
				if( view != null )
				{
					List<IView> subViews = MvcHelper.getViewAndSubviewsForView( view );
					for( IView subView : subViews )
					{
						connector.disconnect( subView );
					}
				}
			}
		}
	}

	private void connectItem( IListWidgetConnector connector, int i, Object value, IListViewProvider viewProvider, ListItemViewBuilder builder )
	{
		if ( viewProvider != null )
		{
			IView view = viewProvider.getView( i );
			if (view != null)
			{
				if ( view instanceof IViewBuilderView )
					((IViewBuilderView)view).initViewBuilder( builder );

				List<IView> subViews = MvcHelper.getViewAndSubviewsForView(view);
				for( IView subView : subViews )
				{
					subView.setIsUsed(false);
					connector.connect( subView, value );
				}
			}
		}
	}

	private IViewWidget prepareViewForSingleClick( int tag, IViewWidget itemWidget, final IListWidgetConnector connector, final int i, IWidgetFactory widgetFactory )
	{
		// The frame takes the item's size. The button is added after the item at the same size,
		// covering it, so a tap anywhere reports index i with the list tag.
		IFrameLayoutWidget frameLayout = widgetFactory.createFrameLayout( itemWidget.getWidth(), itemWidget.getHeight() );
		frameLayout.addView( itemWidget );

		IButtonWidget button = widgetFactory.createButton();
		frameLayout.addView( button );
		button.setSize( itemWidget.getWidth(), itemWidget.getHeight() );
		button.onClick( new Runnable()
		{
			@Override
			public void run()
			{
				connector.onItemClick( tag, new int[] { i } );
			}
		} );

		return frameLayout;
	}

	public synchronized void onReleaseView()
	{
		// Old views are disconnected while the providers are still set, because disconnectOldViews
		// does nothing once any of them is null.
		disconnectOldViews();
		
		_itemBuilderClass = null;
		_typeProvider = null;
		_appContext = null;
		_connector = null;
		_valueProvider = null;
		_viewProvider = null;
	}
}
