/*
 * Maps a state, or a view id, to a new view builder for the app component. With a viewId of -1,
 * createViewBuilder picks a builder from the state's id alone. Otherwise it ignores the state and
 * matches viewId against the view constants. Each match returns a fresh builder instance, and an
 * unmatched id gives null, which lets a distributing factory try other component factories. The
 * filter branch reads the app type from the component context, so that branch needs the context to
 * be an AppContext.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppConfigModel;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.nrgs_user_fun.views.ViewBuilderGameSearch;
import com.rennonex.app.mvc.components.stateviews.ComponentViewFactory;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.ViewBuilderCheatElements;

/**
 * T is only handed to the base factory as the component instance; this class never reads it.
 */
public class AppViewBuilderFactory<T> extends ComponentViewFactory<T> implements IViewBuilderFactory {
    public AppViewBuilderFactory(IComponentsContext context, T componentInstance) {
        super(context, componentInstance);
    }

    /**
     * The sentinel -1 selects a builder for a whole state; any other viewId selects a sub-view
     * builder. Checks run top to bottom and the first match returns, so if two constants shared a
     * value the earlier branch would win.
     */
    @Override
    public ViewBuilder createViewBuilder(State s, int viewId) {
        if (viewId == -1) {
            // Only the state's id is used; the State object itself is never passed to a builder.
            int id = s.getId();

            if (id == ComponentApp.States.GENERIC_BONUS) {
                return new ViewBuilderGenericBonus();
            }
            if (id == ComponentApp.States.LEVEL_UP_BONUS) {
                return new ViewBuilderLevelUpBonus();
            }
            if (id == ComponentApp.States.RATE_APP) {
                return new ViewBuilderRateApp();
            }
            if (id == ComponentApp.States.WELCOME_BONUS) {
                return new ViewBuilderWelcomeBonus();
            }
            if (id == ComponentApp.States.WHATS_NEW) {
                return new ViewBuilderWhatsNew();
            }
            if (id == ComponentApp.States.DAILY_BONUS_CONFIRMATION) {
                return new ViewBuilderDailyBonusConfirmation();
            }
            if (id == ComponentApp.States.NEXT_LEVEL_INFO) {
                return new ViewBuilderNextLevelInfo();
            }
            if (id == ComponentApp.States.VIP_ADVANTAGES) {
                return new ViewBuilderVIPAdvantages();
            }
            if (id == ComponentApp.States.VIP_LEVEL_UP) {
                return new ViewBuilderVIPLevelUp();
            }
            if (id == ComponentApp.States.VIP_LEVEL_DOWN) {
                return new ViewBuilderVIPLevelDown();
            }
            if (id == ComponentApp.States.POLICY_UPDATE) {
                return new ViewBuilderPolicyUpdate();
            }
            // The modal policy-update state reuses the same builder as the non-modal one; only the
            // state id differs.
            if (id == ComponentApp.States.POLICY_UPDATE_MODAL) {
                return new ViewBuilderPolicyUpdate();
            }
            if (id == ComponentApp.States.LOBBY) {
                return new ViewBuilderLobby();
            }

            if( id == ComponentApp.States.WIDGET_TEST){
                return new ViewBuilderWidgetTest();
            }

            if (id == ComponentApp.States.SETTINGS) {
                return new ViewBuilderSettings();
            }

            if (id == ComponentApp.States.GAME) {
                return new ViewBuilderGame();
            }

            if (id == ComponentApp.States.PREPARE_LOBBY) {
                return new ViewBuilderPrepareLobby();
            }

            if (id == ComponentApp.States.DAILY_BONUS) {
                return new ViewBuilderDailyBonus();
            }

            if (id == ComponentApp.States.OUT_OF_CREDITS) {
                return new ViewBuilderOutOfCredits();
            }

            if (id == ComponentApp.States.GAME_SEARCH) {
                // The game search builder is imported from the shared library package rather than
                // this app's views package.
                return new ViewBuilderGameSearch();
            }

            if (id == ComponentApp.States.HIGHROLLER_BALANCE_WARNING) {
                return new ViewBuilderHighRollerBalanceWarning();
            }

            if (id == ComponentApp.States.RACES_INFORMATION) {
                return new ViewBuilderRacesInformation();
            }

            if (id == ComponentApp.States.RACES_RULES) {
                return new ViewBuilderRacesRules();
            }

            if (id == ComponentApp.States.RACES_SCORE) {
                return new ViewBuilderRacesScore();
            }

            if (id == ComponentApp.States.GENERIC_WEBVIEW_POPUP) {
                return new ViewBuilderGenericWebviewPopup();
            }

            if (id == ComponentApp.States.CAMPAIGN_EVENT_OVERVIEW) {
                return new ViewBuilderCampaignEventOverview();
            }

            if (id == ComponentApp.States.CAMPAIGN_EVENT_POPUP) {
                return new ViewBuilderCampaignEventPopup();
            }
            if (id == ComponentApp.States.FREE_SPINS_USER_CONFIRMATION) {
                return new ViewBuilderFreeSpinsUserConfirmation();
            }
            if (id == ComponentApp.States.FREE_SPINS_FINISHED) {
                return new ViewBuilderFreeSpinsFinished();
            }

            if (id == ComponentApp.States.UPDATE_APP) {
                return new ViewBuilderUpdateApp();
            }
            if (id == ComponentApp.States.CHALLENGES_INFORMATION) {
                return new ViewBuilderChallengesInformation();
            }

            if (id == ComponentApp.States.CHALLENGES_COMPLETE) {
                return new ViewBuilderChallengesComplete();
            }

            if (id == ComponentApp.States.GENERIC_REWARD) {
                return new ViewBuilderGenericReward();
            }

            if (id == ComponentApp.States.BOOSTER_ACTIVATED) {
                return new ViewBuilderBoosterActivated();
            }

            if (id == ComponentApp.States.BOOSTER_EXPIRED) {
                return new ViewBuilderBoosterExpired();
            }

            if (id == ComponentApp.States.UPDATE_USER_AFTER_USER_SWITCH) {
                return new ViewBuilderUpdateUserAfterUserSwitch();
            }
            if (id == ComponentApp.States.MARKETING_CONSENT_REMINDER) {
                return new ViewBuilderMarketingConsentReminder();
            }

            if (id == ComponentApp.States.UPGRADE_ACCOUNT_REMINDER) {
                return new ViewBuilderUpgradeAccountReminder();
            }

            if (id == ComponentApp.States.STAMP_INFO) {
                return new ViewBuilderStampInfo();
            }

            if (id == ComponentApp.States.VIDEO_AD) {
                return new ViewBuilderVideoAd();
            }

            if (id == ComponentApp.States.NOTIFICATION_REMINDER) {
                return new ViewBuilderNotificationReminder();
            }
            if (id == ComponentApp.States.VALUE_PICKER) {
                return new ViewBuilderValuePicker();
            }
            if (id == ComponentApp.States.ORIENTATION_TEST) {
                return new ViewBuilderOrientationTest();
            }

            if (id == ComponentApp.States.VIDEO_LIMIT_WARNING) {
                return new ViewBuilderVideoLimitWarning();
            }

            if (id == ComponentApp.States.VIDEO_WATCHED) {
                return new ViewBuilderVideoWatched();
            }

            if (id == ComponentApp.States.ICON_DOWNLOAD_CONFIRMATION) {
                return new ViewBuilderIconDownloadConfirmation();
            }

            if (id == ComponentApp.States.TRACKING_CONSENT) {
                return new ViewBuilderTrackingConsent();
            }

            if (id == ComponentApp.States.DELETE_INFO) {
                return new ViewBuilderDeleteInfo();
            }
            if (id == ComponentApp.States.DELETE_CONFIRM) {
                return new ViewBuilderDeleteConfirm();
            }
            if (id == ComponentApp.States.DELETE_THE_END_GUEST) {
                return new ViewBuilderTheEndGuest();
            }

            if (id == ComponentApp.States.NEWSLETTER_REMINDER) {
                return new ViewBuilderNewsletterReminder();
            }

            if (id == ComponentApp.States.NEWSLETTER_POLICY_UPDATE) {
                return new ViewBuilderNewsletterPolicyUpdate();
            }

            if (id == ComponentApp.States.MARKETING_POLICY_UPDATE) {
                return new ViewBuilderMarketingPolicyUpdate();
            }
        }
        else {
            // Four thumbnail layouts share one builder class, which receives viewId so it can tell
            // which layout to build.
            if (viewId == ComponentApp.Views.GAME_THUMBS_HORIZONTAL || viewId == ComponentApp.Views.GAME_THUMBS_VERTICAL ||
                    viewId == ComponentApp.Views.GAME_THUMBS_GRID || viewId == ComponentApp.Views.GAME_THUMBS_SINGLE) {
                return new ViewBuilderGameThumbList(viewId);
            }

            // The cast throws ClassCastException if this factory was built with a context that is
            // not an AppContext. For a MARKENAPP the method returns null, so no builder comes from
            // here; a caller such as DistributingViewBuilderFactory then goes on to the next
            // factory.
            if (viewId == ComponentApp.Views.GAME_FILTER) {
                //no filters for marken apps
                if (((AppContext) getComponentContext()).getAppConfigModel().getAppType() != AppConfigModel.AppType.MARKENAPP) {
                    return new ViewBuilderFilter();
                }
                return null;
            }

            if (viewId == ComponentApp.Views.GDPR) {
                return new ViewBuilderGdprGeneric();
            }

            if (viewId == ComponentApp.Views.TWIST_OVERVIEW) {
                return new ViewBuilderTransactionOverview();
            }

            if (viewId == ComponentApp.Views.APP_SETTINGS) {
                return new ViewBuilderAppSettings();
            }

            if (viewId == ComponentApp.Views.CHEAT_ELEMENTS) {
                return new ViewBuilderCheatElements();
            }

            if (viewId == ComponentApp.Views.TIME_BONUS) {
                return new ViewBuilderTimedBonus();
            }

            if (viewId == ComponentApp.Views.BOTTOM_HINT) {
                return new ViewBuilderBottomHint();
            }

            // RACES_TABS is queried with contains, so every tab id it holds gets the same tab
            // builder.
            if (ComponentApp.Views.RACES_TABS.contains(viewId)) {
                return new ViewBuilderRacesInformationTab();
            }

            // The current, previous and promotion pages of the what's-new screen all use the
            // generic web view page builder.
            if (viewId == ComponentApp.Views.WHATS_NEW_CURRENT || viewId == ComponentApp.Views.WHATS_NEW_PREVIOUS
                    || viewId == ComponentApp.Views.WHATS_NEW_PROMOTION) {
                return new ViewBuilderGenericWebviewPage();
            }

            if (viewId == ComponentApp.Views.LEVEL_UP) {
                return new ViewBuilderLevelUp();
            }

            if (viewId == ComponentApp.Views.CHALLENGES_MILESTONE_REWARD) {
                return new ViewBuilderChallengeMilestoneReward();
            }

            if (viewId == ComponentApp.Views.ACTIONBAR) {
                return new ViewBuilderActionBar();
            }
            if (viewId == ComponentApp.Views.DEBUG_OVERLAY) {
                return new ViewBuilderDebugOverlay();
            }
            if (viewId == ComponentApp.Views.RACES_RESTRICTIONS) {
                return new ViewBuilderRacesRestrictions();
            }

            if (viewId == ComponentApp.Views.RACES_RULES_NROFSPINS) {
                return new ViewBuilderRacesRulesNrOfSpins();
            }

            if (viewId == ComponentApp.Views.RACES_RULES_TOTALWIN) {
                return new ViewBuilderRacesRulesTotalWin();
            }

            if (viewId == ComponentApp.Views.RACES_RULES_BIGWIN) {
                return new ViewBuilderRacesRulesBigWin();
            }
            if (viewId == ComponentApp.Views.RACES_RULES_WINSTREAK) {
                return new ViewBuilderRacesRulesWinStreak();
            }

            if(viewId == ComponentApp.Views.RACES_RANKS){
                return new ViewBuilderRaceRanks();
            }

            if( viewId == ComponentApp.Views.RACES_SIDEBAR){
                return new ViewBuilderRacesSidebar();
            }
            
            // Collapsed and expanded sidebar ids share one builder class, whose boolean is false
            // for collapsed and true for expanded.
            if( viewId == ComponentApp.Views.RACES_SIDEBAR_COLLAPSED){
                return new ViewBuilderRacesSidebarDisplayState(false);
            }

            if( viewId == ComponentApp.Views.RACES_SIDEBAR_EXPANDED){
                return new ViewBuilderRacesSidebarDisplayState(true);
            }

            // The argument is true only for the expanded info id; the collapsed id yields false.
            if( viewId == ComponentApp.Views.RACES_SIDEBAR_INFO_EXPANDED || viewId == ComponentApp.Views.RACES_SIDEBAR_INFO_COLLAPSED){
                return new ViewBuilderSidebarInfo(viewId == ComponentApp.Views.RACES_SIDEBAR_INFO_EXPANDED);
            }
        }
        // Reached for an unmatched state id or an unmatched view id, so callers must handle null.
        return null;
    }
}
