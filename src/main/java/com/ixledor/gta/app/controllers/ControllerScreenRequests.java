package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.RacesRewardNotification;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.AppModel.LobbyMessage;
import com.ixledor.gta.app.models.AppModel.ScreenRequestQueue;
import com.ixledor.gta.app.models.AppModel.ScreenRequestType;
import com.ixledor.gta.app.states.StateFreeSpinsFinished;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.ixledor.gta.app.states.StateLobby;
import com.ixledor.gta.app.states.game.SlotInfo;
import com.ixledor.gta.app.states.startupsequence.IconDownloadHandler;
import com.ixledor.gta.app.usecases.ClaimableBonusUseCases;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.IComponentFactory;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxBuilder;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.mvc.components.interfaces.user.models.NotificationData;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.DailyBonusModel;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.components.user.models.ClaimableBonusModel;
import com.rennonex.app.mvc.controller.Controller;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppCommand;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.types.Pair;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;

/**
 * Handles screen requests posted to the model. The queue type passed controls which queue the controller acts on.
 */
public class ControllerScreenRequests extends Controller<AppContext>
{
	/**
	 * Localization keys passed to getString; both error dialogs share the same OK key.
	 */
	private static final String GAME_ERROR_TITLE = "loc_error";
	private static final String MESSAGE_OK_TEXT = "loc_ok";
	private static final String PURCHASE_ERROR_TITLE = "loc_purchase_error_title";
	private static final String PURCHASE_ERROR_MESSAGE = "loc_purchase_error_message";
	private static final String PURCHASE_ERROR_OK = "loc_ok";

	/**
	 * Lock for _running only, which onResume and onPause set and handleMessage checks before
	 * processing.
	 */
	private final Object _syncObject = new Object();
	private boolean _running;
	private boolean _appIsPaused;
	private final ComponentGameList _componentGameList;
	private final ComponentApp _componentApp;
	private final ComponentPromotion _componentPromotion;
	private final ClaimableBonusModel _claimableBonusModel;
	/**
	 * The AppModel queue this instance pops from. GAME_ERROR goes to this queue, but game list
	 * errors and daily bonuses always go to LOBBY.
	 */
	private final ScreenRequestQueue _queueType;
	private AppModel _appModel;


	public ControllerScreenRequests(final State state, final ComponentApp possibleApp, final ComponentGameList possibleGameList,
	                                final ComponentPromotion possibleComponentPromotion, final ClaimableBonusModel possibleClaimableBonusModel,
	                                final ScreenRequestQueue possibleQueueType)
	{
		super(state);
		_componentGameList = possibleGameList;
		_componentApp = possibleApp;
		_componentPromotion = possibleComponentPromotion;
		// possibleApp must be non-null because its model is read here. The game list and promotion
		// paths check their components for null.
		_appModel = possibleApp.getModels().getAppModel();
		_claimableBonusModel = possibleClaimableBonusModel;
		_queueType = possibleQueueType;
	}

