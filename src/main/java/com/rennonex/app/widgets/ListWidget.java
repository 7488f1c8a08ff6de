/*
 * Scrollable list widget backed by a RecyclerView with a linear layout manager in the chosen
 * orientation. Each updateValues call builds a fresh adapter around the given providers and
 * connector. The adapter also takes the type provider and item builder class held at that moment.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.R;
import com.ixledor.gta.app.views.IListViewItemTypeProvider;
import com.ixledor.gta.app.views.IListWidgetConnector;
import com.ixledor.gta.app.views.ListItemViewBuilder;
import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.app.mvc.list.IListViewProvider;

public class ListWidget extends ViewWidget implements IListWidget
{
	private final int _tag;
	private Class<? extends ListItemViewBuilder> _itemBuilderClass;
	private IListViewItemTypeProvider _typeProvider;

	ListWidget(Context context, int tag, Orientation orientation, Class<? extends ListItemViewBuilder> listItemViewBuilder )
	{
		super( LayoutInflater.from(context).inflate( R.layout.list_widget, null ) );

		_tag = tag;
		_itemBuilderClass = listItemViewBuilder;

		RecyclerView recyclerView = getRecyclerView();
		// The int tag is stored as the native view's tag; the same value is passed to each adapter
		// and reported with item clicks.
		recyclerView.setTag( tag );
		recyclerView.setBackgroundColor( 0 ); // Transparent
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager( context );
		linearLayoutManager.setOrientation( orientation == Orientation.HORIZONTAL? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL );
		recyclerView.setLayoutManager( linearLayoutManager );
	}

	@Override
	public void setTypeProvider( IListViewItemTypeProvider typeProvider )
	{
		// Takes effect only on the next updateValues, because the adapter receives the provider
		// when it is built.
		_typeProvider = typeProvider;
	}

	@Override
	public void updateValues( IViewWidget widget, AppContext appContext, IListWidgetConnector listWidgetConnector, IListValueProvider valueProvider, IListViewProvider viewProvider )
	{

		ListItemViewBuilderAdapter adapter = new ListItemViewBuilderAdapter(
				appContext, _tag, _itemBuilderClass, valueProvider, viewProvider, listWidgetConnector, _typeProvider
		);

		RecyclerView recyclerView = getRecyclerView();
		// The layout manager state is saved before the adapter is swapped and restored afterwards,
		// so the scroll position survives a values update.
		Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
		recyclerView.setAdapter( adapter );
		recyclerView.getLayoutManager().onRestoreInstanceState( listState );
	}

	public RecyclerView getRecyclerView()
	{
		return (RecyclerView)_view;
	}
}
