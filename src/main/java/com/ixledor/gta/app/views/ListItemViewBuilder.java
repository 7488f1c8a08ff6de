/*
 * Base for list row builders: createItemView makes a row widget for a view type, and bindItem
 * fills a row with an item of type T.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.core.math.DSize;
import com.rennonex.app.widgets.IViewWidget;

public abstract class ListItemViewBuilder<T> extends ViewBuilderBase {

    public abstract IViewWidget createItemView(DSize size, int viewType);

    public abstract void bindItem(Object view, T item, int dataType, int position);

}
