/*
 * Drives a view that shows a race's entry requirements, a minimum XP level and a minimum VIP
 * status. In the popup environment it also shows how many VIP points the user still lacks, plus a
 * button that opens the coin shop. The owner constructs it with an Environment, may hand over a
 * height-change callback through setCallback, and then calls updateUserInterface with a race. That
 * call stores the race, fills and shows or hides the labels, and pushes boolean flags to the view
 * as properties. A ModelObserverService registered under the controller's enter/leave scope feeds
 * notifyChanges, which recomputes the missing-points text for the last stored race.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.VIPLevelInfoModel;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.resources.IResources;
import com.rennonex.scope.Scope;
import com.rennonex.services.ModelObserverService;

import java.util.Hashtable;
import java.util.Set;

public class ControllerRacesRestrictions extends ComponentViewController<ComponentApp, AppContext> implements IOnClickListener, IObserver {

    /**
     * String keys of view properties that this controller sets and the view reads; the view, not
     * this class, decides how each flag is drawn.
     */
    public static final String PROPERTY_SHOW_LOCK = "property_show_lock";
    public static final String PROPERTY_CHANGED_HEIGHT_RUNNABLE = "property_changed_height";
    public static final String PROPERTY_SHOW_LEVEL = "property_show_level";
    public static final String PROPERTY_SHOW_VIP = "property_show_vip";
    public static final String PROPERTY_SHOW_PLUS = "property_show_plus";
    public static final String PROPERTY_XP_CHECKED = "property_xp_checked";
    public static final String PROPERTY_VIP_CHECKED = "property_vip_checked";

    public static final String PROPERTY_REQUIRED_VIP_LEVEL = "property_required_vip";
    public static final String PROPERTY_ENVIRONMENT = "property_environment";

    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_REQUIRED_LEVEL = Tag.getNext();
    public static final int LABEL_REQUIRED_VIP_LEVEL = Tag.getNext();
    public static final int LABEL_BOOST_TEXT = Tag.getNext();
    public static final int LABEL_MISSING_VIP_POINTS = Tag.getNext();

    public static final int BUTTON_SHOP = Tag.getNext();

    /**
     * Whether the view should draw a lock next to the title; fixed at construction and published
     * once in initController.
     */
    private boolean _showTitleLock;
    /**
     * Null until updateUserInterface runs; notifyChanges checks for null so a model update that
     * arrives earlier does nothing.
     */
    private Race _race;
    private Environment _environment;

    ControllerRacesRestrictions(State state, int tag, ComponentApp component, IView cgWrapperView, boolean showTitleLock, Environment environment) {
        super(state, tag, component, cgWrapperView);
        _showTitleLock = showTitleLock;
        _environment = environment;

        // Publishes the environment to the view as a property so the view can read it; the
        // controller keeps its own copy for its visibility decisions.
        getView().setProperty(PROPERTY_ENVIRONMENT, environment);
    }

    /**
     * Stores the runnable only as a view property; this class never runs it itself.
     */
    public void setCallback(Runnable changedHeightRunnable) {
        getView().setProperty(PROPERTY_CHANGED_HEIGHT_RUNNABLE, changedHeightRunnable);
    }

    @Override
    public void initController() {
        super.initController();

        IView view = getView();

        // Only Popup gets the requirements-info title; both sidebar environments get the in-game
        // requirement text.
        view.addLabel(LABEL_TITLE, getString(_environment == Environment.Popup ? "loc_leaderboard_requirements_info" : "loc_leaderboard_ingame_requirement_info"));

        // Texts stay empty until updateUserInterface knows the race's limits.
        view.addLabel(LABEL_REQUIRED_LEVEL, null);
        view.addLabel(LABEL_REQUIRED_VIP_LEVEL, null);

        view.addLabel(LABEL_BOOST_TEXT, getString("loc_leaderboard_vip_boost"));
        view.addFormattedLabel(LABEL_MISSING_VIP_POINTS, null);

        view.addButton(BUTTON_SHOP, getString("loc_shop").toUpperCase(), null);

        // Both restriction flags start false so nothing is drawn before a race is supplied.
        view.setProperty(PROPERTY_SHOW_LOCK, _showTitleLock);
        view.setProperty(PROPERTY_SHOW_LEVEL, false);
        view.setProperty(PROPERTY_SHOW_VIP, false);

        getLabelInterface().setVisible(LABEL_BOOST_TEXT, false);
        getLabelInterface().setVisible(LABEL_MISSING_VIP_POINTS, false);
        getButtonInterface().setVisible(BUTTON_SHOP, false);

        // One listener serves every button of this view; onClick tells them apart by tag.
        getButtonInterface().addOnClickListener(this);

        // Observes only the VIP_LEVEL_INFOS key of the VIP level info model, which the
        // missing-points figure depends on.
        Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(
                new ModelObserverService(getComponent().getModels().getVIPLevelInfoModel(), this, VIPLevelInfoModel.VIP_LEVEL_INFOS)
        );
    }

    @Override
    public void onClick(int tag) {
        // The second argument to startShop is true only in the Popup environment.
        if (tag == BUTTON_SHOP) {
            ((ComponentShop) getContext().getComponentFactory().getComponent(ComponentShop.COMPONENT_KEY))
                    .startShop(ComponentShop.ShopTypes.COINSHOP, _environment == Environment.Popup);
        }
    }

    /**
     * Takes the race whose requirements to show and keeps it for later refreshes from
     * notifyChanges. Each restriction is handled separately: a label text, a visibility setting
     * and a view property. The popup-only VIP extras are added after that.
     */
    void updateUserInterface(final Race race) {
        _race = race;
        final UserModel userModel = getComponent().getUserModel();
        IResources res = getContext().getResources();
        ILabel labelInterface = getLabelInterface();

        // A minimum level of 0 or below counts as no XP requirement.
        boolean showXpRestriction = race.minimumLevel > 0;
        // In SidebarCollapsed the label is hidden, but PROPERTY_SHOW_LEVEL below still reports the
        // restriction to the view.
        labelInterface.setVisible(LABEL_REQUIRED_LEVEL, showXpRestriction && _environment != Environment.SidebarCollapsed);
        getView().setProperty(PROPERTY_SHOW_LEVEL, showXpRestriction);
        if (showXpRestriction) {
            labelInterface.setText(LABEL_REQUIRED_LEVEL, res.getString("loc_leaderboard_required_level", new Hashtable<String, String>() {
                {
                    put("level", String.valueOf(race.minimumLevel));
                }
            }).toUpperCase());

            // Set only when a level restriction exists, so for a race without one the property
            // keeps whatever an earlier race left.
            getView().setProperty(PROPERTY_XP_CHECKED, RacesUseCases.hasRequiredXpLevel(race, userModel));
        }


        // A null status or one not above VIPLevel.NONE means the race has no VIP requirement.
        boolean showVipRestriction = race.minimumVipStatus != null
                && race.minimumVipStatus.greaterThan(VIPLevel.NONE);
        // True only when a VIP requirement exists and the user does not meet it; this drives the
        // boost text, missing-points label and shop button.
        boolean showSpecialButton = showVipRestriction && !RacesUseCases.hasRequiredVipLevel(race, userModel);
        labelInterface.setVisible(LABEL_REQUIRED_VIP_LEVEL, showVipRestriction && _environment != Environment.SidebarCollapsed);
        getView().setProperty(PROPERTY_SHOW_VIP, showVipRestriction);
        if (showVipRestriction) {
            labelInterface.setText(LABEL_REQUIRED_VIP_LEVEL, res.getString("loc_leaderboard_required_vip", new Hashtable<String, String>() {
                {
                    put("vip_level", VIPLevelUseCases.getNameForLevel(race.minimumVipStatus));

                }
            }).toUpperCase());

            getView().setProperty(PROPERTY_REQUIRED_VIP_LEVEL, race.minimumVipStatus);
        }
        // Also true when the race has no VIP requirement at all, since nothing is missing.
        getView().setProperty(PROPERTY_VIP_CHECKED, !showSpecialButton);
        labelInterface.setVisible(LABEL_BOOST_TEXT, showSpecialButton && _environment == Environment.Popup);
        labelInterface.setVisible(LABEL_MISSING_VIP_POINTS, showSpecialButton && _environment == Environment.Popup);
        getButtonInterface().setVisible(BUTTON_SHOP, showSpecialButton && _environment == Environment.Popup);

        // The missing-points lookup runs only when its label is visible, which requires the Popup
        // environment.
        if (showSpecialButton && _environment == Environment.Popup) {
            updateMissingPointsLabelText(race);
        }

        // The plus sign between the two requirements is shown only when both exist and the view is
        // the popup; with a level restriction alone it stays false.
        getView().setProperty(PROPERTY_SHOW_PLUS, showXpRestriction && showVipRestriction && _environment == Environment.Popup);
    }

    /**
     * Builds the missing-points text. For 1 point, or 0 or fewer, it uses the singular key. For 2
     * or more it uses the plural key, with the number formatted by FunMoneyHelper.
     */
    private void updateMissingPointsLabelText(final Race race) {
        IResources res = getContext().getResources();
        final FunMoneyHelper funMoneyHelper = getContext().getFunMoneyHelper();
        final long missingPoints = RacesUseCases.getMissingVipPoints(race, getComponent().getUserModel(), getComponent().getModels().getVIPLevelInfoModel());
        String missingPointsText = missingPoints > 1 ? "loc_leaderboard_vip_points_missing" : "loc_leaderboard_vip_point_missing";
        getFormattedLabelInterface().setFormattedText(LABEL_MISSING_VIP_POINTS, res.getString(missingPointsText, new Hashtable<String, String>() {
            {
                put("vip_points", String.valueOf(funMoneyHelper.formatNumber(missingPoints, false)));
            }
        }));
    }

    @Override
    public void notifyChanges(Model model, Set<String> changedSet) {
        // Rewrites only the missing-points text for the stored race; the label's visibility stays
        // as updateUserInterface left it.
        if (model instanceof VIPLevelInfoModel) {
            if (changedSet.contains(VIPLevelInfoModel.VIP_LEVEL_INFOS)) {
                if (_race != null) {
                    updateMissingPointsLabelText(_race);
                }
            }
        }
    }


    /**
     * Where the restrictions view is shown. Only Popup shows the shop, boost and missing-points
     * extras. SidebarCollapsed hides the two requirement labels but still sets the restriction
     * properties.
     */
    public enum Environment {
        Popup,
        SidebarExpanded,
        SidebarCollapsed
    }
}
