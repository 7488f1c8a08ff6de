/*
 * Supplies the view shown for a given list position.
 */
package com.rennonex.app.mvc.list;

import com.rennonex.app.mvc.IView;

public interface IListViewProvider {
    public IView getView(int index);
}