	/**
	 * Order matters here: early outs, then the game list check, then marking running, then the
	 * game error push, then the async bonus checks, which end in queue processing.
	 */
	@Override
	public void onResume(int id, Object data)
	{
		super.onResume(id, data);

		// These resume cases return before _running is set. After the preceding pause it stays
		// false, so check commands won't process the queue until a later resume.
		final boolean queueAfterFreeSpins = id == ComponentApp.States.FREE_SPINS_USER_CONFIRMATION
				|| (id == ComponentApp.States.FREE_SPINS_FINISHED && data instanceof Integer)
				|| (id == ComponentGameList.States.UNFINISHED_SESSION && Boolean.TRUE.equals(data))
				|| (id == ComponentApp.States.RACES_INFORMATION && Boolean.TRUE.equals(data));

		if (queueAfterFreeSpins)
		{
			return;
		}

		if (data instanceof Integer)
		{
			Integer i = (Integer) data;

			if (i.equals(ComponentNrgsUserFun.Actions.REGISTER_COMPLETE))
			{
				Logger.log("lobby messages: REGISTER_COMPLETE");
			}

			// don't process the queue when returning from a news promotion request
			if (i.equals(ComponentPromotion.Commands.NEWS_PROMOTION_REQUESTED))
			{
				return;
			}
		}

		// The game list and deep link checks run only when a game list component was supplied.
		if (_componentGameList != null)
		{
			Game[] games = _componentGameList.getGameListModel().getGamesArray();
			if (games != null)
			{
				// don't start the queue processing when a deep link action is scheduled
				String targetUrl = _appModel.getDeepLinkTarget();
				if (targetUrl != null && !targetUrl.isEmpty())
				{
					Logger.log("[BRANCH.IO] - ControllerScreenRequests - don't start the queue if a action is scheduled");
					return; // EARLY OUT
				}
			}

			// call this on any game list request that comes back empty
			if (games == null || games.length == 0)
			{
				_appModel.pushScreenRequest(ScreenRequestType.GAMELIST_LOADING_ERROR, ScreenRequestQueue.LOBBY);
			}
		}

		// mark the controller as running
		synchronized (_syncObject)
		{
			_running = true;
		}

		// returning from a game: show its error, if any, as soon as the state becomes visible
		if (id == ComponentApp.States.GAME && data instanceof SlotInfo)
		{
			// game error happened
			final SlotInfo slotInfo = (SlotInfo) data;
			if (slotInfo.wasError)
			{
				// push the screen request for game error
				_componentApp.getModels().getAppModel().setGameErrorMsg(slotInfo.exitMessage);
				_componentApp.getModels().getAppModel().pushScreenRequest(ScreenRequestType.GAME_ERROR, _queueType);
			}

			// the free spins package of the exited game is used up, so don't process any screen requests here
			if (_componentApp.getModels().getFreespinsModel().hasFreespins(slotInfo.game.getId())
					&& _componentApp.getModels().getFreespinsModel().getCurrentFreespinPackage(slotInfo.game.getId()).allSpinsConsumed)
			{
				return;
			}
		}


		// check for claimable and daily bonuses before processing the queue
		checkForNewClaimableBonuses().then(checkForNewDailyBonus(id)).onFulfilled(new Runnable()
		{
			@Override
			public void run()
			{
				processScreenRequests();
			}
		}).start();
	}

	/**
	 * Clearing _running makes handleMessage ignore check commands until the next onResume.
	 */
	@Override
	public void onPause(int id)
	{
		super.onPause(id);
		synchronized (_syncObject)
		{
			_running = false;
		}
	}

	//region isClaimableBonus...
	private Task checkForNewClaimableBonuses()
	{
		final State state = getState();
		if (state instanceof BusyComponentState)
		{
			if (shouldUpdateBonuses())
			{
				_claimableBonusModel.claimableBonusesFetched();
				return ClaimableBonusUseCases.fetchClaimableBonusesAndPushToLobbyMessageQueue(null, _componentApp,
						((BusyComponentState) state).getBusyPreAndPostCommunicationCallback(Tag.getNext()));
			}
		}
		return Task.createResolvedTask();
	}

