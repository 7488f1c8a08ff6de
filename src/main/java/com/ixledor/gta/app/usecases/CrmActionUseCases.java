package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.DeepLinkHelper;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.states.StateNotificationReminder;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.IComponentFactory;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.mvc.components.user.models.ConsentData;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.types.Pair;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.calls.ClaimableBonusesValuesResponse;
import com.rennonex.network.nrgs.types.ClaimableBonus;

import java.util.regex.Pattern;

/**
 * Static helpers that parse CTA strings of the form "action:value" and run the matching screen,
 * game, URL, list filter or bonus action.
 */
public class CrmActionUseCases {

	// ///////////////////////// Action //////////////////////////////////////
	/**
	 * You have to define a CTA Target
	 *
	 */
	public static enum Action {

		/**
		 * CTA String, which you have to define for the CTA Target.
		 *
		 * Requires a URL as target String.
		 *
		 * E.g. www.website.example
		 */
		OPENURL("OPENURL"),

		/**
		 * CTA String, which you have to define for the CTA Target.
		 *
		 * Requires GameID as target String.
		 *
		 * E.g. 2787, 2874
		 */
		LAUNCH("LAUNCH"),

		/**
		 * CTA String, which you have to define for the CTA Target.
		 *
		 * Requires Commands as target String.
		 *
		 * Eg. "inbox" will open the inbox
		 */
		OPEN("OPEN"),

		/**
		 * CTA String, which you have to define for the CTA Target.
		 *
		 * Requires bonuscode as target String.
		 *
		 * E.g. "XYZA_123_BONUSCODE"
		 */
		BONUS("BONUS"),

		LIST("LIST"), SHOWMORE("SHOWMORE"),
		EMPTY("empty");

		private final String _value;

		private Action(String value) {
			_value = value;
		}

		@Override
		public String toString() {
			return _value;
		}

		/**
		 * Matching ignores case. Returns null for a null or unknown value, and callers treat null
		 * as "no action".
		 */
		public static Action fromString(String value) {
			if (null != value) {
				Action[] array = values();
				for (Action currentDifficulty : array) {
					if (currentDifficulty.toString().equalsIgnoreCase(value))
					{
						return currentDifficulty;
					}
				}
			}
			return null;
		}
	}

	public static final String URL_SCHEME_STATIC_WEBPAGE = "cta://";

	public static enum OpenCommands {
		/**
		 * Start VIP advantages
		 */
		VIP("vip", ComponentApp.States.VIP_ADVANTAGES, "loc_vip_advantages_title"),

		/**
		 * Start Coinshop
		 */
		COINSHOP("coinshop", ComponentShop.Views.COIN_SHOP, null),

		/**
		 * Start BoosterShop
		 */
		BOOSTERSHOP("boostershop", ComponentShop.Views.BOOSTER_SHOP, "loc_booster_title"),

		/**
		 * Start RateDialog
		 */
		RATE("rate", ComponentApp.States.RATE_APP, "loc_rate_button"),

		/**
		 * Start What's New
		 */
		NEWS("news", ComponentApp.States.WHATS_NEW, "loc_settings_news"),

		/**
		 * Start Social Promotion in Whats New Menu
		 */
		SOCIAL_PROMOTION("socialpromotion", ComponentApp.States.WHATS_NEW, "loc_settings_news"),

		/**
		 * Start PersonalSettings
		 */
		PERSONAL_SETTINGS("personalsettings", ComponentApp.States.SETTINGS, "loc_settings"),


		RACES_FLASH("races_flash", ComponentApp.States.RACES_INFORMATION, "loc_races_title"),

		RACES_DAILY("races_daily", ComponentApp.States.RACES_INFORMATION, "loc_races_title"),

		RACES_WEEKLY("races_weekly", ComponentApp.States.RACES_INFORMATION, "loc_races_title"),

		RACES_SPECIAL("races_special", ComponentApp.States.RACES_INFORMATION, "loc_races_title"),

		/**
		 * Start Inbox (Menu)
		 */
		INBOX("inbox", -1, "loc_menu_inbox"),

		CHALLENGES("challenges", ComponentApp.States.CHALLENGES_INFORMATION, "loc_challenges_title"),

		/**
		 * Opens the upgrade account reminder, if the corresponding user is a guest
		 */
		UPGRADE("upgrade", ComponentNrgsUserFun.States.REGISTER, "loc_register"),

