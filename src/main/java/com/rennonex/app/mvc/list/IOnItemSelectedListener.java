/*
 * Callback that receives the chosen index plus the whole current set of selected indices.
 */
package com.rennonex.app.mvc.list;

public interface IOnItemSelectedListener {
    public void onItemsSelected(int index, int[] selectedIndices);
}