	/**
	 * Depending if the previous state is PREPARE_LOBBY or not we have to process the daily bonus differently.
	 *
	 * @param context the app context
	 * @param state an identifier of type int
	 * @return a task that resolves once the VIP status and daily bonus values are fetched
	 */
	private static Task getDailyBonusFetchingTask(final AppContext context, final int state)
	{
		final IComponentFactory componentFactory = context.getComponentFactory();
		final ComponentApp app = (ComponentApp) componentFactory.getComponent(ComponentApp.COMPONENT_KEY);
		final ComponentNrgsUserFun userFun = (ComponentNrgsUserFun) componentFactory.getComponent(ComponentNrgsUserFun.COMPONENT_KEY);
		final DailyBonusModel dailyBonusModel = app.getDailyBonusModel();
		final AppModel appModel = app.getModels().getAppModel();
		return Task.submitOn(AsyncExecutors.BACKGROUND, VIPBackendUseCases.getVIPStatusPromise(app), userFun.getDailyBonusValuesTask()).then(
				new Func<Object[], Object>()
				{
					@Override
					public void call(Object[] i)
					{
						// A welcome bonus takes precedence: while it is available, no DAILY_BONUS
						// is pushed, even if a daily bonus is available and uncollected.
						final boolean isDailyBonusAvailable = ClaimableBonusUseCases.isWelcomeBonusAvailable(context) ?
								false :
								dailyBonusModel.isDailyBonusAvailable() && !dailyBonusModel.isDailyBonusCollected();
						// Coming from PREPARE_LOBBY, only the values are refreshed and nothing is
						// queued.
						if (state != ComponentApp.States.PREPARE_LOBBY && isDailyBonusAvailable)
						{
							appModel.pushScreenRequest(ScreenRequestType.DAILY_BONUS, ScreenRequestQueue.LOBBY);
						}
						resolve(null);
					}
				}).asTask();
	}

	/**
	 * Fetch dailybonus (and VIP status) if it's time to fetch or the cheat is set.
	 *
	 * @param state an identifier of type int
	 */
	private Task checkForNewDailyBonus(int state)
	{
		final AppCheatsModel debugSettings = getContext().getAppCheatsModel();
		// && binds tighter than ||, so this reads as (cheats present and showDailyBonus) or time
		// to fetch.
		if (debugSettings != null && debugSettings.showDailyBonus() || _componentApp.getDailyBonusModel().isItTimeToFetch())
		{
			return getDailyBonusFetchingTask(getContext(), state);
		}
		else
		{
			return Promise.createResolvedTask();
		}
	}


	/**
	 * Checks whether the user needs to receive claimable bonuses.
	 *
	 * @return A boolean indicating true if claimable bonuses should be checked.
	 */
	protected boolean shouldUpdateBonuses()
	{
		// A null model, which the constructor allows, disables the fetch. A null trigger counts as
		// false.
		if (_claimableBonusModel == null)
			return false;
		Boolean triggerFetchClaimableBonuses = _claimableBonusModel.getTriggerFetchClaimableBonuses();
		return Boolean.TRUE.equals(triggerFetchClaimableBonuses);
	}
	//endregion

