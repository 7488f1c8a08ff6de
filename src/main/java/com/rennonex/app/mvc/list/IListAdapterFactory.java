/*
 * Builds adapters for list and pager widgets. The start and end positions limit a list adapter to
 * a window of the values.
 */
package com.rennonex.app.mvc.list;

import android.widget.Adapter;

import androidx.viewpager.widget.PagerAdapter;

import com.rennonex.app.mvc.views.ViewBase;

public interface IListAdapterFactory {
	public Adapter createAdapter(int tag, IListViewProvider listViewProvider,
			IListValueProvider valueProvider, int startPosition, int endPosition);

	public PagerAdapter createPagerAdapter(int tag, IListViewProvider listViewProvider,
			IListValueProvider valueProvider, ViewBase defaultView);
}
