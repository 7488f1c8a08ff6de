/*
 * Factory whose two methods ignore every argument and return null, so callers must cope with
 * having no adapter.
 */
package com.rennonex.app.mvc.list;

import android.widget.Adapter;

import androidx.viewpager.widget.PagerAdapter;

import com.rennonex.app.mvc.views.ViewBase;

/**
 * Adapter factory that creates no adapters.
 */
public class SimpleListAdapterFactory implements IListAdapterFactory {

    @Override
    public Adapter createAdapter(int adapterId, IListViewProvider listViewProvider, IListValueProvider listValueProvider,
                                 int numItemsPerPage, int orientation) {
        // No list adapter is built, whatever the id, page size or orientation.
        return null;
    }

    @Override
    public PagerAdapter createPagerAdapter(int adapterId,
                                           IListViewProvider listViewProvider, IListValueProvider listValueProvider,
                                           ViewBase viewAndHandler) {
        // Likewise no pager adapter is built, and viewAndHandler is unused.
        return null;
    }

}
