/*
 * Creates Android adapters for MVC lists, holding the activity only weakly. createAdapter returns
 * an anonymous GenericAdapterBase. With a view provider, it wraps each row in an empty horizontal
 * LinearLayout and attaches the provider's IView. Without one, it shows the item's toString in a
 * TextView, colored blue when selected. createPagerAdapter splits the values into pages of eight
 * items, each page a ListView whose adapter comes from createAdapter with that page's range.
 */
package com.rennonex.app.mvc.list;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.rennonex.app.mvc.views.ViewBase;

import java.lang.ref.WeakReference;

public class GenericListAdapterFactory extends SimpleListAdapterFactory {
	private WeakReference<Activity> _activityRef;

	public GenericListAdapterFactory(Activity currentActivity) {
		_activityRef = new WeakReference<Activity>(currentActivity);
	}

	public Adapter createAdapter(int tag, final IListViewProvider listViewProvider,
			final IListValueProvider valueProvider, int startPosition, int endPosition) {
		// Read once per call and captured by the row builders below.
		final Activity activity = _activityRef.get();
		GenericAdapterBase adapter = new GenericAdapterBase(tag, listViewProvider, valueProvider) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				LinearLayout viewToDisplay = null;
				if (listViewProvider != null) {
					// A new layout is built on every call and convertView is never reused, so each
					// row gets its own container for the IView to activate into.
					final LinearLayout parentViewitem = new LinearLayout(activity);
					parentViewitem.setOrientation(LinearLayout.HORIZONTAL); // MvcListItems
																			// are
																			// sized
																			// via
																			// IView
																			// sizing
																			// code.
					parentViewitem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
					viewToDisplay = parentViewitem;
					connectToIView(viewToDisplay, position, parent);
				} else {
					Object o = getItem(position);
					// Items must be non-null here, because their toString becomes the row text.
					String dataToDisplay = o.toString();
					// plain text row showing the item's string value
					final LinearLayout listItem = new LinearLayout(activity);
					TextView dataToDisplayTV = new TextView(activity);
					dataToDisplayTV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					dataToDisplayTV.setText(dataToDisplay);
					listItem.addView(dataToDisplayTV);
					if (isItemSelected(position)) {
						listItem.setBackgroundColor(Color.BLUE);
					} else {
						listItem.setBackgroundColor(Color.TRANSPARENT);
					}
					viewToDisplay = listItem;

				}

				return viewToDisplay;

			}

		};

		// The window is applied only when both bounds are non-negative, which matches the
		// adapter's -1 convention.
		if (startPosition >= 0 && endPosition >= 0) {
			adapter.setRangedDataSource(startPosition, endPosition);
		}

		return adapter;
	}

	@Override
	public PagerAdapter createPagerAdapter(final int tag, final IListViewProvider listViewProvider,
			final IListValueProvider valueProvider, ViewBase defaultView) {
		final Activity activity = _activityRef.get();
		return new MvcPagerAdapterBase(tag, listViewProvider,
				valueProvider, defaultView, 8) {

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				LinearLayout layout = new LinearLayout(activity);

				ListView listView = new ListView(activity);

				listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				int itemsPerRow = 8;
				// Page 2 over 20 values gets the range 16 to min(24, 20) = 20, so the last page
				// shows 4 items.
				int limitPosition = Math.min((position + 1) * itemsPerRow, valueProvider.getObjectCount());

				Adapter adapter = GenericListAdapterFactory.this.createAdapter(tag, listViewProvider, valueProvider,
						position * itemsPerRow, limitPosition);
				listView.setAdapter((ListAdapter) adapter);
				layout.addView(listView);
				connectToController(listView);
				// The wrapping layout is both added to the pager container and returned as the
				// page object.
				container.addView(layout);

				return layout;
			}
		};
	}
}
