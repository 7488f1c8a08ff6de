/*
 * Drives a races sidebar that shows one race type at a time, together with three child
 * controllers: an info area, a list of participating game thumbnails and a list of race ranks.
 * Each child reports its height changes, which are written to the view as properties.
 * initController adds the buttons and works out which of the four race-type pages can be shown.
 * Clicks never switch the type here; they pass the wanted type to the callback given to the
 * constructor. onNext then records that type, looks up its current race and pushes the race to the
 * view and the children.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.RacesModel;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Trigger;
import com.rennonex.app.mvc.states.State;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Callback;

import java.util.ArrayList;
import java.util.List;

public class ControllerRacesSidebarDisplayState extends ComponentViewController<ComponentApp, AppContext>
    implements ISubscriber<Race.RaceType>, IOnClickListener {

  public static final String PROPERTY_TYPE_AND_RACE = "propertyTypeAndRace";
  public static final String PROPERTY_INFO_AREA_HEIGHT_CHANGED = "propertyInfoAreaHeightChanged";
  public static final String PROPERTY_RANKS_LIST_HEIGHT_CHANGED = "propertyRanksListHeightChanged";
  public static final String PROPERTY_GAME_LIST_HEIGHT_CHANGED = "propertyGameListUpdated";
  public static final String PROPERTY_PAGES_AVAILABLE = "propertyPageAvailable";

  public static final int BUTTON_FLASH_RACE = Tag.getNext();
  public static final int BUTTON_DAILY_RACE = Tag.getNext();
  public static final int BUTTON_WEEKLY_RACE = Tag.getNext();
  public static final int BUTTON_SPECIAL_RACE = Tag.getNext();
  public static final int BUTTON_NEXT_PAGE = Tag.getNext();
  public static final int BUTTON_PREVIOUS_PAGE = Tag.getNext();

  /**
   * Race types whose pages can be shown, in Flash, Daily, Weekly, Special order, filled by
   * initController; the page buttons step through this list.
   */
  private final List<Race.RaceType> _availablePages = new ArrayList<>();

  /**
   * Starts as Flash until onNext supplies a type; onClick compares against it so a type button
   * does not request the type already shown.
   */
  private Race.RaceType _currentRaceType = Race.RaceType.Flash;
  /**
   * Set to null in onRemove, so clicks must not arrive after removal.
   */
  private Callback<Race.RaceType> _requestNewRaceTypeCallback;
  private final boolean _expanded;

  private final ControllerRacesSidebarInfo _controllerInfo;
  private final ListControllerGameThumbs _controllerGameThumbs;
  private final ListControllerRaceRanks _controllerRaceRanks;

  ControllerRacesSidebarDisplayState(State state, int viewId, ComponentApp component,
      Callback<Race.RaceType> requestNewRaceTypeCallback, boolean expanded) {
    super(state, viewId, component);
    _requestNewRaceTypeCallback = requestNewRaceTypeCallback;
    _expanded = expanded;
    // The expanded flag picks the info view and the thumbnails layout (grid or vertical);
    // getView() is valid here because super has run.
    _controllerInfo = new ControllerRacesSidebarInfo(state,
        expanded ? ComponentApp.Views.RACES_SIDEBAR_INFO_EXPANDED : ComponentApp.Views.RACES_SIDEBAR_INFO_COLLAPSED,
        component, expanded, getOnListHeightChangedCallback(getView(), PROPERTY_INFO_AREA_HEIGHT_CHANGED));
    _controllerGameThumbs = new ListControllerGameThumbs(state,
        expanded ? ComponentApp.Views.GAME_THUMBS_GRID : ComponentApp.Views.GAME_THUMBS_VERTICAL,
        component, getView(), Trigger.LeaderboardsIngame, false, expanded);
    // The expanded layout shows fewer rank rows, 4 instead of 8.
    int maxVisibleItems = expanded ? 4 : 8;
    final boolean isInfoCard = true;
    _controllerRaceRanks = new ListControllerRaceRanks(state, ComponentApp.Views.RACES_RANKS, component, getView(), null,
        getComponent().getModels().getRacesModel(), getComponent().getUserModel().getUserId(),
        isInfoCard, maxVisibleItems, 6, true);
    _controllerRaceRanks.setCallback(getOnListHeightChangedCallback(getView(), PROPERTY_RANKS_LIST_HEIGHT_CHANGED));

    addController(_controllerInfo);
    addController(_controllerGameThumbs);
    addController(_controllerRaceRanks);
  }

  /**
   * Each child list gets its own instance, so the view can tell which area changed height by the
   * property name.
   */
  private static Callback<Double> getOnListHeightChangedCallback(final IView view, final String callbackPropertyName) {
    return new Callback<Double>() {
      @Override
      public void handle(Double result) {
        view.setProperty(callbackPropertyName, result);
      }
    };
  }

  @Override
  public void initController() {
    super.initController();

    IView view = getView();
    getButtonInterface().addOnClickListener(this);

    // Only the expanded layout has direct race-type buttons and a previous-page button; the
    // collapsed layout relies on next-page alone, which wraps around.
    if (_expanded) {
      view.addButton(BUTTON_FLASH_RACE, "", "");
      view.addButton(BUTTON_DAILY_RACE, "", "");
      view.addButton(BUTTON_WEEKLY_RACE, "", "");
      view.addButton(BUTTON_SPECIAL_RACE, "", "");
      view.addButton(BUTTON_PREVIOUS_PAGE, "", "");
    }

    view.addButton(BUTTON_NEXT_PAGE, "", "");

    RacesModel racesModel = getComponent().getModels().getRacesModel();
    AppConfigModel appConfigModel = getComponent().getContext().getAppConfigModel();

    // Slot order matches the calls below: 0 Flash, 1 Daily, 2 Weekly, 3 Special.
    boolean[] pageAvailable = new boolean[4];
    // Which race type pages are shown, in page order
    initPageAvailability(Race.RaceType.Flash, 0, racesModel, appConfigModel, pageAvailable);
    initPageAvailability(Race.RaceType.Daily, 1, racesModel, appConfigModel, pageAvailable);
    initPageAvailability(Race.RaceType.Weekly, 2, racesModel, appConfigModel, pageAvailable);
    initPageAvailability(Race.RaceType.Special, 3, racesModel, appConfigModel, pageAvailable);

    view.setProperty(PROPERTY_PAGES_AVAILABLE, pageAvailable);
  }

  private void initPageAvailability(
      Race.RaceType raceType, int index, RacesModel racesModel, AppConfigModel appConfigModel,
      boolean[] pageAvailable) {
    // The assignment stores the flag in the array and also decides whether the type joins
    // _availablePages. Running initController twice would add each available type again.
    if ((pageAvailable[index] = racesModel.showRaces(raceType, appConfigModel))) {
      _availablePages.add(raceType);
    }
  }

  @Override
  public void onEnter(int oldStateId, Object lastState) {
    super.onEnter(oldStateId, lastState);
    // The game-list height callback is set again on every entry into the state, not once in the
    // constructor.
    _controllerGameThumbs.setCallbacks(null, null, getOnListHeightChangedCallback(getView(), PROPERTY_GAME_LIST_HEIGHT_CHANGED));
  }

  private void updateParticipatingGames(final Race.RaceType type, final Race race) {
    // The view receives type and race as a pair. The race may be null; the thumbnails then get an
    // empty list.
    Object[] typeAndRace = new Object[]{type, race};
    getView().setProperty(PROPERTY_TYPE_AND_RACE, typeAndRace);

    _controllerGameThumbs.replaceParticipatingGames(race != null ? race.gameIds : new ArrayList<>());
  }

  @Override
  public synchronized void onNext(Race.RaceType type) {
    _currentRaceType = type;
    Race race = getComponent().getModels().getRacesModel().getCurrentRace(type);
    updateParticipatingGames(type, race);
    _controllerInfo.onNewRaceType(type);
    _controllerRaceRanks.setNewRace(race);
  }

  synchronized void onRacesUpdated(Race.RaceType updatedRaceType) {
    // Updates for other race types are ignored. A matching update refreshes only the thumbnails
    // and the ranks; the info area is untouched.
    if (updatedRaceType == _currentRaceType) {
      Race race = getComponent().getModels().getRacesModel().getCurrentRace(updatedRaceType);
      updateParticipatingGames(updatedRaceType, race);
      _controllerRaceRanks.setNewRace(race);
    }
  }

  @Override
  public void onClick(int id) {
    // Type buttons ignore a click on the type already shown. Page buttons always request a type,
    // even when that is the same type.
    if (id == BUTTON_FLASH_RACE && _currentRaceType != Race.RaceType.Flash) {
      _requestNewRaceTypeCallback.handle(Race.RaceType.Flash);
    } else if (id == BUTTON_DAILY_RACE && _currentRaceType != Race.RaceType.Daily) {
      _requestNewRaceTypeCallback.handle(Race.RaceType.Daily);
    } else if (id == BUTTON_WEEKLY_RACE && _currentRaceType != Race.RaceType.Weekly) {
      _requestNewRaceTypeCallback.handle(Race.RaceType.Weekly);
    } else if (id == BUTTON_SPECIAL_RACE && _currentRaceType != Race.RaceType.Special) {
      _requestNewRaceTypeCallback.handle(Race.RaceType.Special);
    } else if (id == BUTTON_NEXT_PAGE || id == BUTTON_PREVIOUS_PAGE) {
      // Example: with available pages [Flash, Weekly, Special] and Special current (index 2), next
      // gives 3, which equals the size, so it wraps to Flash. Previous from Flash gives -1, so it
      // wraps to Special. If the current type is missing from the list, indexOf gives -1, so next
      // goes to index 0.
      boolean isNextPage = id == BUTTON_NEXT_PAGE;
      int currentPageIndex = _availablePages.indexOf(_currentRaceType);
      int nextPageIndex = isNextPage ? currentPageIndex + 1 : currentPageIndex - 1;
      // Pointing to the next existing page, wrapping around at both ends
      _requestNewRaceTypeCallback.handle(isNextPage
          ? nextPageIndex < _availablePages.size()
          ? _availablePages.get(nextPageIndex)
          : _availablePages.get(0)
          : _availablePages.get(nextPageIndex < 0 ? _availablePages.size() - 1 : nextPageIndex));
    }
  }

  /**
   * Passes the request straight to the thumbnails controller.
   */
  void updateGameSwitchEnabled() {
    _controllerGameThumbs.updateGameSwitchEnabled();
  }

  @Override
  public void onRemove(int stateId) {
    // The callback is dropped before the base class does its removal work.
    _requestNewRaceTypeCallback = null;
    super.onRemove(stateId);
  }
}
