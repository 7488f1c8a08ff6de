/*
 * RecyclerView adapter that turns a value provider into item views built by a ListItemViewBuilder
 * subclass. Each view holder owns one builder, created reflectively in onCreateViewHolder.
 * onBindViewHolder rebinds that builder to the holder's root with the value at the new position.
 * When a view provider is present, it also disconnects the view connected to that holder last time
 * and connects the view for the new position. Without a view provider, the holders report clicks
 * themselves. The app context is held only through a weak reference.
 */
package com.rennonex.app.widgets;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.views.GtaViewBase;
import com.ixledor.gta.app.views.IListViewItemTypeProvider;
import com.ixledor.gta.app.views.IListWidgetConnector;
import com.ixledor.gta.app.views.ListItemViewBuilder;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.app.mvc.list.IListViewProvider;
import com.rennonex.util.MvcHelper;
import com.rennonex.util.WeakRefUtil;

import java.lang.ref.WeakReference;
import java.util.List;

class ListItemViewBuilderAdapter extends RecyclerView.Adapter<ListItemViewBuilderAdapter.ViewHolder>
{
	private final int _tag;
	private final WeakReference<AppContext> _appContextWR;
	private final IListWidgetConnector _listWidgetConnector;
	private final IListViewProvider _viewProvider;
	private final IListValueProvider _valueProvider;
	private final Class<? extends ListItemViewBuilder> _listItemViewBuilder;
	private final IListViewItemTypeProvider _listViewItemTypeProvider;

	public ListItemViewBuilderAdapter( AppContext appContext, int tag, Class<? extends ListItemViewBuilder> listItemViewBuilder, IListValueProvider valueProvider, IListViewProvider viewProvider, IListWidgetConnector listWidgetConnector, IListViewItemTypeProvider listViewItemTypeProvider )
	{
		_tag = tag;
		_appContextWR = new WeakReference<>( appContext );
		_listWidgetConnector = listWidgetConnector;
		_viewProvider = viewProvider;
		_valueProvider = valueProvider;
		_listItemViewBuilder = listItemViewBuilder;
		_listViewItemTypeProvider = listViewItemTypeProvider;
	}

	@Override
	public int getItemViewType(int position) {

		// With a type provider, the type comes from the value at that position; otherwise the base
		// adapter's default type is used for every item.
		if ( _listViewItemTypeProvider != null )
		{
			Object value = _valueProvider.get( position );
			return _listViewItemTypeProvider.getItemType( value, position);
		}

		return super.getItemViewType(position);
	}

	@Override
	public ViewHolder onCreateViewHolder( ViewGroup parent, int itemViewType )
	{
		ListItemViewBuilder listItemViewBuilder = null;
		try
		{
			listItemViewBuilder = (ListItemViewBuilder) _listItemViewBuilder.newInstance();
		}
		catch( InstantiationException e )
		{
			e.printStackTrace();
		}
		catch( IllegalAccessException e )
		{
			e.printStackTrace();
		}

		listItemViewBuilder.setAppContext(  _appContextWR.get() );

		// The parent size stays default-constructed when the app context has been collected or has
		// no widget factory.
		DSize parentSize = new DSize();
		if ( WeakRefUtil.checkWR( _appContextWR) )
		{
			IWidgetFactory widgetFactory = _appContextWR.get().getWidgetFactory();
			if (widgetFactory != null) {
				DSize size = widgetFactory.getSizeFromNativeView(parent);
				parentSize.width = size.width;
				parentSize.height = size.height;
			}
		}

		IViewWidget root = listItemViewBuilder.createItemView( parentSize, itemViewType);
		listItemViewBuilder.setRoot( root );
		
		// Holders wire their own click handling only when no view provider exists.
		boolean connectEvents = _viewProvider == null;
		return new ViewHolder( _tag, (View) root.getNativeView(), _listWidgetConnector, listItemViewBuilder, connectEvents, itemViewType, root );
	}

	@Override
	public void onBindViewHolder( ViewHolder holder, int position )
	{
		// Disconnect old view
		if( holder.view != null )
		{
			// Holders are reused across positions, so the view connected at the previous bind must
			// be disconnected first; otherwise it would stay connected to this item view.
			List<IView> subViews = MvcHelper.getViewAndSubviewsForView( holder.view );
			for( IView subView : subViews )
			{
				_listWidgetConnector.disconnect( subView );
			}
			holder.view = null;
		}
		 
		ListItemViewBuilder listItemViewBuilder = holder.builder;
		// One builder serves each holder for its whole life, so its root is set again on every
		// bind.
		listItemViewBuilder.setRoot( holder.root );
		listItemViewBuilder.bindItem( holder.itemView, _valueProvider.get( position ), position, holder.viewType );

		if( _viewProvider != null )
		{
			IView view = _viewProvider.getView( position );
			if( view != null )
			{
				if ( view instanceof GtaViewBase )
					((GtaViewBase)view).initViewBuilder( listItemViewBuilder );

				List<IView> subViews = MvcHelper.getViewAndSubviewsForView( view );
				for( IView subView : subViews )
				{
					_listWidgetConnector.connect( subView, holder.itemView );
				}
				// Save the view to be able to remove it in disconnect
				holder.view = view;
            }
		}
	}

	@Override
	public int getItemCount()
	{
		// A null value provider gives an empty list.
		return _valueProvider != null ? _valueProvider.getObjectCount() : 0;
	}

	static class ViewHolder extends RecyclerView.ViewHolder
	{
		public final ListItemViewBuilder builder;
		public final int tag;
		public final int viewType;
		public IView view;
		public IViewWidget root;

		public ViewHolder( final int tag, View v, final IListWidgetConnector listWidgetConnector, ListItemViewBuilder builder, boolean connectEvents, int viewType, IViewWidget root )
		{
			super( v );
			this.builder = builder;
			this.tag = tag;
			this.viewType = viewType;
			this.root = root;

			if ( connectEvents )
			{
				v.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						// getLayoutPosition is read at click time, so a recycled holder reports
						// its current position rather than the one it was created for.
						listWidgetConnector.onItemClick( tag, new int[] {getLayoutPosition()} );
					}
				} );

				v.setOnTouchListener( new View.OnTouchListener()
				{
					@Override
					public boolean onTouch( View v, MotionEvent event )
					{
						// The item is shown activated while a finger is down or moving and cleared
						// on any other action; returning false lets the click listener still fire.
						v.setActivated( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE );
						return false;
					}
				} );
			}
		}
	}
}
