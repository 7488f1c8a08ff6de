/*
 * Drives a race ranking list view. Each refresh fetches display ranks for the current race from
 * the races model on the UI thread, then pushes the list and the score-animation and blending view
 * properties. A refresh happens on state enter, when a new race is set, and on matching races
 * events when subscribed. The current user's score from the previous refresh is kept, so an
 * event-driven refresh can flag a changed score for animation. A "no ranks yet" label shows only
 * when nothing usable came back, the race is active and the style is not the collapsed sidebar.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.RacesManager;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.RacesModel;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.list.ListValueProvider;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Predicate;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;
import com.rennonex.trex.ListOp;

import java.util.ArrayList;

public class ListControllerRaceRanks extends ComponentViewController<ComponentApp, AppContext> implements ISubscriber<RacesManager.RacesEvent> {
    public static final int LIST_RANKS = Tag.getNext();
    public static final int LABEL_CURRENTLY_NO_RANKS = Tag.getNext();
    public static final String PROPERTY_LIST_STYLE = "list style";
    /**
     * Style values are single bits, so they can be combined in one int and tested with a bitwise
     * and, as updateList does.
     */
    public final static int LIST_STYLE_LONG_RESULT = 0x01;
    public final static int LIST_STYLE_LONG_UPCOMING = 0x02;
    public final static int LIST_STYLE_SIDEBAR_EXPANDED = 0x04;
    public final static int LIST_STYLE_SIDEBAR_COLLAPSED = 0x08;
    public final static int ITEM_CURRENT_USER = 0x1000;
    public final static int ITEM_TOP_THREE = 0x2000;
    public final static int ITEM_HAS_GAP_SEPARATOR = 0x4000;
    public final static int ITEM_ANIMATE_USER_SCORE = 0x8000;

    public static final String PROPERTY_ANIMATE_USER_SCORE = "animate user score";
    public static final String PROPERTY_BLENDING_ENABLED = "blending enabled";
    public static final String PROPERTY_ON_LIST_SIZE_CHANGED_CALLBACK = "PROPERTY_ON_LIST_SIZE_CHANGED_CALLBACK";

    private final RacesModel _racesModel;
    private Race _race;
    /**
     * The current user's score seen on the previous refresh. It is 0 when the user was not in the
     * list or the race was just replaced.
     */
    private long _lastKnownPlayerScore;
    private final String _userid;
    private final int _maxNumListEntries;
    private final boolean _showAheadAndBehind;
    private int _listStyle;

    public ListControllerRaceRanks(final State parentState,
                                   final int viewId,
                                   final ComponentApp component,
                                   final IView parentView,
                                   final Race race,
                                   final RacesModel racesModel,
                                   final String userid,
                                   final boolean subscribeToRaceEvents,
                                   final int listStyle,
                                   final int maxNumListEntries,
                                   final boolean showAheadAndBehind) {
        super(parentState, viewId, component, parentView);

        _race = race;
        _racesModel = racesModel;
        _userid = userid;
        _maxNumListEntries = maxNumListEntries;
        _showAheadAndBehind = showAheadAndBehind;
        _listStyle = listStyle;

        getView().setProperty(PROPERTY_LIST_STYLE, listStyle);

        if (subscribeToRaceEvents) {
            // Registers this controller with the races event broker through a service kept in the
            // controller's enter/leave scope, so onNext only receives events while that scope
            // holds it.
            Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(new BrokerSubscriptionService<>(getContext().getRacesManager().getEventBroker(), this));
        }
    }

    /**
     * The callback is only stored on the view as a property; nothing in this controller invokes
     * it.
     */
    public void setCallback(Callback<Double> callback) {
        getView().setProperty(PROPERTY_ON_LIST_SIZE_CHANGED_CALLBACK, callback);
    }

    @Override
    public void initController() {
        super.initController();
        final IView view = getView();
        view.addList(LIST_RANKS, false, "ranks");
        view.addLabel(LABEL_CURRENTLY_NO_RANKS, getString("loc_leaderboard_scores_in_preparation"));
    }

    @Override
    public void onEnter(final int from, final Object transition) {
        super.onEnter(from, transition);
        // Entering refreshes without blending, so the score is never animated on entry.
        updateList(false);
    }

    private void updateList(final boolean isBlendingEnabled) {
        // The race is captured here so the deferred UI-thread work uses the race current at call
        // time, even if setNewRace replaces _race before it runs.
        final Race aRace = _race;
        if (aRace != null) {

            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    ListValueProvider rankList = ListValueProvider.from(_racesModel.getDisplayRanks(aRace.id, _maxNumListEntries, _userid, getString("loc_leaderboard_ranks_current_user"), _showAheadAndBehind));
                    // Picks the first entry flagged as the current user. It may be null when the
                    // user is not among the returned ranks, as the checks below allow.
                    Race.RankEntryPlayerInfo playerInfo = (Race.RankEntryPlayerInfo) ListOp.of(rankList).filter(new Predicate<Race.RankEntryPlayerInfo>() {
                        @Override
                        public boolean test(Race.RankEntryPlayerInfo obj) {
                            return obj.isCurrentUser;
                        }
                    }).first();
                    // Animation needs blending plus a changed score. For example, a previous score
                    // of 1200 and an event refresh with 1500 gives true, while a refresh from
                    // onEnter always gives false.
                    boolean animateUserScore = (isBlendingEnabled && playerInfo != null && playerInfo.score != _lastKnownPlayerScore);
                    _lastKnownPlayerScore = (playerInfo != null) ? playerInfo.score : 0;


                    // update properties
                    getView().setProperty(PROPERTY_ANIMATE_USER_SCORE, animateUserScore);
                    getView().setProperty(PROPERTY_BLENDING_ENABLED, isBlendingEnabled);
                    // update list
                    boolean hasRanks = ((_listStyle & LIST_STYLE_LONG_UPCOMING) > 0) || (rankList.getObjectCount() > 0 && ((Race.RankEntryPlayerInfo) rankList.get(0)).maskedNickname != null && !((Race.RankEntryPlayerInfo) rankList.get(0)).maskedNickname.isEmpty());
                    getView().getListInterface().updateListValues(LIST_RANKS, hasRanks ? rankList : ListValueProvider.from(new ArrayList<Race.RankEntryPlayerInfo>()));
                    // update label visibility
                    boolean isSidebarMode = ((_listStyle & LIST_STYLE_SIDEBAR_COLLAPSED) > 0);
                    // Example: an active race with no usable ranks in the long result style shows
                    // the label, but the same race in the collapsed sidebar style does not.
                    getLabelInterface().setVisible(LABEL_CURRENTLY_NO_RANKS, !hasRanks && aRace.isActive() && !isSidebarMode);
                }
            });
        } else {
            // Without a race, the list is cleared and the label hidden right away rather than
            // through the UI-thread runnable.
            getListInterface().updateListValues(LIST_RANKS, ListValueProvider.from(new ArrayList<Race.RankEntryPlayerInfo>()));
            getLabelInterface().setVisible(LABEL_CURRENTLY_NO_RANKS, false);
        }
    }

    @Override
    public void onNext(RacesManager.RacesEvent event) {
        // Only ahead/behind and top-ten events trigger a refresh; both are read as events that
        // carry a race.
        if (event instanceof RacesManager.OnRacesAheadBehind || event instanceof RacesManager.OnRacesTopTen) {
            Race eventRace = ((RacesManager.RacesEventWithRace) event).race;
            // Event refreshes use blending, so a changed user score can be animated.
            if (_race != null && _race.equals(eventRace)) {
                updateList(true);
            }
        }
    }

    /**
     * Resets the remembered score so the new race's score is not compared with the old race's,
     * then refreshes without animation.
     */
    void setNewRace(final Race race) {
        _race = race;
        _lastKnownPlayerScore = 0;
        updateList(false);
    }

}
