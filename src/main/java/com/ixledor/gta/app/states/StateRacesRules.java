/*
 * Shows the rules popup for one race. All four rule controllers are registered up front, and on
 * entry each one's view is marked used or unused according to whether it supports the race's event
 * type. The title and race type come from the Race passed as entry data, and the content view id
 * points at a supported controller's view; if several match, the last one in controller order
 * wins.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ControllerRacesRulesBase;
import com.ixledor.gta.app.controllers.ControllerRacesRulesBigWin;
import com.ixledor.gta.app.controllers.ControllerRacesRulesNrOfSpins;
import com.ixledor.gta.app.controllers.ControllerRacesRulesTotalWin;
import com.ixledor.gta.app.controllers.ControllerRacesRulesWinStreak;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.controller.IController;

public class StateRacesRules
        extends StatePopupBase<ComponentApp, AppContext>
{
    // region Properties
        public static final String PROPERTY_RACETYPE = "property_racetype";
        public static final String PROPERTY_CONTENT_VIEWID = "property_content_viewid";
        public static final int LABEL_TITLE = Tag.getNext();
    // endregion Properties
    // region constructor
        public StateRacesRules(int id, int parentId, AppContext context, boolean isPopup, ComponentApp component)
        {
            super(id, parentId, context, isPopup, component);
        }
    // endregion constructor

    //region overwrites

    @Override
    protected void initController(IView view) {
        // The rules controllers are added here so they exist before onEnter iterates them.
        super.initController(view);

        addController(new ControllerRacesRulesNrOfSpins(this, ComponentApp.Views.RACES_RULES_NROFSPINS, getComponent()));
        addController(new ControllerRacesRulesBigWin(this, ComponentApp.Views.RACES_RULES_BIGWIN, getComponent()));
        addController(new ControllerRacesRulesTotalWin(this, ComponentApp.Views.RACES_RULES_TOTALWIN, getComponent()));
        addController(new ControllerRacesRulesWinStreak(this, ComponentApp.Views.RACES_RULES_WINSTREAK, getComponent()));

        // Created with no text; onEnter fills in the translated race type.
        view.addLabel(LABEL_TITLE, null);
    }

    @Override
    public void onEnter(int previousStateTag, Object data) {
        super.onEnter(previousStateTag, data);

        // Entry data must be a Race: other types fail the cast, and null fails on the race type
        // access below.
        Race race = (Race)data;

        getController().getLabelInterface().setText(LABEL_TITLE, RacesUseCases.getTranslatedRaceType(getContext().getResources(), race.raceType));
        getController().getView().setProperty(PROPERTY_RACETYPE, race.raceType);

        for(IController controller : getController().getControllers())
        {
            if(controller instanceof ControllerRacesRulesBase)
            {
                ControllerRacesRulesBase racesRulesBaseController = (ControllerRacesRulesBase)controller;
                // Each rules controller decides for itself whether it covers the race's event
                // type.
                boolean isUsed = racesRulesBaseController.isSupported(race.eventType);

                racesRulesBaseController.getView().setIsUsed(isUsed);

                if(isUsed)
                {
                    // Set for every supported controller in turn, so the last match in controller
                    // order becomes the content view.
                    getController().getView().setProperty(PROPERTY_CONTENT_VIEWID, racesRulesBaseController.getView().getId());
                }
            }
        }
    }

    @Override
    public void onPostCreateView(int previousStateTag, Object data)
    {
        super.onPostCreateView(previousStateTag, data);

    }
    //endregion
}
