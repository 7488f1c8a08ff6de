/*
 * Game-screen state for a running slot, built on StateGameBase: init attaches feature controllers
 * based on app config and the current game's tags, and onPostCreateView fixes device orientation
 * and the initial view properties. Property callbacks from the game drive big-win animations,
 * free-spin endings and layout rotations. After the game loads, notifications are scheduled on the
 * UI thread, and the expiry timers are kept so onLeave can cancel them. Incoming messages are
 * passed on to the controllers and turned into screen requests. Leaving the state banks race
 * points and may queue a rate-the-app request.
 */
package com.ixledor.gta.app.states.game;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.DeviceOrientationHandlerBase;
import com.ixledor.gta.app.InGameNotification;
import com.ixledor.gta.app.InGameNotificationHelper;
import com.ixledor.gta.app.animations.BigWinAnimation;
import com.ixledor.gta.app.controllers.ControllerBottomHint;
import com.ixledor.gta.app.controllers.ControllerChallengeMilestoneReward;
import com.ixledor.gta.app.controllers.ControllerLevelUp;
import com.ixledor.gta.app.controllers.ControllerRacesScore;
import com.ixledor.gta.app.controllers.ControllerRacesSidebar;
import com.ixledor.gta.app.controllers.ControllerScreenRequests;
import com.ixledor.gta.app.controllers.ControllerShowExpiredBoosters;
import com.ixledor.gta.app.controllers.ControllerShowTimedCoinShopInGame;
import com.ixledor.gta.app.messages.MessageLevelUpBonusReady;
import com.ixledor.gta.app.messages.MessageRacesRewardReady;
import com.ixledor.gta.app.messages.MessageSwitchGame;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.CurrentGameModel;
import com.ixledor.gta.app.models.FreespinsModel;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.UserSettingsModel;
import com.ixledor.gta.app.providers.InformationProvider;
import com.ixledor.gta.app.usecases.CrmActionUseCases;
import com.ixledor.gta.app.usecases.GameUseCases;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.rennonex.app.animation.IAnimationEventsCallback;
import com.rennonex.app.animation.IAnimationPlayer;
import com.rennonex.app.core.type.TypedHashtableWithPublicModifiers;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.core.util.JSON;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppCommand;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.Threads;
import com.rennonex.async.CancelableCallback;
import com.rennonex.functional.Callback;
import com.rennonex.gameslibrary.game.WrapperPropertiesStateReflector;
import com.rennonex.network.nrgs.websocket.NrgsWebSocket;
import com.rennonex.scope.Scope;
import com.rennonex.services.WebSocketService;

import java.util.Hashtable;

/**
 * Registered as the callback on each BigWinAnimation, so onAnimComplete can release it and hide
 * the overlay.
 */
public class StateGTAGame extends StateGameBase implements IAnimationEventsCallback {
    
  	// property to indicate that game is about to be closed by animation
    public final static String PROPERTY_ANIM_OVERLAY_VISIBILITY = "property_anim_overlay";
    
    // property to indicate the ongoing rotation
 	public final static String PROPERTY_ROTATION_ONGOING = "property_rotation_ongoing";

	// property to indicate the state of the sidebar (expanded or not)
	public static final String PROPERTY_RACES_EXPANDED = "property_races_expanded";

	/**
	 * The value is an InGameNotification, set on the view by the delayed runnable built in
	 * getNotificationSendingRunnable.
	 */
	public final static String PROPERTY_SEND_NOTIFICATION = "property_send_notification";
	
	/**
	 * Drawn once at class load from Tag.getNext().
	 */
	public static final int ANIM_GAME_OVERLAY = Tag.getNext();
	
	/**
	 * Kinds passed to InGameNotificationHelper; the Expired variants are scheduled to fire when a
	 * featured period ends.
	 */
	public enum NotificationType {
		Highroller, LinkedJackpot, FeaturedXP, Match3, FeaturedMaxbetExpired, FeaturedXPExpired, FeaturedMaxbet
	}
	
