/*
 * Maps each state id to a state view and main view, and maps sub-view and list ids to the views
 * that render them; ids with no branch get null. createStateView picks the container for a state:
 * a busy view, a widget popup, a flash animation view, a modal flash animation view, or a special
 * case. createView returns that state's main content view when viewId is -1, and otherwise a
 * sub-view keyed only by viewId. Both methods list the same set of state ids, so a new state needs
 * a branch in each. Every view built here gets the same activity provider, and the config model is
 * read only when choosing how the GAME state is hosted.
 */
package com.ixledor.gta.app;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.R;
import com.ixledor.gta.app.controllers.ControllerRacesInformationTab;
import com.ixledor.gta.app.controllers.ListControllerGameThumbs;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.states.StateChallengesInformation;
import com.ixledor.gta.app.states.StateCheats;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.views.AppViewBuilderFactory;
import com.ixledor.gta.app.views.BusyStateView;
import com.ixledor.gta.app.views.FlashAnimModalStateView;
import com.ixledor.gta.app.views.FlashAnimStateView;
import com.ixledor.gta.app.views.GtaStateViewActivityBridge;
import com.ixledor.gta.app.views.GtaViewBase;
import com.ixledor.gta.app.views.StateViewDailyBonus;
import com.ixledor.gta.app.views.ViewAppSettings;
import com.ixledor.gta.app.views.ViewBonus;
import com.ixledor.gta.app.views.ViewCheatElements;
import com.ixledor.gta.app.views.ViewDailyBonus;
import com.ixledor.gta.app.views.ViewDailyBonusConfirmation;
import com.ixledor.gta.app.views.ViewGame;
import com.ixledor.gta.app.views.ViewGdpr;
import com.ixledor.gta.app.views.ViewRacesInformationTab;
import com.ixledor.gta.app.views.ViewTwistOverview;
import com.ixledor.gta.app.views.ViewWithWidgetBuilder;
import com.ixledor.gta.app.views.ViewWithWidgetBuilderInContainer;
import com.ixledor.gta.app.views.ViewWithWidgetBuilderWithParentView;
import com.ixledor.gta.app.views.WidgetPopupStateView;
import com.rennonex.app.android.view.Dimension;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.stateviews.GenericStateView;
import com.rennonex.app.mvc.views.GenericView;

/**
 * Factory plugged into AppViewBuilderFactory with IActivityProvider as its type argument; all
 * three overrides test ids one by one and return from the first branch that matches.
 */
public class AppViewFactory extends AppViewBuilderFactory<IActivityProvider> {
	
	/**
	 * Kept here as well as in the superclass because every constructor call below takes it as its
	 * first argument.
	 */
	private final IActivityProvider _activityProvider;
	/**
	 * Null unless the constructor received an AppContext; only the GAME branch of createStateView
	 * reads it.
	 */
	private final AppConfigModel _appConfigModel;

	public AppViewFactory(IComponentsContext context, IActivityProvider activityProvider) {
		super(context, activityProvider);
		_activityProvider = activityProvider;
		// Any other IComponentsContext leaves the model null rather than failing, and the GAME
		// branch then passes null for both models.
		_appConfigModel = context instanceof AppContext ? ((AppContext)context).getAppConfigModel() : null;
	}
	
