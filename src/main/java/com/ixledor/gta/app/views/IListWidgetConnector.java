/*
 * Lets list widgets attach and detach item views, look up list info by tag and report item clicks
 * with their tags.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.views.ViewComponentInfo;

public interface IListWidgetConnector {
    void connect(IView view, Object widgetView);
    void disconnect(IView view);
    ViewComponentInfo.ListInfo getListInfo(int tag);
    void onItemClick(int itemIndex, int... tags);
}