	// control of timed messages
	private ICancelable _timerToDisableFeaturedMaxbetNotification;
	/**
	 * Together with the maxbet handle above, these point to pending expiry notifications; onLeave
	 * cancels and nulls them so they do not fire after the state is left.
	 */
	private ICancelable _timerToDisableFeaturedXPNotification;
	
	/**
	 * Non-null only from the start of a big win until onAnimComplete releases it.
	 */
	private BigWinAnimation _bigWinAnimation;
	private ControllerLevelUp _controllerLevelUp;
	/**
	 * Null unless races support is ON and the current game has the Slots tag; every use checks it
	 * for null first.
	 */
	private ControllerRacesSidebar _controllerRacesSidebar;
	private ControllerChallengeMilestoneReward _controllerChallengeMilestoneReward;
	/**
	 * Null for portrait-only games or when no game is set, so handleMessage checks it before
	 * forwarding.
	 */
	private ControllerBottomHint _controllerBottomHint;
	/**
	 * This and the screen-requests controller are set unconditionally in init, and handleMessage
	 * forwards to them without a null check.
	 */
	private ControllerShowTimedCoinShopInGame _controllerShowTimedCoinShopInGame;
	private ControllerScreenRequests _controllerScreenRequests;

	public StateGTAGame(int id, int viewId, AppContext context, ComponentApp parentComponent, UserSettingsModel userSettingsModel, GameListModel gameListModel,
						InformationProvider informationProvider) {
		super(id, viewId, context, parentComponent, userSettingsModel, gameListModel, informationProvider);
	}

	@Override
	protected void init() {
		super.init();

		addController(_controllerLevelUp = new ControllerLevelUp(this, ComponentApp.Views.LEVEL_UP, getGame(), getContext().getAppConfigModel(), getComponent().getModels().getLevelUpModel(), getComponent().getUserModel()));

		// We add the live races score as a controller, because it needs to receive messages the whole time,
		// not only when an animation is shown.
		if(getContext().getAppConfigModel().getRacesSupport() != AppConfigModel.FeatureSupport.OFF) {
			addController(new ControllerRacesScore(this, getComponent(), true));
		}

		// Created for any support level other than OFF, while the races sidebar below needs
		// support to be exactly ON.
		if(getContext().getAppConfigModel().getChallengesSupport() != AppConfigModel.FeatureSupport.OFF) {
			addController(_controllerChallengeMilestoneReward = new ControllerChallengeMilestoneReward(this, ComponentApp.Views.CHALLENGES_MILESTONE_REWARD, getComponent(), null, true));
		}

	 	Game game = getComponent().getModels().getCurrentGameModel().getGame();
		// The sidebar needs races fully ON, a current game and the Slots tag; its callback copies
		// the sidebar's Boolean[] expanded state into PROPERTY_RACES_EXPANDED.
		if(getContext().getAppConfigModel().getRacesSupport() == AppConfigModel.FeatureSupport.ON && game != null && game.hasTag(Game.GameTag.Slots)) {
			addController(_controllerRacesSidebar = new ControllerRacesSidebar(this, ComponentApp.Views.RACES_SIDEBAR, getComponent(), game, new CancelableCallback<Boolean[]>(this, new Callback<Boolean[]>() {
				@Override
				public void handle(Boolean[] eventIdSet) {
					getController().getView().setProperty(PROPERTY_RACES_EXPANDED, eventIdSet);
				}
			})));
		}

		addController(_controllerShowTimedCoinShopInGame = new ControllerShowTimedCoinShopInGame(this));

		String userId = getComponent().getUserModel().getUserId();
		// The websocket service is added to this state's GameStartEnd scope, using connection
		// params built from the user id.
		if (GameUseCases.shouldConnectToNrgsWebsocket(getContext(), getGame()))
			Scope.in(this, Scope.GameScopeType.GameStartEnd).addService(new WebSocketService(getContext().getNrgsWebSocket(), null, NrgsWebSocket.getConnectionParams(userId), null));

		addController(new ControllerShowExpiredBoosters(this, getComponent().getUserModel()));

		addController(_controllerScreenRequests = new ControllerScreenRequests(this, getComponent(), null, null, getComponent().getClaimableBonusModel(), AppModel.ScreenRequestQueue.GAME));

		// Gained race points start again from zero here; onLeave later adds the sidebar's gained
		// points to the model.
		getComponent().getModels().getRacesModel().resetGainedPoints();

		// show the hint that leaving the game is not possible, for games that are not portrait-only
		if(game != null && !game.hasTag(Game.GameTag.OrientationPortrait)) {
			// Created only for an existing game without the portrait tag.
			addController(_controllerBottomHint = new ControllerBottomHint(this, ComponentApp.Views.BOTTOM_HINT, getContext().getAppConfigModel(), getString("loc_leave_game_not_possible")));
		}
	}

