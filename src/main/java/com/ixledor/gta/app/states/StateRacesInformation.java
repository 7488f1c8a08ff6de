/*
 * Shows a popup with one tab per race type that the races model allows under the app config.
 * During init it adds a tab controller for each of those types and publishes the ordered type list
 * and per-type tab data to the view. It then preloads thumbnails for every game id in the current
 * races, and once loaded each tab controller builds its thumb list. Entering with a RaceType
 * selects that tab; navigation stores the index, pushes it to the view and sends a tracking event.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ControllerRacesInformationTab;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.RacesModel;
import com.ixledor.gta.app.usecases.GameThumbUseCases;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.controller.IController;
import com.rennonex.app.types.Pair;
import com.rennonex.app.widgets.ITabHostWidget;
import com.rennonex.async.CancelableRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StateRacesInformation
        extends StatePopupBase<ComponentApp, AppContext>
        implements ITabHostWidget.IListener
{
    // region Properties
        public static final String PROPERTY_SELECTED_TAB    = "propertySelectedTab";
        /**
         * View property taking the tab index to show on entry.
         */
        public static final String PROPERTY_NAVIGATE_TO_TAB = "propertyNavigateToTab";
        /**
         * View property taking a Pair of the ordered visible race types and their Tab data.
         */
        public static final String PROPERTY_AVAILABLE_TABS  = "propertyAvailableTabs";
        public static final String PROPERTY_CREATE_TAB_DISPLAY = "propertyCreateTabDisplay";

        public static final int LABEL_TITLE = Tag.getNext();
    // endregion Properties
    //region field
        private static final String LABEL_TITLE_TEXT     = "loc_races_title";
        /**
         * Visible race types in tab order; a tab index is an index into this list.
         */
        private                List<Race.RaceType> _raceTypeList = new ArrayList<>();
        /**
         * Kept across entries, so re-entering without a RaceType shows the last selected tab.
         */
        private                int               _selectedTabIndex = 0;
    //endregion field

    // region constructor
        public StateRacesInformation(int id, int parentId, AppContext context, boolean isPopup, ComponentApp component)
        {
            super(id, parentId, context, isPopup, component);
        }

        @Override
        protected void init()
        {
            // Tabs and their controllers must exist before preloading, because the preload
            // callback looks them up among the controllers.
            super.init();
            createAllTabs();
            gatherAndPreloadGameImages();
        }

        private void gatherAndPreloadGameImages()
        {
            // Ids are appended race by race and not deduplicated; a game in two races appears
            // twice.
            List<Integer> resultingListOfGameIds = new ArrayList<>();
            List<Race> races = getComponent().getModels().getRacesModel().getCurrentRaces();

            if(races != null)
            {
                for(Race race : races)
                {
                    // Null races and races without a game id list are skipped.
                    if(race == null || race.gameIds == null)
                    {
                        continue;
                    }

                    if(race.gameIds.size() > 0)
                    {
                        resultingListOfGameIds.addAll(race.gameIds);
                    }
                }

                if(resultingListOfGameIds.size() > 0)
                {
                    // Bound to this state through CancelableRunnable and run only when the preload
                    // is fulfilled; nothing runs on rejection.
                    CancelableRunnable callback = new CancelableRunnable(this, new Runnable() {
                        @Override
                        public void run() {
                            for (IController controller : safe(getControllers())) {
                                if (controller instanceof ControllerRacesInformationTab) {
                                    ControllerRacesInformationTab tab = (ControllerRacesInformationTab) controller;
                                    tab.initializeGameThumbList();
                                }
                            }
                        }
                    });
                    GameThumbUseCases.getThumbnailsAndJackpotSeriesPreloadFunc(getContext(), resultingListOfGameIds)
                            .onFulfilled(callback)
                            .start();
                }
            }
        }

        private List<IController> safe(List<IController> list)
        {
            // Turns a null controller list into an empty one so the loop needs no null check.
            return list == null ? Collections.EMPTY_LIST : list;
        }

        private void createAllTabs() {
            // Cleared first so a second call does not duplicate tabs.
            _raceTypeList.clear();
            Map<Race.RaceType, Tab> tabList = new HashMap<>();
            Race.RaceType[] raceTypes = Race.RaceType.values();
            ComponentApp componentApp = (ComponentApp) getComponent(ComponentApp.COMPONENT_KEY);
            RacesModel racesModel = componentApp.getModels().getRacesModel();
            for (int i = 0; i < raceTypes.length; i++) {
                Race.RaceType raceType = raceTypes[i];
                if(!racesModel.showRaces(raceType, getContext().getAppConfigModel())) {
                    continue;
                }
                // The view id is chosen by the type's position in RaceType.values(), not its
                // visible position; e.g. if type 1 is hidden, type 2 still uses RACES_TABS.get(2),
                // so RACES_TABS needs an entry for every type.
                int tabId = ComponentApp.Views.RACES_TABS.get(i);
                addController(new ControllerRacesInformationTab(this, tabId, getComponent(), raceType, getComponent().getModels().getRacesModel()));
                // Label is the translated type in upper case; icon name is "race_trophy_small_"
                // plus the lower-cased enum name.
                Tab tab = new Tab(RacesUseCases.getTranslatedRaceType(getContext().getResources(), raceType).toUpperCase(), "race_trophy_small_" + raceType.name().toLowerCase(Locale.ROOT), tabId);
                tabList.put(raceType, tab);
                _raceTypeList.add(raceType);
            }
            // The pair holds the same list object as _raceTypeList, not a copy.
            Pair<List<Race.RaceType>, Map<Race.RaceType, Tab>> tabKeyTuple = new Pair<>(_raceTypeList, tabList);
            getController().getView().setProperty(PROPERTY_AVAILABLE_TABS, tabKeyTuple);
        }
    // endregion constructor

    //region overwrites

    @Override
    protected void initController(IView view) {
        super.initController(view);
        view.addLabel(LABEL_TITLE, this.getString(LABEL_TITLE_TEXT));
    }

    @Override
    public void onEnter(int previousStateTag, Object data) {
        super.onEnter(previousStateTag, data);
        if (data instanceof Race.RaceType) {
            Race.RaceType type = (Race.RaceType) data;
            // An unknown or hidden type leaves the previous selection unchanged.
            if (_raceTypeList.contains(type)) {
                _selectedTabIndex = _raceTypeList.indexOf(type);
            }
        }

        // navigate to last tab or default (first)
        getController().getView().setProperty(PROPERTY_NAVIGATE_TO_TAB, _selectedTabIndex);
    }

    @Override
    public void onInTransitionComplete(int previousStateTag, Object data)
    {
        super.onInTransitionComplete(previousStateTag, data);

        // Started only once the in-transition has finished.
        VIPBackendUseCases.getVIPBenefitsTask(getComponent()).start();
    }

    @Override
    public void onNavigate(int tabIndex)
    {
        // With no visible tabs, navigation is ignored; otherwise tabIndex must be a valid index
        // into _raceTypeList.
        if (_raceTypeList.size() > 0)
        {
            _selectedTabIndex = tabIndex;
            getController().getView().setProperty(PROPERTY_SELECTED_TAB, tabIndex);
            getContext().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getRacesOverview(_raceTypeList.get(tabIndex)));
        }
    }

    @Override
    public void onLeave(int nextStateTag) {
        super.onLeave(nextStateTag);
    }

    @Override
    public void onRemove(int lastState) {
        super.onRemove(lastState);
    }

    /**
     * Immutable label, icon name and view id for one race tab.
     */
    public static class Tab {

        private final String _text;
        private final String _iconName;
        private final int    _tag;

        Tab(String text, String iconName, int tag) {
            _text = text;
            _iconName = iconName;
            _tag = tag;
        }

        public int getTag() {
            return _tag;
        }

        public String getText() {
            return _text;
        }

        public String getTextIconName() {
            return _iconName;
        }
    }
    //endregion
}
