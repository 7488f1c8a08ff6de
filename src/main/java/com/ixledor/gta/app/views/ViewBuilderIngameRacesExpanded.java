/*
 * Builds the expanded races view as a paged scroll view holding one full-size frame per available
 * page, placed side by side and tagged with each page's tag. A null or empty map returns the empty
 * root.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerIngameRaces;
import com.ixledor.gta.app.models.Race;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ViewBuilderIngameRacesExpanded extends ViewBuilder {

    /**
     * Built once when the class loads, with one fresh tag for each entry of RACES_TABS at that
     * moment.
     */
    private static final List<Integer> CHECK_BOXES = new Vector<Integer>(){ {
        for (int i=0; i< ComponentApp.Views.RACES_TABS.size(); i++) {
            add(Tag.getNext());
        }
    }};

	@Override
	public IViewWidget createView(final Object containerObject, final IView view, final State state,
			final IElementAnimationHolder aniHolder, WidgetRect frame) {

        IWidgetFactory factory = getWidgetFactory();
        ILayoutWidget root = factory.createFrameLayoutFromNativeView(containerObject);

        HashMap<Race.RaceType, ControllerIngameRaces.Page> pagesMap = (HashMap<Race.RaceType, ControllerIngameRaces.Page>) view.getProperty("propertyAvailablePages");
        if(pagesMap == null || pagesMap.size() == 0) {
            return root;
        }

        // pages ordered by race type ordinal
        ControllerIngameRaces.Page[] pagesUnsortedArray = new ControllerIngameRaces.Page[pagesMap.size()];
        int pageIndex = 0;
        // Walking RaceType.values() puts the pages in declaration order whatever the HashMap order
        // is; for example, pages for the second and fourth race types land at indices 0 and 1.
        for (Race.RaceType raceType : Race.RaceType.values()) {
            if (pagesMap.containsKey(raceType)) {
                pagesUnsortedArray[pageIndex++] = pagesMap.get(raceType);
            }
        }

        IScrollViewWidget pageScrollView = factory.createScrollView(true);
        root.addView(pageScrollView);

        pageScrollView.setSize(root.getWidth(), root.getHeight());

        for (int i=0; i<pagesUnsortedArray.length; i++) {
            ControllerIngameRaces.Page page = pagesUnsortedArray[i];

            IFrameLayoutWidget pageView = factory.createFrameLayout(pageScrollView.getWidth(), pageScrollView.getHeight());
            pageScrollView.addView(pageView);
            // Page i starts at i times the scroll width, so a width of 360 places pages at 0, 360
            // and 720.
            pageView.setX(pageScrollView.getWidth() * i);
            pageView.setTag(page.getTag());
        }

        // The content size is adjusted only after every page is added, so it covers all of them
        // before paging is turned on.
        pageScrollView.adjustContentSize();
        pageScrollView.setPagedScrolling(true);

        return root;
	}

}
