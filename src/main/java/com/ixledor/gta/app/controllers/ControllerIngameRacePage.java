/*
 * Shows the current race of one race type with a formatted "ends in" countdown and, in expanded
 * mode, a child rank list. initController sets the race and type properties and draws the initial
 * time from the race's end time. From in-transition completion until leave, the page is subscribed
 * to the races manager's event broker. Countdown events redraw the label, and update events
 * re-read the current race and redraw everything.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.RacesManager;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.RacesModel;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.SchedulerUseCases;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.AdvancedTextViewHelper;
import com.rennonex.broker.ISubscriber;

import java.util.Date;

public class ControllerIngameRacePage extends ComponentViewController<ComponentApp, AppContext> implements ISubscriber<RacesManager.RacesEvent> {

	public static final String PROPERTY_RACE = "propertyRace";
	public static final String PROPERTY_RACE_TYPE = "propertyRaceType";
    public static final int LABEL_TIME_LEFT = Tag.getNext();

    /**
     * Seconds value last written by a countdown event. SchedulerUseCases uses it to decide whether
     * a tick is worth redrawing.
     */
    private long _lastDisplayedTimeLeft;
    private final Race.RaceType _raceType;
    private final RacesModel _racesModel;
    private final ListControllerRaceRanks _currentRaceRankController;

    ControllerIngameRacePage(State parent, int viewTag, ComponentApp component, Race.RaceType raceType, RacesModel racesModel, boolean expandedMode) {
        super(parent, viewTag, component);
        _raceType = raceType;
        _racesModel = racesModel;
        // Built only in expanded mode, for the race that is current at construction time, and null
        // otherwise. initController adds it as a child only when it is present.
        _currentRaceRankController = !expandedMode ? null : new ListControllerRaceRanks(
        		getState(),
        		ComponentApp.Views.RACES_RANKS,
        		getComponent(),
        		getView(),
        		racesModel.getCurrentRace(raceType),
        		racesModel, component.getUserModel().getUserId(), true, 4, 4, true);
    }

    @Override
    public void initController() {
        super.initController();
        getView().addFormattedLabel(LABEL_TIME_LEFT, "");
        getView().setProperty(PROPERTY_RACE_TYPE, _raceType);
        updateDisplayForCurrentRace();
        ListControllerRaceRanks rankController = _currentRaceRankController;
        if (rankController != null) {
            addController(rankController);
        }
    }

    private void updateDisplayForCurrentRace() {
        final Race currentRace = _racesModel.getCurrentRace(_raceType);
        getView().setProperty(PROPERTY_RACE, currentRace);
        if (currentRace != null) {
            // Example: an end time 90,500 ms after now gives 90 seconds, because long division
            // truncates.
            updateRemainingTimeDisplay((currentRace.endTimeMillsecsUTC - (new Date()).getTime()) / 1000);
        } else {
            // With no current race the label is cleared.
            getLabelInterface().setText(LABEL_TIME_LEFT, "");
        }
    }

    private void updateRemainingTimeDisplay(long secsToGo) {
        // Wraps the upper-cased localized "ends in" text and the abbreviated duration in LinkColor
        // tags so the duration renders in that color. The unit strings are passed in pairs for
        // days, hours, minutes and seconds.
        getFormattedLabelInterface().setFormattedText(LABEL_TIME_LEFT,
                getString("loc_leaderboard_ends_in").toUpperCase() + " <" + AdvancedTextViewHelper.LinkColor.NAME + ">" +
                AppUseCases.getFormattedTimeWithAbbrevUnitsFromSeconds(secsToGo,
						getString("loc_days").toUpperCase(),
						getString("loc_day").toUpperCase(),
						getString("loc_hours_abbrev").toUpperCase(),
						getString("loc_hour_abbrev").toUpperCase(),
						getString("loc_minutes_abbrev").toUpperCase(),
						getString("loc_minute_abbrev").toUpperCase(),
						getString("loc_seconds_abbrev").toUpperCase(),
						getString("loc_second_abbrev").toUpperCase(), true, false, true) +
                "</" + AdvancedTextViewHelper.LinkColor.NAME + ">");
    }

    @Override
    public void onInTransitionComplete(int from, Object data) {
        super.onInTransitionComplete(from, data);
        // Subscribing only after the in-transition means no events are handled during the
        // transition; initController has already drawn the initial state.
        getContext().getRacesManager().getEventBroker().subscribe(this);
    }

    @Override
    public void onLeave(int to) {
        super.onLeave(to);
        // Paired with the subscribe above so events stop reaching the page once it leaves.
        getContext().getRacesManager().getEventBroker().unsubscribe(this);
    }

    @Override
    public void onNext(RacesManager.RacesEvent e) {
        // Countdown events count only when a current race exists and the event's race equals it;
        // countdowns for other races are ignored.
        Race race = _racesModel.getCurrentRace(_raceType);
        if ((race != null)) {
            if (e instanceof RacesManager.OnRacesCountdown) {
                RacesManager.OnRacesCountdown event = (RacesManager.OnRacesCountdown) e;
                // The check receives the remaining time in milliseconds together with the last
                // displayed value, and the label and that value change only when it passes.
                if (event.race.equals(race) && SchedulerUseCases.shouldScheduleUpdate(1000L * event.remainingTimeInseconds, _lastDisplayedTimeLeft, false)) {
                    updateRemainingTimeDisplay(event.remainingTimeInseconds);
                    _lastDisplayedTimeLeft = event.remainingTimeInseconds;
                }
            }
        }
        // Checked outside the race null check, so an update can fill the display even when no race
        // was current before.
        if (e instanceof RacesManager.OnRacesUpdated) {
            updateDisplayForCurrentRace();
        }
    }
};