	@Override
	public void onPostCreateView(int viewId, Object param) {
		super.onPostCreateView(viewId, param);

		// If a game carries both tags, landscape wins; a game with neither tag keeps the current
		// orientation.
		SlotInfo slotInfo = getComponent().getModels().getCurrentGameModel().getSlotInfo();

		// Ensure right orientation
		if (slotInfo.getGame().hasTag(Game.GameTag.OrientationLandscape))
			performDeviceRotation(DeviceOrientation.Landscape);
		else if(slotInfo.getGame().hasTag(Game.GameTag.OrientationPortrait))
			performDeviceRotation(DeviceOrientation.Portrait);


		// prepare overlay, but inactive
		getController().getView().setProperty(PROPERTY_ANIM_OVERLAY_VISIBILITY, false);

		// set the initial state of the sidebar (only if races support is ON)
		if(getContext().getAppConfigModel().getRacesSupport() == AppConfigModel.FeatureSupport.ON) {
			// The sidebar starts expanded; the sidebar callback later overwrites this with its own
			// Boolean[] state.
			getController().getView().setProperty(PROPERTY_RACES_EXPANDED, true);
		}
	}

	/**
	 * Changes the orientation only when the target is non-null and differs from the current one,
	 * so repeated calls cause no extra set.
	 */
	private void performDeviceRotation(DeviceOrientation deviceOrientationNew) {
		DeviceOrientationHandlerBase deviceOrientationHdl = getContext().getDeviceOrientationHandler();
		DeviceOrientation deviceOrientation = deviceOrientationHdl.getDeviceOrientation();
		if (deviceOrientationNew != null && deviceOrientation != deviceOrientationNew) {
			deviceOrientationHdl.setDeviceOrientation(deviceOrientationNew);
		}	
	}

	@Override
	public void onSetBalance(long balance) {
		// Example: the balance drops to 0 while the game reports it may not close; the flag is
		// forced to true so the game can still be left.
		super.onSetBalance(balance);

		// ensure that when balance is down to 0, the period state always has a return action
		if (balance == 0 && this._gameInterface != null && !this._gameInterface.mayCloseGame())
			setMayCloseGame(true);
	}
	
	@Override
	public void onResume(int previousState, Object returnFromStateObj) {
		super.onResume(previousState, returnFromStateObj);
		
		// A game switch returns here, which skips the VIP check, the follow-up actions and the
		// rate-app timestamp below.
		if(returnFromStateObj instanceof  MessageSwitchGame)
			return;

		(VIPBackendUseCases.getVIPNotificationsCheckingPromise(getComponent())).start();



		// Coming back from the free-spins-finished screen closes the game at once; coming back
		// from the timed coin shop with the show-next command starts the timed shop again.
		if(previousState == ComponentApp.States.FREE_SPINS_FINISHED) {
			closeGame(null, true);
		} else if(previousState == ComponentShop.States.TIMED_COIN_SHOP) {
			if(returnFromStateObj instanceof MessageAppCommand && ((MessageAppCommand) returnFromStateObj).command == ComponentShop.Commands.MESSAGE_SHOW_NEXT_TIMED_COIN_PACK)
                getComponent().getShopComponent().startTimedCoinShop();
        }

        // Records, in epoch milliseconds, that a game was played, on every resume that was not a
        // game switch.
        getComponent().getModels().getRateAppModel().setUserHasPlayedAGame(System.currentTimeMillis());

    }