	/**
	 * Processes the next available screen request in the queue.
	 * Will process screen requests until a screen request is found that is able to be processed and started.
	 */
	protected final void processScreenRequests()
	{
		// Returns before popping anything, so requests stay queued while the state is not current.
		final State state = getState();
		if (state == null || !state.isCurrent())
		{
			return; // if this controller's state is not active, it's not a good thing to try to do anything
		}

		// Pops until a request starts a screen, so each call shows at most one screen. Requests
		// that start nothing are dropped, not pushed back.
		for (;;)
		{
			// requests stay queued while the app is paused and are processed on resume
			if (_appIsPaused)
			{
				return;
			}

			LobbyMessage screenToProcess = _appModel.popScreenRequest(_queueType);
			if (screenToProcess == null)
			{
				// reset the sound rotation once the queue is empty
				if (_queueType == ScreenRequestQueue.LOBBY)
				{
					StateGenericBonus.resetSoundRotation();
				}
				return;
			}


			// Cases set this to false only where the loop should move on. Other cases end the run
			// even when their guard shows nothing, e.g. UPGRADE_ACCOUNT_REMINDER for a non-guest.
			boolean screenStarted = true;
			switch (screenToProcess.type)
			{
				case STAMP_COLLECTED:
					((ComponentShop) getContext().getComponentFactory().getComponent(ComponentShop.COMPONENT_KEY)).startStampCollected();
					break;

				case CLAIMABLE_BONUS:
					// The use case reports whether a screen opened. false moves on to the next
					// request.
					screenStarted = ClaimableBonusUseCases.triggerNextClaimableBonusScreen(getContext());
					break;

				case DAILY_BONUS:
					_componentApp.startDailyBonus();
					break;

				case CHALLENGE_COMPLETE:
					_componentApp.startChallengeComplete();
					break;

				case PUSH_NOTIFICATIONS:
					_componentApp.startNotificationReminder(screenToProcess.param);
					break;

				case PENDING_PURCHASE_SUCCESS:
					((ComponentShop) getContext().getComponentFactory().getComponent(ComponentShop.COMPONENT_KEY)).startPurchaseSuccess();
					break;

				case PENDING_PURCHASE_FAILURE:
					// Show a generic error to the player
					IMessageBoxBuilder errorMessageBox = MessageBox.create().setTitle(getString(PURCHASE_ERROR_TITLE))
					                                       .setMessage(getString(PURCHASE_ERROR_MESSAGE))
					                                       .addButton(getString(PURCHASE_ERROR_OK).toUpperCase(), -1);
					errorMessageBox.show();
					break;

				case GAME_ERROR:
					// Show the error message for the game error.
					IMessageBoxBuilder gameErrorMessageBox = MessageBox.create().setTitle(getString(GAME_ERROR_TITLE))
					                                           .setMessage(_componentApp.getModels().getAppModel().getGameErrorMsg())
					                                           .addButton(getString(MESSAGE_OK_TEXT).toUpperCase(), -1);
					gameErrorMessageBox.show();
					break;

				case UPGRADE_ACCOUNT_REMINDER:
					if (_componentApp.getUserModel().isGuestUser())
					{
						_componentApp.startUpgradeAccountReminder();
					}
					break;

				case CONSENT_REMINDER:
					_componentApp.startMarketingConsentReminder();
					break;

				case TRACKING_CONSENT:
					_componentApp.startTrackingConsentInfo();
					break;

				case PROMOTION:
					if (_componentPromotion != null)
					{
						final Promotion promo = _componentPromotion.getModels().getPromotionsModel().popUntilFirstUnwatchedPopupPromotion();

						if (promo != null)
						{
							_componentPromotion.startActivePopupPromotion(promo);
						}
					}
					break;

				case GAMELIST_LOADING_ERROR:
					// if the current state is a StateLobby we trigger an error message to be shown
					// this screen request will be pushed every time the fetch of a game list response is empty
					if (state instanceof StateLobby)
					{
						((StateLobby) state).showGameListError();
					}
					// The error view is not a queued screen, so the loop goes on with the next
					// request.
					screenStarted = false;
					break;
				case WHATS_NEW:
					_componentApp.startWhatsNew();
					break;
				case VIP_NOTIFICATION:
					if (screenToProcess.param instanceof NotificationData)
					{
						final NotificationData data = (NotificationData) screenToProcess.param;
						VIPBackendUseCases.showVIPNotification(_componentApp, data);
					}
					break;
				case BOOSTER_EXPIRED:
					if (screenToProcess.param instanceof Booster.Type) // The booster type is already filtered in
					// ControllerShowExpiredBoosters. So when it comes to this point
					// it can be assumed that the other boosters of the same type are not active anymore
					{
						final Booster.Type boosterType = (Booster.Type) screenToProcess.param;
						final long activeBoosterSizeForBoosterType = Functional.filter(_componentApp.getUserModel().getActiveBoosters(System.currentTimeMillis()),
								new Processor<Boolean, Booster>()
						{
							@Override
							public Boolean process(Booster obj)
							{
								return obj.getType() == boosterType;
							}
						}).size();

						// Opens only if no booster of that type is active at the current time.
						if (activeBoosterSizeForBoosterType < 1)
						{
							_componentApp.startBoosterExpired(((Booster.Type) screenToProcess.param));
						}
					}
					break;
				case FREE_SPIN_PACKAGE_FINISHED:
					if (screenToProcess.param instanceof StateFreeSpinsFinished.FreeSpinsFinishedParams)
					{
						state.getStateMachine().pushState(ComponentApp.States.FREE_SPINS_FINISHED, screenToProcess.param);
					}
					break;
				case NEW_TIMED_COINPACK_STAGE:
					if (getContext().getTimedCoinpackManager().getActiveTimedCoinpack() != null)
					{
						ComponentShop componentShop = (ComponentShop) getContext().getComponentFactory().getComponent(ComponentShop.COMPONENT_KEY);
						componentShop.startTimedCoinShop();
					}
					else
					{
						screenStarted = false;
					}
					break;
				case UNFINISHED_SESSION:
					if (screenToProcess.param instanceof GameListUseCases.UnfinishedSession)
					{
						_componentGameList.startUnfinishedSession((GameListUseCases.UnfinishedSession) screenToProcess.param);
					}
					break;
				case RATE_THE_APP:
					_componentApp.startRateApp();
					break;
				case ICON_DOWNLOAD_CONFIRMATION:
					if (screenToProcess.param instanceof Pair<?, ?>)
					{
						// The cast is unchecked: pushers must use a Pair of Long and
						// IconDownloadHandler.
						@SuppressWarnings("unchecked") Pair<Long, IconDownloadHandler> pair = (Pair<Long, IconDownloadHandler>) screenToProcess.param;
						_appModel.setIconDownloadLobbyTrigger();
						_componentApp.startIconDownloadConfirmationLobby(pair.first, pair.second);
					}
					break;
				case RACES_REWARD:
					if (screenToProcess.param instanceof RacesRewardNotification)
					{
						state.getStateMachine().pushState(ComponentApp.States.RACES_SCORE, screenToProcess.param);
					}
					break;
				default:
					screenStarted = false;
					break;
			}

			if (screenStarted)
			{
				break;
			}
		}
	}

