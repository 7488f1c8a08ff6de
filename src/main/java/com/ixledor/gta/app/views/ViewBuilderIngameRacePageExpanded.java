/*
 * Builds the expanded race page: a trophy image chosen by race type, two stacked labels beside it,
 * and a scroll view holding a time-left label and a ranks frame tagged RACES_RANKS. createView
 * stores "propertyRaceType" in _raceType and then fills the labels from "propertyRace".
 * setViewProperty repeats that fill on the main thread whenever "propertyRace" changes. Both paths
 * find their widgets by tag.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerIngameRacePage;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

import java.util.Locale;

public class ViewBuilderIngameRacePageExpanded extends ViewBuilder {

    private static final int LABEL_RACE_EVENT_TYPE = Tag.getNext();
    private static final int LABEL_RACE_WIN_TYPE = Tag.getNext();

    /**
     * Set in createView and read by every later updateDisplayForRace call to choose the bottom
     * label's text.
     */
    private Race.RaceType _raceType;

    @Override
    public IViewWidget createView(final Object containerObject, final IView view, final State state,
            final IElementAnimationHolder aniHolder, WidgetRect frame) {

        IWidgetFactory factory = getWidgetFactory();
        ILayoutWidget root = factory.createFrameLayoutFromNativeView(containerObject);

        // The property must hold a Race.RaceType; a null value fails at name() just below.
        _raceType = (Race.RaceType) view.getProperty("propertyRaceType");

        // TROPHY IMAGE
        IImageViewWidget trophy = factory.createImageView("race_trophy_" + _raceType.name().toLowerCase(Locale.ROOT));
        root.addView(trophy);
        // The trophy sits 5% in from the top-left corner at 30% width and 12% height; for a
        // 400x800 root that is (20, 40) sized 120x96.
        trophy.setFrame(new WidgetRect(root.getWidth() * 0.05, root.getHeight() * 0.05, root.getWidth() * 0.3, root.getHeight() * 0.12));

        //WIN TYPE (TOP LABEL)
        ITextViewWidget winTypeLabel = factory.createTextView();
        root.addView(winTypeLabel);
        winTypeLabel.setTag(LABEL_RACE_WIN_TYPE);
        Styles.styleText(winTypeLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        // The label starts 5% of the width to the right of the trophy, is 55% wide and half the
        // trophy's height. With the example it is at (160, 40) sized 220x48.
        winTypeLabel.setFrame(new WidgetRect(trophy.getRight() + root.getWidth() * 0.05, trophy.getY(), root.getWidth() * 0.55, trophy.getHeight() * 0.5));
        winTypeLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        winTypeLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // EVENT TYPE (BOT LABEL)
        ITextViewWidget eventTypeLabel = factory.createTextView();
        root.addView(eventTypeLabel);
        eventTypeLabel.setTag(LABEL_RACE_EVENT_TYPE);
        Styles.styleText(eventTypeLabel, Styles.TextSize.LARGE, Styles.TextWeight.ITALIC);
        // Placed directly below the top label at the same size, so the two labels together fill
        // the trophy's height.
        eventTypeLabel.setFrame(new WidgetRect(winTypeLabel.getX(), winTypeLabel.getBottom(), winTypeLabel.getWidth(), winTypeLabel.getHeight()));
        eventTypeLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        eventTypeLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // RACES RANKS SCROLL VIEW
        IScrollViewWidget scrollView = factory.createScrollView(false);

        root.addView(scrollView);
        // The scroll view starts 2% of the root height below the trophy and fills the rest; with
        // the example, y = 136 + 16 = 152 and the height is 648.
        scrollView.setY(trophy.getBottom() + root.getHeight() * 0.02);
        scrollView.setSize(root.getWidth(), root.getHeight() - scrollView.getY());

        //TIME LEFT
        IAdvancedTextViewWidget textLabel = factory.createAdvancedTextView();
        scrollView.addView(textLabel);
        textLabel.setTag(ControllerIngameRacePage.LABEL_TIME_LEFT);
        Styles.styleText(textLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        textLabel.setFrame(new WidgetRect(root.getWidth() * 0.05, 0.0, root.getWidth() * 0.9, root.getHeight() * 0.06));
        textLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        textLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        textLabel.setLinkStyle(0xFF29F36D, false);

        // RANKS CONTAINER
        ILayoutWidget racesRanksLayout = factory.createFrameLayout(root.getWidth() * 0.9, root.getHeight() * 0.5);
        scrollView.addView(racesRanksLayout);
        racesRanksLayout.setTag(ComponentApp.Views.RACES_RANKS);
        // The ranks frame sits 5% of the root height below the time label and is inset by 5% of
        // the width, like that label.
        racesRanksLayout.setPosition(root.getWidth() * 0.05, textLabel.getBottom() + root.getHeight() * 0.05);

        updateDisplayForRace((Race)view.getProperty("propertyRace"),root);
        return root;
    }

    @Override
    public void setViewProperty(String key, Object value) {
        super.setViewProperty(key, value);
        // Only "propertyRace" triggers a refresh; other keys are only passed to the superclass.
        if ("propertyRace".equals(key)) {

            // widgets are updated on the main thread
            getAppContext().getScheduler().runInMainThread(new Runnable() {

                @Override
                public void run() {
                    // Reads getRoot() when the task runs; a null root makes the update return
                    // without effect.
                    updateDisplayForRace((Race) value, getRoot());
                }
            });
        }
    }

    /**
     * Finds its widgets by tag, so it serves both the root passed during createView and getRoot()
     * later. A null root, or any of the four widgets not found, makes it return with no change.
     * The bottom label gets the translated race type from _raceType, and the top label gets the
     * race's translated event type.
     */
    private void updateDisplayForRace(Race race, IViewWidget root) {
        if(root == null) {
            return;
        }

        ITextViewWidget eventTypeLabel = (ITextViewWidget) root.findByTag(LABEL_RACE_EVENT_TYPE);
        ITextViewWidget winTypeLabel = (ITextViewWidget) root.findByTag(LABEL_RACE_WIN_TYPE);
        ITextViewWidget timeLeftLabel = (ITextViewWidget) root.findByTag(ControllerIngameRacePage.LABEL_TIME_LEFT);
        ILayoutWidget racesRanksLayout = (ILayoutWidget) root.findByTag(ComponentApp.Views.RACES_RANKS);

        if(eventTypeLabel == null || winTypeLabel == null || timeLeftLabel == null || racesRanksLayout == null) {
            return;
        }

        boolean isReal = (race != null);

        // Set even when race is null, because the text comes from _raceType and not from the race.
        eventTypeLabel.setText(RacesUseCases.getTranslatedRaceType(getResources(), _raceType).toUpperCase());

        // The top label, the time-left label and the ranks frame are shown only for a non-null
        // race.
        winTypeLabel.setVisible(isReal);
        timeLeftLabel.setVisible(isReal);
        racesRanksLayout.setVisible(isReal);

        if(isReal) {
            winTypeLabel.setText(RacesUseCases.getTranslatedEventType(getResources(), race.eventType).toUpperCase());
        }
    }

}
