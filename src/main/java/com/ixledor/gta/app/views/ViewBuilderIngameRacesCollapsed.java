/*
 * Wraps the native container in a frame layout and adds one 1x1 frame per entry of the
 * "propertyAvailablePages" map, each tagged with its page's tag so other code can find it. A null
 * or empty map returns the empty root.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerIngameRaces;
import com.ixledor.gta.app.models.Race;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

import java.util.HashMap;

public class ViewBuilderIngameRacesCollapsed extends ViewBuilder {

	@Override
	public IViewWidget createView(final Object containerObject, final IView view, final State state,
			final IElementAnimationHolder aniHolder, WidgetRect frame) {

        IWidgetFactory factory = getWidgetFactory();
        ILayoutWidget root = factory.createFrameLayoutFromNativeView(containerObject);

        // The property must be a HashMap, or the cast fails.
        HashMap<Race.RaceType, ControllerIngameRaces.Page> pagesMap = (HashMap<Race.RaceType, ControllerIngameRaces.Page>) view.getProperty("propertyAvailablePages");
        if(pagesMap == null || pagesMap.size() == 0) {
            return root;
        }

        // one placeholder view per page, tagged with the page's tag
        for (Race.RaceType raceType : pagesMap.keySet()) {
            ControllerIngameRaces.Page page = pagesMap.get(raceType);

            // Children are added in HashMap key order, which does not follow the race types'
            // declaration order.
            IFrameLayoutWidget pageView = factory.createFrameLayout(1.0f, 1.0f);
            root.addView(pageView);
            pageView.setTag(page.getTag());
        }

		return root;
	}

}