	@Override
	public IStateView createStateView(State state) {
		// Each branch compares this id against a ComponentApp.States constant and returns at once,
		// so when a state matches it skips the checks that follow.
		int stateId = state.getId();
		if (ComponentApp.States.LOBBY == stateId) {
			// Busy-style states (LOBBY, PREPARE_LOBBY, UPDATE_USER_AFTER_USER_SWITCH, WIDGET_TEST
			// and GAME in one case) all use empty_frame_layout, -1 and false as the last argument,
			// where popup states pass true.
			return new BusyStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, false);
		}
		if (ComponentApp.States.PREPARE_LOBBY == stateId) {
			return new BusyStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, false);
		}
		if (ComponentApp.States.SETTINGS == stateId) {
			// Most states share this popup container with empty_frame_layout, -1 and true; their
			// content comes from the ViewWithWidgetBuilder that createView returns for the same
			// state.
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.RATE_APP == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.NEXT_LEVEL_INFO == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.GENERIC_BONUS == stateId) {
			// Each state that gets a FlashAnimStateView here gets a ViewBonus in createView,
			// except DAILY_BONUS_CONFIRMATION, which gets ViewDailyBonusConfirmation.
			return new FlashAnimStateView(_activityProvider, state, true);
		}
		if (ComponentApp.States.OUT_OF_CREDITS == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.GAME_SEARCH == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.UPDATE_APP == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.WHATS_NEW == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.CHEATS == stateId) {
			// CHEATS is the only state given a plain GenericStateView, subclassed inline to adjust
			// its root after layout setup.
			return new GenericStateView(_activityProvider, state, true) {
        		@Override
        		protected void initLayout(int layoutId, boolean runInflate) {
        			// The base setup runs first, so the padding below acts on the root as the base
        			// class left it; calling setPadding before this line would act on a root not
        			// yet prepared.
        			super.initLayout(layoutId, runInflate);
        			// View.setPadding takes pixels, so this top offset is 150 raw pixels on every
        			// screen density, unlike the spinner width below, which goes through
        			// Dimension.dip.
        			_state_root.setPadding(0, 150, 0, 0);
        		};
        	};
		}
		if (ComponentApp.States.UPGRADE_ACCOUNT_REMINDER == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.STAMP_INFO == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.VIDEO_AD == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.WELCOME_BONUS == stateId) {
			return new FlashAnimStateView(_activityProvider, state, true);
		}
		if (ComponentApp.States.GAME == stateId) {
			// The cheats model is fetched only when the config model is non-null; a non-null model
			// was set only for an AppContext, so this cast relies on getComponentContext returning
			// that same context. If the use case returns true, the game stays in a busy container;
			// otherwise it is hosted through the activity bridge.
			if(AppUseCases.getLaunchGameInMainActivity(_appConfigModel, _appConfigModel!=null ? ((AppContext)getComponentContext()).getAppCheatsModel() : null)){
				return new BusyStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, false);
			} else {
				// Bridge container for the GAME state when the use case says not to launch the
				// game in the main activity; createView still returns ViewGame in both cases.
				return  new GtaStateViewActivityBridge(_activityProvider, state);
			}
		}
		if (ComponentApp.States.UPDATE_USER_AFTER_USER_SWITCH == stateId) {
			return new BusyStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, false);
		}
		if (ComponentApp.States.DAILY_BONUS == stateId) {
			// DAILY_BONUS has its own container class but keeps the busy-style arguments, false
			// included.
			return new StateViewDailyBonus(_activityProvider, state, R.layout.empty_frame_layout, -1, false);
		}
		if (ComponentApp.States.DAILY_BONUS_CONFIRMATION == stateId) {
			// Confirmation after the daily bonus plays as a non-modal flash animation, unlike the
			// free-spins and races-score states, which use the modal variant.
			return new FlashAnimStateView(_activityProvider, state, true);
		}
		if (ComponentApp.States.LEVEL_UP_BONUS == stateId) {
			return new FlashAnimStateView(_activityProvider, state, true);
		}
		if (ComponentApp.States.VIP_ADVANTAGES == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.VIP_LEVEL_UP == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.VIP_LEVEL_DOWN == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.POLICY_UPDATE == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.POLICY_UPDATE_MODAL == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.WIDGET_TEST == stateId) {
			return new BusyStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, false);
		}
		if (ComponentApp.States.HIGHROLLER_BALANCE_WARNING == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.RACES_INFORMATION == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.RACES_RULES == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.RACES_SCORE == stateId) {
			// Modal flash animation container, used for RACES_SCORE, FREE_SPINS_USER_CONFIRMATION
			// and FREE_SPINS_FINISHED; all three get a ViewWithWidgetBuilder as content.
			return new FlashAnimModalStateView(_activityProvider, state, true);
		}
		if (ComponentApp.States.GENERIC_WEBVIEW_POPUP == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.CAMPAIGN_EVENT_OVERVIEW == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.CAMPAIGN_EVENT_POPUP == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.FREE_SPINS_USER_CONFIRMATION == stateId) {
			return new FlashAnimModalStateView(_activityProvider, state, true);
		}
		if (ComponentApp.States.FREE_SPINS_FINISHED == stateId) {
			return new FlashAnimModalStateView(_activityProvider, state, true);
		}
		if (ComponentApp.States.CHALLENGES_INFORMATION == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.CHALLENGES_COMPLETE == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.GENERIC_REWARD == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.BOOSTER_ACTIVATED == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.BOOSTER_EXPIRED == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.MARKETING_CONSENT_REMINDER == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.NOTIFICATION_REMINDER == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.VALUE_PICKER == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.ORIENTATION_TEST == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.VIDEO_LIMIT_WARNING == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.VIDEO_WATCHED == stateId) {
			return new FlashAnimStateView(_activityProvider, state, true);
		}
		if (ComponentApp.States.ICON_DOWNLOAD_CONFIRMATION == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.TRACKING_CONSENT == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.DELETE_INFO == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.DELETE_CONFIRM == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.DELETE_THE_END_GUEST == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.NEWSLETTER_REMINDER == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.NEWSLETTER_POLICY_UPDATE == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		if (ComponentApp.States.MARKETING_POLICY_UPDATE == stateId) {
			return new WidgetPopupStateView(_activityProvider, state, R.layout.empty_frame_layout, -1, true);
		}
		// Reached for any state id without a branch above; the caller receives null rather than a
		// default container.
		return null;
	}
	
	@Override
	public IView createView(State state, int viewId, IView parentView) {
		// -1 selects the state's main view, and the state id alone chooses it; any other viewId is
		// a sub-view chosen by viewId alone, and parentView matters only for a few of those.
		if (viewId == -1) {
			int stateId = state.getId();
			if (ComponentApp.States.LOBBY == stateId) {
				// Only LOBBY turns portrait support off; the setter's result is returned directly,
				// so it must return the view itself for the chain to work.
				return new ViewWithWidgetBuilder(_activityProvider, state).setHasPortraitSupport(false);
			}
			if (ComponentApp.States.PREPARE_LOBBY == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.SETTINGS == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.RATE_APP == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.NEXT_LEVEL_INFO == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.GENERIC_BONUS == stateId) {
				// GENERIC_BONUS pairs ViewBonus content with a FlashAnimStateView container.
				return new ViewBonus(_activityProvider, state);
			}
			if (ComponentApp.States.OUT_OF_CREDITS == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.GAME_SEARCH == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.UPDATE_APP == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.WHATS_NEW == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.CHEATS == stateId) {
				// CHEATS uses a GenericView with the state's viewId, here -1, and overrides list
				// creation so two of its lists appear as spinners instead of the default list
				// view.
				return new GenericView(_activityProvider, state, viewId) {
					@Override
					protected View createGenericList(Activity activity, Integer listId) {
						// Only the network-mode and game-launch-mode lists become spinners; every
						// other list id in the cheats screen goes to the superclass.
						if (listId == StateCheats.LIST_NETWORK_MODE || listId == StateCheats.LIST_GAME_LAUNCH_MODE) {
							Spinner spinner = new Spinner(activity);
							// Width is 200 passed through Dimension.dip for this activity, height
							// wraps its content, and the params are LinearLayout ones, so the
							// spinner is laid out in a LinearLayout parent.
							spinner.setLayoutParams(new LinearLayout.LayoutParams(Dimension.dip(activity, 200), LinearLayout.LayoutParams.WRAP_CONTENT));
							// The spinner takes the list id as its view id, so code that looks the
							// list up by that id finds the spinner.
							spinner.setId(listId);
							return spinner;
						} else {
							return super.createGenericList(activity, listId);
						}
					}
				};
			}
			if (ComponentApp.States.UPGRADE_ACCOUNT_REMINDER == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.STAMP_INFO == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.VIDEO_AD == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.WELCOME_BONUS == stateId) {
				return new ViewBonus(_activityProvider, state);
			}
			if (ComponentApp.States.GAME == stateId) {
				// Returned for GAME whichever container createStateView chose, busy view or
				// activity bridge.
				return new ViewGame(_activityProvider, state);
			}
			if (ComponentApp.States.DAILY_BONUS == stateId) {
				// Daily bonus content has its own class, paired with the StateViewDailyBonus
				// container.
				return new ViewDailyBonus(_activityProvider, state);
			}
			if (ComponentApp.States.DAILY_BONUS_CONFIRMATION == stateId) {
				// The one flash-animation state whose content is not ViewBonus.
				return new ViewDailyBonusConfirmation(_activityProvider, state);
			}
			if (ComponentApp.States.LEVEL_UP_BONUS == stateId) {
				return new ViewBonus(_activityProvider, state);
			}
			if (ComponentApp.States.VIP_ADVANTAGES == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.VIP_LEVEL_UP == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.VIP_LEVEL_DOWN == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			// Branch order differs from createStateView here, which changes nothing, because every
			// branch returns as soon as its id matches.
			if (ComponentApp.States.GENERIC_REWARD == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.POLICY_UPDATE == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.POLICY_UPDATE_MODAL == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.WIDGET_TEST == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.HIGHROLLER_BALANCE_WARNING == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.RACES_INFORMATION == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.RACES_RULES == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.RACES_SCORE == stateId) {
				// Content for the modal RACES_SCORE container is the ordinary widget-builder view,
				// like the popup states.
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.GENERIC_WEBVIEW_POPUP == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.CAMPAIGN_EVENT_OVERVIEW == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.CAMPAIGN_EVENT_POPUP == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.FREE_SPINS_USER_CONFIRMATION == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.FREE_SPINS_FINISHED == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.CHALLENGES_INFORMATION == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.CHALLENGES_COMPLETE == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.BOOSTER_ACTIVATED == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.BOOSTER_EXPIRED == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.UPDATE_USER_AFTER_USER_SWITCH == stateId) {
				// UPDATE_USER_AFTER_USER_SWITCH gets widget-builder content even though its
				// container is a busy view.
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.MARKETING_CONSENT_REMINDER == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.NOTIFICATION_REMINDER == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.VALUE_PICKER == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.ORIENTATION_TEST == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.VIDEO_LIMIT_WARNING == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.VIDEO_WATCHED == stateId) {
				// VIDEO_WATCHED reuses the bonus view, matching its FlashAnimStateView container.
				return new ViewBonus(_activityProvider, state);
			}
			if (ComponentApp.States.ICON_DOWNLOAD_CONFIRMATION == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.TRACKING_CONSENT == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.DELETE_INFO == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.DELETE_CONFIRM == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.DELETE_THE_END_GUEST == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.NEWSLETTER_REMINDER == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.NEWSLETTER_POLICY_UPDATE == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
			if (ComponentApp.States.MARKETING_POLICY_UPDATE == stateId) {
				return new ViewWithWidgetBuilder(_activityProvider, state);
			}
		} else {
			// The four game-thumb layouts share one class; the viewId passed in tells them apart,
			// and parentView is handed on, one of three branches that use it.
			if (viewId == ComponentApp.Views.GAME_THUMBS_HORIZONTAL || viewId == ComponentApp.Views.GAME_THUMBS_VERTICAL || viewId == ComponentApp.Views.GAME_THUMBS_GRID || viewId == ComponentApp.Views.GAME_THUMBS_SINGLE) {
				return new ViewWithWidgetBuilderWithParentView(_activityProvider, state, viewId, parentView);
			}
			if (viewId == ComponentApp.Views.TIME_BONUS) {
				// Container-based sub-views take the viewId but not parentView.
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
			if (viewId == ComponentApp.Views.GDPR) {
				// These dedicated view classes take only the provider and state, so the viewId
				// that chose them is not passed on.
				return new ViewGdpr(_activityProvider, state);
			}
			if (viewId == ComponentApp.Views.APP_SETTINGS) {
				return new ViewAppSettings(_activityProvider, state);
			}
			if (viewId == ComponentApp.Views.TWIST_OVERVIEW) {
				return new ViewTwistOverview(_activityProvider, state);
			}
			if (viewId == ComponentApp.Views.CHEAT_ELEMENTS) {
				return new ViewCheatElements(_activityProvider, state);
			}
			if (viewId == ComponentApp.Views.BOTTOM_HINT) {
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
			// RACES_TABS is a collection of tab ids, so any id in it becomes a tab view that still
			// receives the exact viewId to know which tab it is.
			if (ComponentApp.Views.RACES_TABS.contains(viewId)) {
				return new ViewRacesInformationTab(_activityProvider, state, viewId);
			}
			// Three variants of the what's-new content share one container view, told apart by
			// viewId.
			if (viewId == ComponentApp.Views.WHATS_NEW_CURRENT || viewId == ComponentApp.Views.WHATS_NEW_PREVIOUS || viewId == ComponentApp.Views.WHATS_NEW_PROMOTION) {
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
			if (viewId == ComponentApp.Views.LEVEL_UP) {
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
			if (viewId == ComponentApp.Views.CHALLENGES_MILESTONE_REWARD) {
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
			if (viewId == ComponentApp.Views.ACTIONBAR) {
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
			if (viewId == ComponentApp.Views.DEBUG_OVERLAY) {
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
			if (viewId == ComponentApp.Views.RACES_RESTRICTIONS) {
				// Restrictions for races are built against parentView, as are the race ranks and
				// the game thumbs.
				return new ViewWithWidgetBuilderWithParentView(_activityProvider, state, viewId, parentView);
			}
			if (viewId == ComponentApp.Views.RACES_RULES_NROFSPINS) {
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
			if (viewId == ComponentApp.Views.RACES_RULES_BIGWIN) {
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
			if (viewId == ComponentApp.Views.RACES_RULES_TOTALWIN) {
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
			if (viewId == ComponentApp.Views.RACES_RULES_WINSTREAK) {
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
			if (viewId == ComponentApp.Views.RACES_RANKS) {
				// Race ranks also need the parent view, unlike the rules and sidebar views around
				// them.
				return new ViewWithWidgetBuilderWithParentView(_activityProvider, state, viewId, parentView);
			}
			if (viewId == ComponentApp.Views.RACES_SIDEBAR) {
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
			if (viewId == ComponentApp.Views.RACES_SIDEBAR_EXPANDED) {
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
			if (viewId == ComponentApp.Views.RACES_SIDEBAR_COLLAPSED) {
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
			// Expanded and collapsed sidebar info share this branch, while the plain sidebar
			// variants each have their own.
			if (viewId == ComponentApp.Views.RACES_SIDEBAR_INFO_EXPANDED || viewId == ComponentApp.Views.RACES_SIDEBAR_INFO_COLLAPSED) {
				return new ViewWithWidgetBuilderInContainer(_activityProvider, state, viewId);
			}
		}
		
		// Reached when a -1 request names a state with no branch, or a sub-view id matches none of
		// the checks above.
		return null;
	}
	
	/**
	 * Chooses the view that holds a list's items by list id alone; each branch creates a new view
	 * per call.
	 */
	@Override
	public IView createListView(State state, int listId, int widgetId) {
		if(listId == StateCheats.LIST_CHEATED_RESPONSE_CHECKBOXES){
			// Only this list gets a GenericView carrying its list id; the other lists get a
			// GtaViewBase built from just the provider and state.
			return new GenericView(_activityProvider, state, listId);
		}
		if(listId == StateChallengesInformation.LIST_MILESTONES){
			// Milestone lists for challenges use the same base view as the races and game-thumb
			// lists.
			return new GtaViewBase(_activityProvider, state);
		}
		if(listId == ControllerRacesInformationTab.LIST_COMPLETED || listId == ControllerRacesInformationTab.LIST_UPCOMING){
			// Completed and upcoming race lists share one branch because they are built the same
			// way.
			return new GtaViewBase(_activityProvider, state);
		}
		if(listId == ListControllerGameThumbs.LIST_GAME_THUMBS){
			return new GtaViewBase(_activityProvider, state);
		}
		// A list id with no branch returns null, so any new list constant needs a branch here.
		return null;
	}
}
