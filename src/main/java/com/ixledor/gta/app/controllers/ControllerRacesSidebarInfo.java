/*
 * Drives the race information panel in the game sidebar for the game currently open: a race
 * description, a start or end timer, the minimum bet, remaining spins, a win streak, and an
 * embedded restrictions panel. It listens to the races manager broker, the game state broker, and
 * the user model's "level" and "vipStatus" keys through services registered on its scope.
 * onNewRaceType stores the selected race type and refreshes every element; later events refresh
 * only the elements they affect. Each refresh first resolves the race to show under _syncObject,
 * then calls the synchronized update methods, which lock on the instance itself.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.RacesManager;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.RacesModel;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.ixledor.gta.app.usecases.SchedulerUseCases;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.label.IFormattedLabel;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.IDateTimeFormatter;
import com.rennonex.async.CancelableRunnable;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Callback;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;
import com.rennonex.services.ModelObserverService;
import com.rennonex.util.DateTimeUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class ControllerRacesSidebarInfo extends ComponentViewController<ComponentApp, AppContext> implements ISubscriber<Object>, IObserver
{
    /**
     * Ids come from Tag.getNext() when the class loads and name the view elements this controller
     * creates in initController.
     */
    static final public int LABEL_DESC = Tag.getNext();
    static final public int LABEL_ERROR = Tag.getNext();
    static final public int LABEL_GAME_THUMBS = Tag.getNext();
    static final public int LABEL_TIMER_DESC = Tag.getNext();
    static final public int LABEL_TIME_LEFT = Tag.getNext();
    static final public int LABEL_MINIMUM_BET = Tag.getNext();
    static final public int LABEL_LIMIT_SPINS = Tag.getNext();
    static final public int LABEL_WIN_STREAK_DESC = Tag.getNext();
    static final public int VALUE_SELECTOR_WIN_STREAK = Tag.getNext();

    /**
     * Keys the view reads through setProperty; the controller only sets values and never reads
     * them back.
     */
    static final public String PROPERTY_UPDATE_CALLBACK = "property_update_callback";
    static final public String PROPERTY_SHOW_ERROR_ICON = "property_show_error_icon";
    static final public String PROPERTY_SHOW_RESTRICTIONS = "property_show_restrictions";
    static final public String PROPERTY_CENTER_TIME_LABELS = "property_center_timeLabels";
    static final public String PROPERTY_UPDATE_SPINS_LIMIT_FONT_COLOR = "property_update_spins_limit_font_color";
    static final public String PROPERTY_UPDATE_MAIN_LAYOUT = "property_update_main_layout";

    /**
     * Guards _raceType and the race lookup. It is a different lock from the one the synchronized
     * update methods use.
     */
    private final Object _syncObject = new Object();

    private final UserModel _userModel;
    private final Game _game;

    private final RacesModel _racesModel;

    private final boolean _expanded;
    private final String _daySingular;
    private final String _dayPlural;
    private final String _minBetText;

    /**
     * Last remaining time shown for an active race, passed to SchedulerUseCases to decide whether
     * a countdown tick needs a redraw; null until the first active-race update.
     */
    private Long _lastRemainingTimeInSeconds;

    private ControllerRacesRestrictions _restrictionsController;

    /**
     * Stays null until onNewRaceType is called; the description text falls back to Flash while it
     * is null.
     */
    private Race.RaceType _raceType;


    /**
     * aState must be a StateGameBase, because its event broker is reached through a cast that
     * throws ClassCastException otherwise. The expanded flag picks long or abbreviated texts.
     */
    ControllerRacesSidebarInfo(State aState, int aComponentId, ComponentApp aComp, boolean expanded, Callback<Double> callback)
    {
        super(aState, aComponentId, aComp);

        _userModel = aComp.getUserModel();
        _racesModel = aComp.getModels().getRacesModel();
        _game = aComp.getModels().getCurrentGameModel().getGame();

        _expanded = expanded;
        // Only stored on the view; nothing in this controller invokes the callback.
        _view.setProperty(PROPERTY_UPDATE_CALLBACK, callback);

        // All four services are registered on one EnterLeave scope of this controller: two broker
        // subscriptions, and two observers of the user model for the "level" and "vipStatus" keys.
        Scope.in(this, Scope.ControllerScopeType.EnterLeave)
                .addService(new BrokerSubscriptionService<>(getContext().getRacesManager().getEventBroker(), this))
                .addService(new ModelObserverService(getComponent().getUserModel(), this, "level"))
                .addService(new ModelObserverService(getComponent().getUserModel(), this, "vipStatus"))
                .addService(new BrokerSubscriptionService<>(((StateGameBase) aState).getEventBroker(), this))
        ;

        // In the collapsed sidebar both day texts use the same abbreviation, so 1 day and 3 days
        // get the same suffix.
        _daySingular = getString(expanded ? "loc_day" : "loc_day_abbr").toUpperCase();
        _dayPlural = getString(expanded ? "loc_days" : "loc_day_abbr").toUpperCase();

        _minBetText = getString(expanded ? "loc_leaderboard_min_bet_not_reached" : "loc_leaderboard_min_bet").toUpperCase();
    }


    /**
     * Creates every element hidden, with the error label as the only preset text; content appears
     * only once an update method runs.
     */
    @Override
    public void initController()
    {
        super.initController();

        // Init views
        {
            _view.addLabel(LABEL_DESC, null);
            _view.addLabel(LABEL_ERROR, getString("loc_races_not_available"));
            _view.addLabel(LABEL_GAME_THUMBS, null);
            _view.addLabel(LABEL_TIMER_DESC, null);
            _view.addLabel(LABEL_TIME_LEFT, null);
            _view.addLabel(LABEL_WIN_STREAK_DESC, null);

            _view.addFormattedLabel(LABEL_MINIMUM_BET, null);
            _view.addFormattedLabel(LABEL_LIMIT_SPINS, null);

            _view.addValueSelector(VALUE_SELECTOR_WIN_STREAK);
            // The win streak selector accepts values from 0 to 5 in steps of 1.
            getValueSelectorInterface().setValueRange(VALUE_SELECTOR_WIN_STREAK, 0, 5, 1);

            //Controller races restrictions
            _restrictionsController = new ControllerRacesRestrictions(getState(), ComponentApp.Views.RACES_RESTRICTIONS, getComponent(), getView(), true,
                    _expanded ? ControllerRacesRestrictions.Environment.SidebarExpanded : ControllerRacesRestrictions.Environment.SidebarCollapsed);
            // The restrictions panel calls this runnable, wrapped in a CancelableRunnable bound to
            // this controller, to make the view re-lay out the main layout.
            _restrictionsController.setCallback(new CancelableRunnable(this, new Runnable()
            {
                @Override
                public void run()
                {
                    getView().setProperty(PROPERTY_UPDATE_MAIN_LAYOUT, true);
                }
            }));
            addController(_restrictionsController);

            //Hide labels
            getFormattedLabelInterface().setVisible(LABEL_MINIMUM_BET, false);
            getFormattedLabelInterface().setVisible(LABEL_LIMIT_SPINS, false);

            getLabelInterface().setVisible(LABEL_ERROR, false);
            getLabelInterface().setVisible(LABEL_DESC, false);
            getLabelInterface().setVisible(LABEL_GAME_THUMBS, false);
            getLabelInterface().setVisible(LABEL_TIMER_DESC, false);
            getLabelInterface().setVisible(LABEL_TIME_LEFT, false);
            getLabelInterface().setVisible(LABEL_WIN_STREAK_DESC, false);

            getValueSelectorInterface().setVisible(VALUE_SELECTOR_WIN_STREAK, false);
            _view.setProperty(PROPERTY_SHOW_ERROR_ICON, false);

            _view.setProperty(PROPERTY_SHOW_RESTRICTIONS, false);
            _view.setProperty(PROPERTY_CENTER_TIME_LABELS, false);
        }
    }


    /**
     * Picks texts by race state. With no race, only the "no race" description is set. With an
     * active race the timer caption is set only when expanded and the game takes part. If the game
     * is not in the race, the description and the slot count are set. With an upcoming race, the
     * start caption is set and the description depends on participation. A race that is neither
     * active nor upcoming leaves all three texts null, so they are hidden.
     */
    private synchronized void updateRaceDescriptionLabels(final Race race)
    {
        final IResources resources = getContext().getResources();

        final boolean gameParticipating = (race != null && race.containsGame(_game));

        // Fills the {race_type} parameter shared by every description string, using Flash when no
        // type has been chosen yet.
        Hashtable<String, String> params = new Hashtable<String, String>()
        {
            {
                put("race_type", RacesUseCases.getTranslatedRaceType(resources, _raceType != null ? _raceType : Race.RaceType.Flash));
            }
        };

        String labelDesc = null;
        String labelTimerDesc = null;
        String labelGameSlots = null;

        final ILabel labelInterface = getLabelInterface();

        boolean useRestrictions = false;
        if (race == null)
        {
            labelDesc = resources.getString("loc_leaderboard_no_race_available_sidebar", params).toUpperCase();
        }
        else if (race.isActive())
        {
            labelTimerDesc = (_expanded && gameParticipating) ? getString("loc_leaderboard_ends_in").toUpperCase() : null;

            if (!gameParticipating)
            {
                labelDesc = resources.getString("loc_leaderoard_game_not_participating", params).toUpperCase();

                // Counts the race's game ids; for example 12 ids give the slot caption followed by
                // " (12)", and null ids give "(0)".
                int nSlots = (race.gameIds != null) ? race.gameIds.size() : 0;
                labelGameSlots = getString("loc_leaderboard_playable_slots").toUpperCase() + " (" + nSlots + ")";

                // Game thumbs text is written only in this branch. In other cases the old text
                // stays, but the label is hidden below.
                labelInterface.setText(LABEL_GAME_THUMBS, labelGameSlots.toUpperCase());
            }

            // Restrictions are checked only for an active race, and the panel is filled before its
            // visibility property is set.
            useRestrictions = showRestrictions(race);
            if (useRestrictions)
            {
                _restrictionsController.updateUserInterface(race);
            }
        }
        else if (race.isUpcoming())
        {
            labelTimerDesc = getString("loc_leaderboard_start").toUpperCase();
            labelDesc = resources.getString(gameParticipating ? "loc_leaderboard_game_in_next_race" : "loc_leaderboard_no_race_available_sidebar", params).toUpperCase();
        }

        labelInterface.setText(LABEL_DESC, labelDesc);
        // Description appears only in the expanded sidebar, even when text was computed.
        labelInterface.setVisible(LABEL_DESC, labelDesc != null && _expanded);

        labelInterface.setVisible(LABEL_GAME_THUMBS, labelGameSlots != null);

        labelInterface.setText(LABEL_TIMER_DESC, labelTimerDesc);
        labelInterface.setVisible(LABEL_TIMER_DESC, labelTimerDesc != null);

        getView().setProperty(PROPERTY_SHOW_RESTRICTIONS, useRestrictions);
    }


    /**
     * True when the player misses the race's XP level or its VIP status; either one shows the
     * restrictions panel.
     */
    private boolean showRestrictions(Race race)
    {
        return showXpRestrictions(race) || showVipRestrictions(race);
    }


    /**
     * Applies only to an active race that includes this game and has a minimum level above 0, when
     * the user does not reach that level.
     */
    private boolean showXpRestrictions(Race race)
    {
        return (race != null
                && race.containsGame(_game)
                && race.isActive()
                && race.minimumLevel > 0 && !RacesUseCases.hasRequiredXpLevel(race, getComponent().getUserModel()));
    }


    /**
     * VIP check mirrors the XP one. A minimum status of VIPLevel.NONE or below never restricts.
     */
    private boolean showVipRestrictions(Race race)
    {
        return (race != null
                && race.containsGame(_game)
                && race.isActive()
                && VIPLevel.NONE.smallerThan(race.minimumVipStatus) && !RacesUseCases.hasRequiredVipLevel(race, getComponent().getUserModel()));
    }


    /**
     * Reads the race's "MaxSpins" score setting and subtracts the user's spin counter. For
     * example, "50" with 12 spins gives 38, shown as the spins caption plus 38 when expanded, or
     * as "38" when collapsed. A user without rank info counts as 0 spins. The label is visible
     * only when a numeric limit was found for an active race that contains this game.
     */
    private synchronized void updateSpinLimitLabel(Race race)
    {
        final IFormattedLabel formattedLabelInterface = getFormattedLabelInterface();

        final boolean raceAvailable = (race != null && race.isActive());
        final boolean gameParticipating = (race != null && race.containsGame(_game));

        String labelLimitSpins = null;

        Long maxSpins = null;
        Long remainingSpinsCount = null;
        Race.RankEntryPlayerInfo playerInfo = null;

        if (raceAvailable && gameParticipating)
        {
            for (Race.ScoreSetting scoreSetting : race.scoreSettings)
            {
                if ("MaxSpins".equals(scoreSetting.name) && scoreSetting.value != null)
                {
                    try
                    {
                        maxSpins = Long.valueOf(scoreSetting.value);
                    }
                    catch (NumberFormatException e)
                    {
                        maxSpins = null;
                    }

                    // Only the first "MaxSpins" entry is used, even if its value could not be
                    // parsed.
                    break;
                }
            }

            UserModel userModel = getComponent().getUserModel();
            playerInfo = race.getUserInfo(userModel.getUserId());

            if (maxSpins != null)
            {
                long playerSpinCount = (playerInfo != null) ? playerInfo.spinCounter : 0;
                remainingSpinsCount = maxSpins - playerSpinCount;
            }

            if (remainingSpinsCount != null)
            {
                labelLimitSpins = _expanded ? (getString("loc_leaderboard_spins").toUpperCase() + " " + remainingSpinsCount) : String.valueOf(remainingSpinsCount);
            }

            // Remaining count, or null when there is no limit, is passed to the view to pick the
            // label color.
            getView().setProperty(PROPERTY_UPDATE_SPINS_LIMIT_FONT_COLOR, remainingSpinsCount);
            formattedLabelInterface.setFormattedText(LABEL_LIMIT_SPINS, labelLimitSpins);
        }


        formattedLabelInterface.setVisible(LABEL_LIMIT_SPINS, maxSpins != null);
    }


    /**
     * Minimum bet is the race multiplier times the user's default bet, truncated to a long. For
     * example, 2.5 times 20 gives 50: a bet of 40 shows "50" and the min-bet text on two lines,
     * while a bet of 50 hides the label because 50 is not greater than 50. A null multiplier gives
     * 0, which never shows. A bet of 0 also hides the label.
     */
    private synchronized void updateMinBetLabel(Race race, long betAmount)
    {
        final boolean raceAvailable = (race != null && race.isActive());
        final boolean gameParticipating = (race != null && race.containsGame(_game));
        // Min bet is hidden while the restrictions panel is shown.
        final boolean eligible = !showRestrictions(race);

        boolean showMinBet = (raceAvailable && gameParticipating && betAmount > 0 && eligible);

        if (showMinBet)
        {
            FunMoneyHelper helper = getContext().getFunMoneyHelper();

            // Default bet is truncated to an int before the multiplier is applied, and a null
            // default bet counts as 0.
            int currentBet = _userModel.getDefaultBetValue() != null ? _userModel.getDefaultBetValue().intValue() : 0;
            long minBet = race.minimumBetMultiplier != null ? (long) (race.minimumBetMultiplier * currentBet) : 0L;

            showMinBet = minBet > betAmount;

            String betText = helper.formatNumber(minBet, false);
            String labelMinBet = String.format("%s\n%s", betText, _minBetText);
            getFormattedLabelInterface().setFormattedText(LABEL_MINIMUM_BET, labelMinBet);
        }

        getFormattedLabelInterface().setVisible(LABEL_MINIMUM_BET, showMinBet);
    }


    /**
     * Shown only for WinStreak and WinXStreak events of an active race that includes this game.
     * The expanded sidebar shows the translated event type, the collapsed one shows a count such
     * as "3x". The selector gets the same count, or 0 when the user has no rank info.
     */
    private synchronized void updateWinStreakElements(Race race)
    {
        boolean raceAvailable = (race != null && race.isActive());
        boolean gameParticipating = (race != null && race.containsGame(_game));

        boolean showWinStreak = raceAvailable
                && gameParticipating
                && (Race.EventType.WinStreak.equals(race.eventType) || Race.EventType.WinXStreak.equals(race.eventType));

        if (showWinStreak)
        {
            Race.RankEntryPlayerInfo playerInfo = race.getUserInfo(getComponent().getUserModel().getUserId());
            int streak = playerInfo != null ? playerInfo.winStreakCounter : 0;

            String labelWinStreakDesc = _expanded ? RacesUseCases.getTranslatedEventType(getContext().getResources(), race.eventType).toUpperCase() : streak + "x";

            getLabelInterface().setText(LABEL_WIN_STREAK_DESC, labelWinStreakDesc);
            getValueSelectorInterface().setValue(VALUE_SELECTOR_WIN_STREAK, streak);
        }

        getLabelInterface().setVisible(LABEL_WIN_STREAK_DESC, showWinStreak);
        getValueSelectorInterface().setVisible(VALUE_SELECTOR_WIN_STREAK, showWinStreak);
    }


    /**
     * A negative remaining time means "compute it from the race end time". For example, an end
     * 90,500 ms away gives 90 seconds through integer division. An upcoming race shows its start
     * date and time in short format instead.
     */
    private synchronized void updateTimeLeftLabel(Race race, long remainingTimeInSeconds)
    {
        String labelTimeLeft = null;
        boolean upcomingRace = false;
        if (race != null && race.isActive())
        {
            if (remainingTimeInSeconds < 0)
                remainingTimeInSeconds = (race.endTimeMillsecsUTC - System.currentTimeMillis()) / 1000;

            labelTimeLeft = AppUseCases.getFormattedTimeWithDaysFromSeconds(remainingTimeInSeconds, _daySingular, _dayPlural, false);
            // Saved even when the label stays hidden, so later countdown throttling compares
            // against this value.
            _lastRemainingTimeInSeconds = remainingTimeInSeconds;
        }
        else if (race != null && race.isUpcoming())
        {
            upcomingRace = true;
            labelTimeLeft = DateTimeUtil.getFormattedDateAndTimeString( //
                    new Date(race.startTimeMillsecsUTC), //
                    IDateTimeFormatter.Format.SHORT, IDateTimeFormatter.Format.SHORT //
            );
        }

        boolean raceAvailable = (race != null && race.isActive());
        boolean gameParticipating = (race != null && race.containsGame(_game));
        // Visible for an active race that includes this game, or for any upcoming race; an active
        // race this game is not in keeps the label hidden.
        boolean showLabelTimeLeft = (race != null && ((raceAvailable && gameParticipating) || race.isUpcoming()));

        ILabel labelInterface = getLabelInterface();
        labelInterface.setText(LABEL_TIME_LEFT, labelTimeLeft);
        labelInterface.setVisible(LABEL_TIME_LEFT, showLabelTimeLeft);

        // Time labels are centered only for an upcoming race in the expanded sidebar.
        getView().setProperty(PROPERTY_CENTER_TIME_LABELS, upcomingRace && _expanded);
    }


    /**
     * Stores the type and resolves the race under the lock, then runs all five updates outside it.
     * Passing -1 makes the time label compute the remaining time from the end time.
     */
    public void onNewRaceType(Race.RaceType aRaceType)
    {
        Race currentRace;
        synchronized (_syncObject)
        {
            _raceType = aRaceType;
            currentRace = getProperRace(_raceType);
        }

        updateRaceDescriptionLabels(currentRace);
        updateTimeLeftLabel(currentRace, -1);
        updateMinBetLabel(currentRace, getCurrentBet());
        updateWinStreakElements(currentRace);
        updateSpinLimitLabel(currentRace);
    }


    /**
     * Reads the game's current bet from its analytics. Returns 0 when the state is not a game
     * state, when there is no game interface, or when no bet is set; fractions are dropped by
     * longValue.
     */
    private long getCurrentBet()
    {
        State state = getState();
        GameInterfaceBase gameInterface = null;
        if (state instanceof StateGameBase)
            gameInterface = ((StateGameBase) state).getGameInterface();

        Double betAmount = null;
        if (gameInterface != null)
            betAmount = gameInterface.getGameAnalytics().getGameStateReflector().currentBet;

        return betAmount != null ? betAmount.longValue() : 0L;
    }


    /**
     * Prefers the active race of the type and otherwise takes the first upcoming one, or returns
     * null. The upcoming lookup reads _raceType, but every caller passes _raceType, so both
     * lookups use the same type.
     */
    private Race getProperRace(Race.RaceType aType)
    {
        Race currentRace = _racesModel.getCurrentRace(aType);
        if (currentRace != null)
            return currentRace;

        List<Race> upcomingRaces = _racesModel.getUpcomingRaces(_raceType, 1);

        boolean hasUpcomingRaces = upcomingRaces != null && !upcomingRaces.isEmpty();
        if (hasUpcomingRaces)
        {
            return upcomingRaces.get(0);
        }

        return null;
    }


    /**
     * Both brokers deliver here. The casts select the private overloads at compile time, and other
     * event types are ignored.
     */
    @Override
    public void onNext(Object obj)
    {
        if (obj instanceof RacesManager.RacesEvent)
            onNext((RacesManager.RacesEvent) obj);
        else if (obj instanceof StateGameBase.GameEvent)
            onNext((StateGameBase.GameEvent) obj);
    }


    /**
     * A countdown event redraws only the time label, and only when it is for the race being shown,
     * that race is active, and the scheduler decides the change is worth a redraw. A races update
     * refreshes everything. Ahead/behind and top-ten events carry their own race and refresh only
     * the streak and spins, provided that race matches the selected type, is active, and includes
     * this game.
     */
    private void onNext(RacesManager.RacesEvent aEvent)
    {
        Race currentRace;
        synchronized (_syncObject)
        {
            currentRace = getProperRace(_raceType);
        }

        if (currentRace != null && currentRace.isActive() && aEvent instanceof RacesManager.OnRacesCountdown)
        {
            RacesManager.OnRacesCountdown countdownEvent = (RacesManager.OnRacesCountdown) aEvent;

            if (countdownEvent.race.equals(currentRace))
            {
                long remainingTimeInseconds = countdownEvent.remainingTimeInseconds;
                // Scheduler takes milliseconds, so 75 seconds becomes 75,000.
                long remainingTimeInMillis = remainingTimeInseconds * 1000;

                if (SchedulerUseCases.shouldScheduleUpdate(remainingTimeInMillis, _lastRemainingTimeInSeconds, false))
                {
                    updateTimeLeftLabel(currentRace, remainingTimeInseconds);
                }
            }
        }
        else if (aEvent instanceof RacesManager.OnRacesUpdated)
        {
            updateRaceDescriptionLabels(currentRace);
            updateTimeLeftLabel(currentRace, -1);
            updateMinBetLabel(currentRace, getCurrentBet());
            updateWinStreakElements(currentRace);
            updateSpinLimitLabel(currentRace);
        }
        else if (aEvent instanceof RacesManager.OnRacesAheadBehind || aEvent instanceof RacesManager.OnRacesTopTen)
        {
            // Both event types are expected to be RacesEventWithRace; otherwise this cast throws.
            Race race = ((RacesManager.RacesEventWithRace) aEvent).race;
            boolean validForWinStreakUpdate = race != null

                    && race.raceType.equals(_raceType)
                    && race.isActive()
                    && race.containsGame(_game);

            if (validForWinStreakUpdate)
            {
                updateWinStreakElements(race);
                updateSpinLimitLabel(race);
            }
        }
    }


    /**
     * Bet changes update only the min-bet label, using the bet carried by the event rather than
     * asking the game interface.
     */
    private void onNext(StateGameBase.GameEvent aEvent)
    {
        if (aEvent instanceof StateGameBase.UpdatedBetEvent)
        {
            Race race;
            synchronized (_syncObject)
            {
                race = getProperRace(_raceType);
            }

            updateMinBetLabel(race, ((StateGameBase.UpdatedBetEvent) aEvent).bet);
        }
    }


    /**
     * A change to level or VIP status can add or remove a restriction. The panel visibility and
     * the min-bet label, whose eligibility depends on restrictions, are recomputed; the
     * description labels are not.
     */
    @Override
    public void notifyChanges(Model aModel, Set<String> keys)
    {
        if (aModel instanceof UserModel)
        {
            if (keys.contains("level") || keys.contains("vipStatus"))
            {
                Race race;
                synchronized (_syncObject)
                {
                    race = getProperRace(_raceType);
                }

                boolean xpRestricted = showXpRestrictions(race);
                boolean vipRestricted = showVipRestrictions(race);
                boolean showRestrictions = xpRestricted || vipRestricted;
                // Panel contents are filled only when it will be shown; otherwise it is just
                // hidden.
                if (showRestrictions)
                {
                    _restrictionsController.updateUserInterface(race);
                }

                getView().setProperty(PROPERTY_SHOW_RESTRICTIONS, showRestrictions);

                updateMinBetLabel(race, getCurrentBet());
            }
        }
    }
}