	/**
	 * CHECK_MESSAGES triggers processing for any queue type. CHECK_LOBBY_MESSAGES triggers it only
	 * for the LOBBY queue.
	 */
	public void handleMessage(Message m)
	{
		final State state = getState();
		if ((m instanceof MessageAppCommand) && (state != null))
		{
			final MessageAppCommand commandMsg = (MessageAppCommand) m;

			boolean isCheckLobbyCommandInLobby = commandMsg.command == ComponentApp.Commands.CHECK_LOBBY_MESSAGES
					&& _queueType == ScreenRequestQueue.LOBBY;

			// if we receive a 'check the game list and if all is ok start checking the lobby messages'
			// we react on the messages after the game-list has arrived
			// NOTE: this depends on that the game list controller will respond with
			// CHECK_LOBBY_MESSAGES --> this is somewhat a 'hidden linkage'
			if (!isCheckLobbyCommandInLobby)
			{
				isCheckLobbyCommandInLobby = commandMsg.command == ComponentApp.Commands.CHECK_MESSAGES;
			}

			final boolean checkLobbyCommand = isCheckLobbyCommandInLobby;

			// in case we could be sure that the last message in the lobby were processed
			// we could even have a 'in lobby' check
			if (checkLobbyCommand && state.isCurrent())
			{
				// start worker only if we are not running already
				// this is necessary because the controller
				// might have been stopped and will receive the remaining
				// messages from the gameListController after a restart
				// which can lead to a sequence of stop and start of the worker
				synchronized (_syncObject)
				{
					if (_running)
					{
						processScreenRequests();
					}
				}
			}
		}
		if (m instanceof MessageAppPause)
		{
			m.consume();
			_appIsPaused = true;
		}
		if (m instanceof MessageAppResume)
		{
			// The flag is cleared before processing so popped requests aren't discarded. This path
			// doesn't check _running, only that the state is current.
			_appIsPaused = false;
			m.consume();
			processScreenRequests();
		}
	}
}