	@Override
	public void onUnhandledPropertyChange(String name, String value) {
		// Property names the base does not handle arrive here: two fixed names start win or
		// free-spin handling, and an empty name carries a JSON payload.
		super.onUnhandledPropertyChange(name, value);
		// special case - property name is UNCOLLECTED_WIN
		if (name.equals("UNCOLLECTED_WIN")) {
			handleWinAnimation();
		} else if (name.equals("FREE_SPINS_FINISHED")) {
			handleFreeSpinsFinished();
		} else if (name.isEmpty()) {
			// check content
			Object infoObj = JSON.deserializeObject(value);
			
			// handle it
			if (infoObj instanceof Hashtable) {
				// The payload must be a JSON object holding an "event" object whose "name",
				// compared ignoring case, is layoutSwitchStarted or layoutSwitchFinished; anything
				// else is ignored.
				TypedHashtableWithPublicModifiers methods = new TypedHashtableWithPublicModifiers((Hashtable) infoObj);
	
				Hashtable eventObj = methods.getHashtableIgnoreCase("event", null);
				if (eventObj != null) {
					// Later lookups now read from the nested event object, so "name" is taken from
					// inside "event".
					methods.setCurrentContext(eventObj);
	
					String eventName = methods.getStringIgnoreCase("name");
					if ("layoutSwitchStarted".equalsIgnoreCase(eventName)) {
						// rotate Screen
						if (getContext().getDeviceOrientationHandler().getDeviceOrientation() == DeviceOrientation.Landscape) {
							// On layout switch start the orientation toggles: Landscape becomes
							// Portrait, and any other orientation becomes Landscape.
							performDeviceRotation(DeviceOrientation.Portrait);
						} else {
							performDeviceRotation(DeviceOrientation.Landscape);
						}
						// show rotation screen while rotating
						setBusyAndShowRoationScreen(true);
					} else if ("layoutSwitchFinished".equalsIgnoreCase(eventName)) {
						// The finished event clears the busy flag and rotation screen that the
						// start event set.
						setBusyAndShowRoationScreen(false);
					}
				}
			}
		}
	}

	private void setBusyAndShowRoationScreen(final boolean value) {
        // The view property and the "rotation_ongoing" busy flag are changed together in one
        // main-thread task, so they always carry the same value.
        getContext().getScheduler().runInMainThread(new Runnable() {
            @Override
            public void run() {
				getController().getView().setProperty(PROPERTY_ROTATION_ONGOING, value);
				setBusy("rotation_ongoing", value);
            }
        });
	}