		/**
		 * Opens Push Notification Reminder view
		 */
		PUSH_REMINDER("push_reminder", ComponentApp.States.NOTIFICATION_REMINDER, ""),
		/**
		 * Opens Newsletter Reminder view
		 */
		NEWSLETTER_REMINDER("newsletter_reminder", ComponentApp.States.NEWSLETTER_REMINDER, ""),

		/**
		 * Opens Marketing Reminder view
		 */
		CONSENT_REMINDER("consent_reminder", ComponentApp.States.MARKETING_CONSENT_REMINDER, "");

		private final String _value;
		private final int _stateId;
		private final String _actionId;

		OpenCommands(String value, int stateId, String actionId) {
			_value = value;
			_stateId = stateId;
			_actionId = actionId;
		}

		/**
		 * A null value matches nothing, so the result is null.
		 */
		public static OpenCommands fromStringIgnoreCase(String value) {
			final OpenCommands[] array = values();
			for (final OpenCommands currentOpenCommand : array) {
				if (currentOpenCommand.toString().equalsIgnoreCase(value)) {
					return currentOpenCommand;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return _value;
		}

		public int getStateId() {
			return _stateId;
		}

		public String getActionTextId() {
			return _actionId;
		}
	}

	// //////////////////// Helper //////////////////
	public static Pair<Action, String> getActionValuePair(String actionString) {

		// There may be many combinations which should fail.
		if (null != actionString) {
			final String[] split = actionString.split(Pattern.quote(":"), 2);

			final Pair<Action, String> result = (split.length == 2) ? new Pair<Action, String>( Action.fromString(split[0]), split[1]) : null;

			// Drops strings whose prefix is not a known Action, e.g. "foo:bar".
			if ((result != null) && (result.first != null)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * @return
	 * 		Can already return false to show, that the Promotion can not be interpreted for a Logon CTA
	 * 		Returns true when the execution of the passing the action to an easy and defined target, like "launch:gameId" works
	 */
	public static boolean evaluatePromotionForFreespins(Promotion promotion, GameListModel gameList, AppContext appContext) {
		Integer gameId = checkForFreeSpinsGames(promotion, gameList);

		if(null == gameId) {
			return false;
		}

		//string label for game is available, go launch it
		evaluateTargetAndValue(new Pair<CrmActionUseCases.Action, String>(CrmActionUseCases.Action.LAUNCH, gameId.toString()), appContext);
		// True means a LAUNCH pair was dispatched, not that the game started.
		// evaluateTargetAndValue can still drop it, e.g. while a game is in the stack.
		return true;
	}

	/**
	 * Execute the Target and the value combination passed with the given pair tuple.
	 *
	 * @param actionValuePairTuple
	 * @param appContext
	 */
	public static void evaluateTargetAndValue(Pair<Action, String> actionValuePairTuple, AppContext appContext) {
		// A null pair or context makes the call a no-op.
		if ((null != actionValuePairTuple) && (null != appContext)) {

			// Not valid actions will be deleted. App should continue as normal.
			if (!isValidInCurrentState(actionValuePairTuple, appContext)) {
				// Clears the stored deep link info so the rejected action is not replayed. Every
				// other path leaves it set.
				appContext.getComponentFactory().<ComponentApp> getComponent(ComponentApp.COMPONENT_KEY).getModels().getAppModel().setDeepLinkInfo(null, null);
				return; // only return in case in should be deleted.
			}

			// Cleanup the StateStack based on the environment of the current state
			prepareStateSetup(appContext);

			// SHOWMORE and EMPTY pass validation but have no handler, so they end in the log
			// below.
			if (actionValuePairTuple.first == Action.OPENURL) {
				handleOpenUrl(actionValuePairTuple.second, appContext);

			} else if (actionValuePairTuple.first == Action.LAUNCH) {
				handleLaunchGame(actionValuePairTuple.second, appContext);

			} else if (actionValuePairTuple.first == Action.OPEN) {
				handleOpenScreen(actionValuePairTuple.second, appContext);
			} else if (actionValuePairTuple.first == Action.LIST) {
				handleListFilter(actionValuePairTuple.second, appContext);
			} else if (actionValuePairTuple.first == Action.BONUS) {
				handleBonusLink(actionValuePairTuple.second, appContext);
			} else {
				Logger.log("[CrmActionUseCases] Undefined Action was passed: " + actionValuePairTuple.first);
			}
		}
	}

	// ////////////////////// ACTION Handling //////////////////////////////
	private static void handleLaunchGame(String gameIdValue, AppContext appContext) {
		/**
		 * Do nothing, if a game is already in the state stack
		 */
		final StateMachine stateMachine = appContext.getStateMachine();
		// A game anywhere in the stack, not only on top, makes the launch a silent no-op.
		final boolean isInGame = stateMachine.isStateWithIdInStack(ComponentApp.States.GAME);
		if (isInGame) {
			// show no warnings
			return;
		}

		// convert the given gameId value
		Integer gameId = null;
		try {
			gameId = Integer.parseInt(gameIdValue);
		} catch (NumberFormatException e) {
			Logger.log("[CrmActionUseCases] The given gameID '" + gameIdValue + "' could not be parsed to Integer value");
			e.printStackTrace();
		}

		// A value that does not parse, including "", leaves gameId null and launches nothing.
		if (null != gameId) {
			final ComponentGameList componentGameList = appContext.getComponentFactory().<ComponentGameList> getComponent(ComponentGameList.COMPONENT_KEY);
			componentGameList.startOrDownloadGame(gameId);
		}
	}

	private static void handleBonusLink(String bonusCode, final AppContext appContext) {
		if (bonusCode == null || bonusCode.isEmpty()) {
			return;
		}

		//check, if we are in the the lobby
		final boolean fromLobby = AppUseCases.isInLobby(appContext);
		final IResponseResultHandler responseHandler = appContext.getNrgsResponseResultHandler();

		// The bonus link call always runs first. Claimable Link bonuses are fetched afterwards
		// only when started from the lobby. Otherwise a resolved null stands in, so the same
		// onResolved runs in both cases.
		Promise.submit(new DeepLinkHelper.CreateLinkBonusCall(appContext.getNrgs(), responseHandler, bonusCode))
				.then(fromLobby ? ClaimableBonusUseCases.fetchClaimableBonusesOfType(appContext, ClaimableBonus.Type.Link, true, null)
						: Promise.<ClaimableBonusesValuesResponse>createResolvedPromise(null))
				.onResolved(new Callback<ClaimableBonusesValuesResponse>() {
					@Override
					public void handle(ClaimableBonusesValuesResponse context) {
						// The lobby shows the next bonus screen right away. Elsewhere the bonus
						// model only requests a refetch.
						if (fromLobby) {
							ClaimableBonusUseCases.triggerNextClaimableBonusScreen(appContext);
						} else {
							final ComponentApp componentApp = appContext.getComponentFactory().<ComponentApp>getComponent(ComponentApp.COMPONENT_KEY);
							componentApp.getClaimableBonusModel().requestFetchClaimableBonuses();
						}
					}
				})
				.onRejected(new AsyncRejectedHandler() {
					@Override
					public void rejected(Object o, String reason) {
						// The rejection payload is treated as an IResponse. A null response maps
						// to code -1, and a non-null reason replaces the handler's message.
						final IResponse response = (IResponse) o;
						MessageBoxHelper.showErrorWithOk(responseHandler.getTitle(response != null ? response.getResponseCode() : -1),
								reason == null ? responseHandler.getMessage(response != null ? response.getResponseCode() : -1, CrmActionUseCases.class) : reason,
								appContext.getResources());
					}
				}).start();
	}

	private static void handleListFilter(String filterValue, AppContext appContext) {
		final StateMachine stateMachine = appContext.getStateMachine();
		// Outside the lobby the stack is popped first so the filtered game list is what the user
		// sees.
		if (!AppUseCases.isInLobby(appContext)) {
			// clear stack to bottom to show game list directly
			stateMachine.popStateToCategory(-1001, StateMachine.POP_TYPE_FIRST_EQUAL, null);
		}
		final ComponentGameList componentGamelist = appContext.getComponentFactory().<ComponentGameList>getComponent(ComponentGameList.COMPONENT_KEY);
		componentGamelist.setFilter(filterValue);
	}

	private static void handleOpenScreen(String targetString, AppContext appContext) {
		final IComponentFactory compFactory = appContext.getComponentFactory();
		final ComponentShop componentShop = compFactory.<ComponentShop> getComponent(ComponentShop.COMPONENT_KEY);
		final ComponentPromotion componentPromotion = compFactory.<ComponentPromotion> getComponent(ComponentPromotion.COMPONENT_KEY);
		final OpenCommands openCommand = OpenCommands.fromStringIgnoreCase(targetString);
		final ComponentNrgsUserFun componentNrgsUserFun = compFactory.<ComponentNrgsUserFun> getComponent(ComponentNrgsUserFun.COMPONENT_KEY);
		final ComponentApp componentApp = compFactory.<ComponentApp>getComponent(ComponentApp.COMPONENT_KEY);
		final UserModel userModel = componentNrgsUserFun.getUserModel();

		// Specific results dependent on the OpenCommands Enum
		if (null == openCommand) {
			Logger.log("[CrmActionUseCases] No Screen Name given. Opening shop as fallback.");
			componentShop.startShop(ComponentShop.ShopTypes.COINSHOP, false);
			return;
		}
		switch (openCommand) {
			case COINSHOP:
				// Open IAP Coins
				componentShop.startShop(ComponentShop.ShopTypes.COINSHOP, false);
				break;
			case BOOSTERSHOP:
				componentShop.startShop(ComponentShop.ShopTypes.BOOSTERSHOP, false);
				break;
			case VIP:
				appContext.getStateMachine().pushState(ComponentApp.States.VIP_ADVANTAGES, null);
				break;
			case INBOX:
				componentPromotion.startMailbox();
				break;
			case NEWS:
			case SOCIAL_PROMOTION: {
				// The social promotion opens only when it was requested and the news model holds
				// one. Otherwise plain What's New opens.
				final boolean hasSocialPromotion = (OpenCommands.SOCIAL_PROMOTION == openCommand) && (componentApp.getModels().getAppNewsModel().getSocialPromotion() != null);
				componentApp.startWhatsNew(hasSocialPromotion);
				break;
			}
			case PERSONAL_SETTINGS:
				componentApp.startSettings();
				break;
			case RATE:
				componentApp.startRateApp();
				break;
			case RACES_FLASH:
				componentApp.startRacesInfo(Race.RaceType.Flash);
				break;
			case RACES_DAILY:
				componentApp.startRacesInfo(Race.RaceType.Daily);
				break;
			case RACES_WEEKLY:
				componentApp.startRacesInfo(Race.RaceType.Weekly);
				break;
			case RACES_SPECIAL:
				componentApp.startRacesInfo(Race.RaceType.Special);
				break;
			case CHALLENGES:
				componentApp.startChallengeInformation();
				break;
			case UPGRADE:
				// Registered users get nothing. isValidInCurrentState already drops UPGRADE while
				// a game is in the stack.
				if (componentNrgsUserFun.getUserModel().isGuestUser()) {
					componentApp.startUpgradeAccountReminder();
				}
				break;
			case CONSENT_REMINDER: {
				final ConsentData marketingConsentData = userModel.getMPConsentData();
				// Shows the reminder when there is no consent data, the acceptance flag is unknown
				// (null), or the latest version was not accepted.
				if ((marketingConsentData == null) || (marketingConsentData.hasAcceptedLatestVersion() == null) || (!marketingConsentData.hasAcceptedLatestVersion())) {
					componentApp.startMarketingConsentReminder();
				} else {
					Logger.log("[CrmActionUseCases] Newsletter Reminder was requested but the user is already receiving the newsletter");
				}
				break;
			}
			case PUSH_REMINDER:
				Logger.log("[BRANCH.IO] - handleOpenScreen push_reminder");
				componentApp.startNotificationReminder(new StateNotificationReminder.NotificationReminder(StateNotificationReminder.NotificationReminder.Type.PushReminder, 0));
				break;
			case NEWSLETTER_REMINDER: {
				appContext.getComponentFactory().<ComponentApp>getComponent(ComponentApp.COMPONENT_KEY).getClaimableBonusModel();
				// Shown only to users who are not guests.
				if (!userModel.isGuestUser()) {
					componentApp.startNewsletterReminder(null);
				} else {
					Logger.log("[CrmActionUseCases] Newsletter Reminder was requested but the user is already receiving the newsletter");
				}
				break;
			}
			// Every current constant has a case. This only catches constants added without one.
			default:
				Logger.log("[CrmActionUseCases] No handling for the given Screen Name: " + targetString + ". Opening shop as fallback.");
				componentShop.startShop(ComponentShop.ShopTypes.COINSHOP, false);
				break;
		}
	}

	private static void handleOpenUrl(String url, AppContext appContext) {
		// "openurl:" passes validation with an empty value, which is ignored here.
		if (null != url && !url.isEmpty()) {
			appContext.getBrowserLauncher().launch(url);
		}
	}

	// ////////////////////// Check Undefined cases ///////////////////////
	private static boolean isValidInCurrentState(Pair<Action, String> actionTuple, AppContext appContext) {
		// safe checks for null values
		if (null == actionTuple.first || null == actionTuple.second) {
			return false;
		}

		final boolean isInGame = appContext.getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME);

		/**
		 * Prevent the Open (command) from opening the same state,
		 * where the user currently is.
		 *
		 * E.g. To prevent opening the same field when the user
		 * already tabed this CTA as last one.
		 */
		if (actionTuple.first == Action.OPEN) {
			final State currentState = appContext.getStateMachine().getCurrentState();
			final OpenCommands openCommand = OpenCommands.fromStringIgnoreCase(actionTuple.second);
			// A target that matches no OpenCommands constant counts as the same state whenever a
			// current state exists, so unknown OPEN targets are dropped here. INBOX has state id
			// -1, so it only matches a current state with that id.
			final boolean sameState = (null != currentState) && ((null == openCommand) || (currentState.getId() == openCommand.getStateId()));
			// UPGRADE is refused while a game is anywhere in the stack.
			final boolean isFromGuest = (isInGame && (OpenCommands.UPGRADE.equals(openCommand)));

			if (sameState || (isFromGuest)) {
				return false;
			}
		}

		/**
		 * Prevent LAUNCH and LIST Commands,
		 * when this is already running.
		 */
		if (actionTuple.first == Action.LAUNCH || actionTuple.first == Action.LIST) {
			// LAUNCH and LIST are refused while a game is in the stack. OPENURL, BONUS and valid
			// OPEN targets pass.
			return !isInGame;
		}

		return true;
	}

	// ///////// Helpers for StateSetup ////////////////////
	private static void prepareStateSetup(AppContext appContext) {
		if (null != appContext) {
			final StateMachine stateMachine = appContext.getStateMachine();

			// With no current state nothing is popped.
			if ((null != stateMachine) && (stateMachine.getCurrentState() != null)) {
				stateMachine.popStateToCategories(new int[] { -1001, -1003 }, StateMachine.POP_TYPE_FIRST_EQUAL, null);
			}
		}
	}

	/**
	 * @return the GameId if one is given for which a stringlabel is available in the GameList model, otherwise null
	 */
	public static Integer checkForFreeSpinsGames(Promotion promotion, GameListModel gameListModel) {

		if(null == promotion || null == gameListModel) {
			return null;
		}

		final Pair<Action, String> actionValuePair = getActionValuePair(promotion.getAction());

		// Only LAUNCH actions can name a free spins game. Example: "launch:2787" gives 2787 when
		// the game list knows a name for it.
		if (null == actionValuePair || !Action.LAUNCH.equals(actionValuePair.first)) {
			return null;
		}

		// try to convert the given gameIdValue and check whether this is available for FreeSpins
		try {
			final int gameId = Integer.parseInt(actionValuePair.second);

			final String gameName = gameListModel.getGameName(gameId);
			if(null != gameName) {
				return gameId;
			}
		} catch (NumberFormatException e) {
			Logger.log("[CrmActionUseCases] The given gameID " + actionValuePair.second + " could not be parsed to Integer value");
		}

		return null;
	}

	public static boolean checkForGameLaunch(Promotion promotion, GameListModel gameListModel) {
		final Pair<Action, String> actionValuePair = getActionValuePair(promotion.getAction());
		// Non-LAUNCH actions always pass. A LAUNCH fails when its id does not parse or the game
		// list has no name for it.
		if (null == actionValuePair || !Action.LAUNCH.equals(actionValuePair.first)) {
			return true;
		}
		// try to convert the given gameIdValue and check whether this game is available
		try {
			final int gameId = Integer.parseInt(actionValuePair.second);
			final String gameName = gameListModel.getGameName(gameId);
			if(null == gameName) {
				return false;
			}
		} catch (NumberFormatException e) {
			Logger.log("[CrmActionUseCases] The given gameID " + actionValuePair.second + " could not be parsed to Integer value");
			return false;
		}
		return true;
	}
}
