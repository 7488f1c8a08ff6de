/*
 * Lays out a race rules popup. It draws a background image chosen by the race type taken from the
 * view, adds the title label, then adds an empty frame the full size of the background. That frame
 * is tagged with the content view id read from the view, so the rules content can be placed into
 * it later. The inset override keeps only the superclass's bottom inset and zeroes the other
 * three.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.states.StateRacesRules;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderRacesRules extends ViewBuilderDefaultPopupBase {

    @Override
    public void createPopupView(IFrameLayoutWidget backgroundWidget, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect haloBounds) {
        IWidgetFactory factory = getWidgetFactory();

        // The view must hold a Race.RaceType under this key, or the cast throws
        // ClassCastException.
        Race.RaceType raceType = (Race.RaceType) view.getProperty("property_racetype");
        RacesUseCases.createRaceTypeBackgroundImage(factory, backgroundWidget, raceType);

        addTitleLabel(StateRacesRules.LABEL_TITLE, null);

        // The content frame is created at the background's current size, so the background must
        // already be sized when this runs.
        IFrameLayoutWidget contentWidget = factory.createFrameLayout(backgroundWidget.getWidth(), backgroundWidget.getHeight());
        backgroundWidget.addView(contentWidget);
        contentWidget.setTag((Integer) view.getProperty("property_content_viewid"));
    }
    
    @Override
    protected Rect getContentInsets() {
        Rect insets = super.getContentInsets();
        // Only the bottom value comes from the superclass, so the content may reach the popup's
        // top and side edges.
        return new Rect(0, 0, 0, insets.bottom);
    }

}