	private void handleWinAnimation() {
		Double uwin = _gameInterface.getGameAnalytics().getGameStateReflector().getUncollectedWin();

		// A negative uncollected win means there is nothing to celebrate.
		if (uwin < 0) {
			return;
		}

		// respect settings
		if (_userSettingsModel != null && !_userSettingsModel.isSettingsMegaBigWinActive()) {
			return;
		}

		//check if the gameserver wants to start the animations itself
		CurrentGameModel currentGame = getComponent().getModels().getCurrentGameModel();
		// Games that play their own big-win animations suppress the app's animation.
		if(currentGame != null && currentGame.getGame() != null && currentGame.getGame().hasBigWinAnimations())
			return;

		// The reflector is read again for the state flags and the last bet used below.
		WrapperPropertiesStateReflector gameState = _gameInterface.getGameAnalytics().getGameStateReflector();

		// do not show if it is a multistate game
		if (gameState.isGambleState || gameState.isFreeGameState) {
			return;
		}
		// Both factors are multiples of the last bet. Example: lastBet 2, bigWinFactor 10,
		// megaWinFactor 25 give a win of 30 a big win, 50 or more a mega win, and below 20 no
		// animation.
		int bigWinFactor = getContext().getAppConfigModel().getBigWinFactor();
		int megaWinFactor = getContext().getAppConfigModel().getMegaWinFactor();

		final IView view = getController().getView();
		// Nothing happens unless the view can play animations, not even the mega-win flag for the
		// rate-app model.
		if (view instanceof IAnimationPlayer) {
			// ensure that the factors are exceed
			Double lastBet = gameState.getLastBet();
			// valid ?
			if (lastBet == null || Double.isNaN(lastBet))
				return;

			double bigWinMinimum = lastBet * bigWinFactor;
			// big win - at least
			if (!(uwin >= bigWinMinimum))
				return;

			// check for mega win
			final boolean isMegaWin;

			if (uwin >= lastBet * megaWinFactor) {
				// A mega win is also recorded on the rate-app model.
				getComponent().getModels().getRateAppModel().setLastGameSessionHadMegaWin();
				isMegaWin = true;
			} else {
				isMegaWin = false;
			}

			// ok
			getController().getView().setProperty(PROPERTY_ANIM_OVERLAY_VISIBILITY, true);
			// The overlay is shown before the animation starts; because this state is the
			// animation callback, onAnimComplete later hides it and releases the animation.
			_bigWinAnimation = new BigWinAnimation(getContext().getScheduler(), getContext().getAudioPlayer());
			_bigWinAnimation.setMegaWin(isMegaWin);
			_bigWinAnimation.addAnimCallback(this);
            // The start call is posted to the main thread, using the final view captured above.
            getContext().getScheduler().runInMainThread(new Runnable() {
                @Override
                public void run() {
                	// shows animation
					((IAnimationPlayer) view).start(_bigWinAnimation);
                }
            });
		}
	}

	private void handleFreeSpinsFinished() {
		FreespinsModel freespinsModel = getComponent().getModels().getFreespinsModel();

		// mark the current freespin package as consumed, unless it was rejected
		int currentGameId = getComponent().getModels().getCurrentGameModel().getGame().getId();
		// Rejected packages are not marked as consumed, but the game is closed in either case.
		FreespinsModel.FreespinPackage currentFreespins = freespinsModel.getCurrentFreespinPackage(currentGameId);

		if(currentFreespins != null && !currentFreespins.rejected) {
			currentFreespins.allSpinsConsumed = true;
		}

		// close the game
		closeGame(null, false);
	}

	@Override
	public void onChangedGameMode(String gameMode) {
		super.onChangedGameMode(gameMode);

		// An ERROR mode closes the game only while the current game still has free spins;
		// otherwise only the base handling applies.
		if (gameMode.equals("ERROR")) {		
			FreespinsModel freespinsModel = getComponent().getModels().getFreespinsModel();
			int currentGameId = getComponent().getModels().getCurrentGameModel().getGame().getId();
			if(freespinsModel.hasFreespins(currentGameId)) {
				closeGame(null, false);
			}
		}
	}

	@Override
	public String[] getCheatCodes() {
		SlotInfo slotInfo = getComponent().getModels().getCurrentGameModel().getSlotInfo();
		// One specific game id gets its own fixed code list, and every other game uses the
		// inherited codes.
		if (slotInfo != null && slotInfo.game.getId() == 522) {
			return new String[] { "pha phk pdq pst psj" };
		}
		return super.getCheatCodes();
	}

	@Override
	public void onAnimComplete() {
		// Releases the big-win animation and detaches this callback so it gets no further
		// notifications.
		if (_bigWinAnimation != null) {
			_bigWinAnimation.cleanup();
			_bigWinAnimation.removeAnimCallback(this);
			_bigWinAnimation = null;
		}

		// deactivate overlay, it counts for any possible animation
		getController().getView().setProperty(PROPERTY_ANIM_OVERLAY_VISIBILITY, false);
	}

	/**
	 * Only completion matters, so individual animation events are ignored.
	 */
	@Override
	public void onAnimEvent(int eventId) {
	}

	/**
	 * Returns the handle of a delayed UI-thread task, so a caller can cancel the notification
	 * before it fires.
	 */
	public ICancelable sendNotification(final InGameNotification notification, final long delay) {
		// The view is captured when the task is scheduled, not when it runs.
		return Threads.onUiThreadDelayed(this, delay, getNotificationSendingRunnable(notification, getController().getView()));
	}

