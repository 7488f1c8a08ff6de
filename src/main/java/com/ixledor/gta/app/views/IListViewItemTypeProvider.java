/*
 * Maps a list item's data and position to an item view type.
 */
package com.ixledor.gta.app.views;

public interface IListViewItemTypeProvider {
    int getItemType(Object data, int index);
    
}
