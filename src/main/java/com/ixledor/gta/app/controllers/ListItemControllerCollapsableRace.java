/*
 * Renders one race as a collapsible row. It holds a toggle button and a label naming how many top
 * players win. For races not yet ended it adds a restrictions child, and for every race a
 * four-entry ranks child that does not listen to race events. The view is told whether to show
 * locked or ranks content. Expansion state lives in a Pair kept as a view property: the first
 * value flips on each toggle click and the second carries the runnable supplied by the owner.
 * Start and end times are compared with the clock once, in initController.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.RacesModel;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.types.Pair;

public class ListItemControllerCollapsableRace extends ComponentViewController<ComponentApp, AppContext> implements IOnClickListener {


    public static final String PROPERTY_SHOW_DETAILS = "show details";

    public static final String PROPERTY_CONTENT_TYPE = "content type";
    public static final int BUTTON_TOGGLE_COLLAPSE = Tag.getNext();
    public static final int LABEL_PARTICIPATING_PLAYERS = Tag.getNext();

    public static final int CONTENT_TYPE_LOCKED = Tag.getNext();
    public static final int CONTENT_TYPE_RANKS = Tag.getNext();

    private final Race _race;
    private ControllerRacesRestrictions _controllerRaceRestricions;
    private final RacesModel _racesModel;
    /**
     * The first value is null until the first toggle, which then sets it to true. Further clicks
     * alternate it: null, true, false, true.
     */
    private Pair<Boolean, Runnable> _detailsProperty;

    ListItemControllerCollapsableRace(final State state, final IView view, final ComponentApp component, final Race race) {
        super(state, view, component);

        _race = race;
        _racesModel = component.getModels().getRacesModel();
    }

    @Override
    public void initController() {
        super.initController();

        final IView view = getView();
        view.addButton(BUTTON_TOGGLE_COLLAPSE, null, "toggle collable");
        // The winners count is formatted with the currency helper and substituted for
        // [nr_players].
        view.addFormattedLabel(LABEL_PARTICIPATING_PLAYERS, _race != null ? getString("loc_racerule_first_x_players").replace("[nr_players]", "" + getContext().getCurrencyHelper().formatMoneyString(_race.winnersCount)) : "");
        if (_race != null && _race.isCompleted()) {
            getLabelInterface().setVisible(LABEL_PARTICIPATING_PLAYERS, false);
        }
        view.getButtonInterface().addOnClickListener(this);

        final boolean isPendingRace = _race != null && _race.startTimeMillsecsUTC > System.currentTimeMillis();
        final boolean isExpiredRace = _race != null && _race.endTimeMillsecsUTC < System.currentTimeMillis();
        // Pending races use the upcoming style, which the ranks controller treats as always having
        // ranks, so its empty label never shows.
        final int listStyle = isPendingRace ? ListControllerRaceRanks.LIST_STYLE_LONG_UPCOMING : ListControllerRaceRanks.LIST_STYLE_LONG_RESULT;

        if (!isExpiredRace) {
            // Ended races get no restrictions child, so onEnter skips its update.
            addController(_controllerRaceRestricions = new ControllerRacesRestrictions(getState(), ComponentApp.Views.RACES_RESTRICTIONS, getComponent(), getView(), false, ControllerRacesRestrictions.Environment.Popup));
        }

        // Built with event subscription off, four entries and no ahead/behind rows, so it
        // refreshes only when its state is entered.
        final ListControllerRaceRanks listControllerRaceRanks = new ListControllerRaceRanks(getState(), ComponentApp.Views.RACES_RANKS, getComponent(), getView(), _race, _racesModel, getComponent().getUserModel().getUserId(), false, listStyle, 4, false);
        listControllerRaceRanks.getView().setIsUsed(false);
        addController(listControllerRaceRanks);
        view.setProperty(PROPERTY_CONTENT_TYPE, isRaceLocked() ? CONTENT_TYPE_LOCKED : CONTENT_TYPE_RANKS);
    }


    public void setExpandCollapseRunnable(final Runnable runnable) {
        _detailsProperty = new Pair<>(null, runnable);
        getView().setProperty(PROPERTY_SHOW_DETAILS, _detailsProperty);
    }


    private boolean isRaceLocked() {
        // A missing or already ended race is never locked; otherwise the user's level and VIP
        // status decide.
        return _race != null ? _race.endTimeMillsecsUTC < System.currentTimeMillis() ? false : isUserLockedForRace(_race, getComponent().getUserModel()) : false;
    }

    private boolean isUserLockedForRace(Race race, UserModel user) {
        // A missing user counts as level 0 with no VIP status, so any positive minimum level locks
        // the race.
        int userMinimumLevel = user != null ? user.getLevel() : 0;
        VIPLevel userVipStatus = user != null && user.getVipStatus() != null ? user.getVipStatus().getLevel() : VIPLevel.NONE;
        // A race with no minimum VIP status imposes no VIP restriction.
        boolean isVipStatusLocked = race.minimumVipStatus != null && race.minimumVipStatus.greaterThan(userVipStatus);
        return race.minimumLevel > userMinimumLevel || isVipStatusLocked;
    }

    @Override
    public void onEnter(final int from, final Object transition) {
        super.onEnter(from, transition);

        if (_controllerRaceRestricions != null) {
            _controllerRaceRestricions.updateUserInterface(_race);
        }
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == BUTTON_TOGGLE_COLLAPSE) {
            // setExpandCollapseRunnable must have run before a toggle click, since
            // _detailsProperty is dereferenced here.
            _detailsProperty.first = _detailsProperty.first == null || !_detailsProperty.first;
            // The same Pair is set again after being changed, so the view receives the flipped
            // value.
            getView().setProperty(PROPERTY_SHOW_DETAILS, _detailsProperty);
        }
    }
}