	/**
	 * Static so the runnable holds only the notification and view, not this state; with a null
	 * view it does nothing.
	 */
	private static Runnable getNotificationSendingRunnable(final InGameNotification notification, final IView view) {
		return new Runnable() {
			@Override
			public void run() {
				if (view != null) {
					view.setProperty(PROPERTY_SEND_NOTIFICATION, notification);
				}
			}
		};
	}


	@Override
	public void onGameLoaded() {
		super.onGameLoaded();

		IResources res = this.getContext().getResources();
		Game game = this.getComponent().getModels().getCurrentGameModel().getGame();
		if (game != null) {
			// Notifications are spread 400 apart after a base of 200. Example: a jackpot game
			// tagged HighRoller and Match3 shows them at 200, 600 and 1000.
			final long baseDelay = 200;
			long offset = 0;

			// show appropriate notification
			if (game.getJackpotSeriesName() != null) {

					sendNotification(InGameNotificationHelper.createFadeInNotification(res, NotificationType.LinkedJackpot, game, null), baseDelay);

					offset += 400;
			}

			if (game.hasTag(Game.GameTag.HighRoller)) {
				sendNotification(InGameNotificationHelper.createFadeInNotification(res, NotificationType.Highroller, game, null), baseDelay + offset);
				offset += 400;
			}

			if (game.hasTag(Game.GameTag.Match3)) {
				sendNotification(InGameNotificationHelper.createFadeInNotification(res, NotificationType.Match3, game, null), baseDelay + offset);
				offset += 400;
			}

			long currentTime = System.currentTimeMillis();
			Game.FeaturedAttributes feat = game.getCurrentFeaturedAttributes(currentTime);
			// Featured notices are skipped while the game has free spins; both featured notices
			// use the same current offset, so they share one delay.
			if(feat != null && !getComponent().getModels().getFreespinsModel().hasFreespins(game.getId())) {
				// Remaining featured time in milliseconds. Example: endUTC 60000 past now
				// schedules the Expired notice 60000 later; if the period is already over, nothing
				// is sent.
				long duration = feat.endUTC - currentTime;
				if(duration > 0) {
					if(feat.maxBetPercentage > 0) {
						sendNotification(InGameNotificationHelper.createFadeInNotification(res, NotificationType.FeaturedMaxbet, game, feat), baseDelay + offset);
						// Only the expiry handles are kept, since they may fire long after loading
						// and onLeave must cancel them.
						_timerToDisableFeaturedMaxbetNotification = sendNotification(InGameNotificationHelper.createFadeInNotification(res, NotificationType.FeaturedMaxbetExpired, game, feat), duration);
					}
					if(feat.xpPercentage > 0) {
						sendNotification(InGameNotificationHelper.createFadeInNotification(res, NotificationType.FeaturedXP, game, feat), baseDelay + offset);
						_timerToDisableFeaturedXPNotification = sendNotification(InGameNotificationHelper.createFadeInNotification(res, NotificationType.FeaturedXPExpired, game, feat), duration);
					}
				}
			}
		}
	}


	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);

		// Every message goes first to the controllers that always exist, then to the optional
		// bottom hint.
		_controllerShowTimedCoinShopInGame.handleMessage(message);
		_controllerScreenRequests.handleMessage(message);

		if (_controllerBottomHint != null) {
			_controllerBottomHint.handleMessage(message);
		}

		AppModel appModel = getComponent().getModels().getAppModel();
		if(message instanceof MessageLevelUpBonusReady) {
			if(_controllerLevelUp != null) {
				_controllerLevelUp.handleMessage(message);
			}
			AppConfigModel appConfig = getContext().getAppConfigModel();

			MessageLevelUpBonusReady levelUpMessage = (MessageLevelUpBonusReady) message;
			// A guest who reaches a configured reminder level gets one upgrade reminder in the
			// lobby queue, because any existing reminder is cleared before the new one is pushed.
			boolean shouldShowUpgradeAccountScreen = appConfig.getUpgradeAccountReminderLevels().contains(levelUpMessage.level);
			if (shouldShowUpgradeAccountScreen && getComponent().getUserModel().isGuestUser()) {
				appModel.clearScreenRequests(AppModel.ScreenRequestType.UPGRADE_ACCOUNT_REMINDER, AppModel.ScreenRequestQueue.LOBBY);
				appModel.pushScreenRequest(AppModel.ScreenRequestType.UPGRADE_ACCOUNT_REMINDER, AppModel.ScreenRequestQueue.LOBBY);
			}
		} else if(message instanceof MessageRacesRewardReady) {

			MessageRacesRewardReady racesRewardReadyMessage = (MessageRacesRewardReady) message;
			// The race reward is queued in the GAME queue, then a CHECK_MESSAGES command is sent
			// through the state machine.
			appModel.pushScreenRequest(AppModel.ScreenRequestType.RACES_REWARD, racesRewardReadyMessage.notification, AppModel.ScreenRequestQueue.GAME);
			getStateMachine().sendMessage(MessageAppCommand.obtain(ComponentApp.Commands.CHECK_MESSAGES));
		}
	}

	public void switchToOtherGameIfPossible(MessageSwitchGame messageSwitchGame, Runnable beforeSwitchAction) {
		Game currentGame = getGame();
		if (currentGame != null && currentGame.getId() == messageSwitchGame.gameId) {
			// if the same game received, do not try to switch
			return;
		}

		// Closing goes through the normal close flow; its runnable stores the closed game id and
		// sets a LAUNCH deep link carrying the target game id.
		onCloseGamePressed(messageSwitchGame, beforeSwitchAction, getCloseGameRunnable(messageSwitchGame.gameId, getComponent().getModels().getAppModel(), getComponent().getUserModel()));
	}

	// Static, so it does not capture the state instance
	private static Runnable getCloseGameRunnable(final int gameId, final AppModel appModel, final UserModel userModel) {
		// The runnable takes the game id and the models as parameters, so it captures no reference
		// to this state.
		return new Runnable() {
			@Override
			public void run() {
				userModel.setClosedGameId(gameId);
				appModel.setDeepLinkInfo(CrmActionUseCases.Action.LAUNCH.toString(), String.valueOf(gameId));
			}
		};
	}

	public Race.RaceType getSelectedSidebarRaceType() {
		// Null when the races sidebar was not created.
		return _controllerRacesSidebar != null ? _controllerRacesSidebar.getCurrentRaceType() : null;
	}

	@Override
	public void setMayCloseGame(boolean mayCloseGame) {
		super.setMayCloseGame(mayCloseGame);
		// After the flag changes, the sidebar and milestone controllers refresh their game-switch
		// controls so they match it.
		if(_controllerRacesSidebar != null) {
            _controllerRacesSidebar.updateGameSwitchEnabled();
        }
		if(_controllerChallengeMilestoneReward != null) {
			_controllerChallengeMilestoneReward.updateGameSwitchEnabled();
		}
	}

	@Override
	public void onLeave(int returnToState) {
		super.onLeave(returnToState);
		if(_controllerRacesSidebar != null) {
			// Points the sidebar gained in this session are added to the races model after the
			// base leave handling.
			int points = _controllerRacesSidebar.getGainedRacesPoints();
			getComponent().getModels().getRacesModel().increasePoints(points);
		}

		if(_timerToDisableFeaturedMaxbetNotification != null) {
			_timerToDisableFeaturedMaxbetNotification.cancel();
			_timerToDisableFeaturedMaxbetNotification = null;
		}
		if(_timerToDisableFeaturedXPNotification != null) {
			_timerToDisableFeaturedXPNotification.cancel();
			_timerToDisableFeaturedXPNotification = null;
		}

		// The rate-the-app request goes to the LOBBY queue, since the game screen is being left.
		if (getComponent().getModels().getRateAppModel().shouldShowRateTheAppScreen()) {
			getComponent().getModels().getAppModel().pushScreenRequest(AppModel.ScreenRequestType.RATE_THE_APP, AppModel.ScreenRequestQueue.LOBBY);
		}
	}

}
