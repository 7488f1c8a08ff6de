/*
 * Bridges an HTML5 slot game page and the host app: it builds the launch parameter string, turns
 * the page's property notifications into reflector state and host callbacks, plays sounds on
 * request and manages leaving the game. onPropertyChanged is the central entry point. Each
 * notification updates the reflector, may finish a pending collect or close, applies queued bet
 * changes once the game is idle, and then republishes whether the game may be closed. Leaving is
 * driven by the _waitingToCollect and _waitingToClose flags: getClosableState stops autoplay and
 * requests a collect, and later mode notifications run the continue or close runnable. A delayed
 * panic timer and repeated quit attempts end the game state if the page does not close by itself.
 */
package com.rennonex.gameslibrary.html5;

import com.ixledor.gta.app.states.game.SlotInfo;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.components.interfaces.game_list.IGameLaunchDependencies;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.util.IScheduler;
import com.rennonex.gameslibrary.audio.Sound;
import com.rennonex.gameslibrary.audio.SoundPlayer;
import com.rennonex.gameslibrary.common.IGame2StateCallback;
import com.rennonex.gameslibrary.common.IGameState2ViewCallback;
import com.rennonex.gameslibrary.common.WrapperProtocolTransmitterBase;
import com.rennonex.gameslibrary.game.AppGameState;
import com.rennonex.gameslibrary.game.GameAnalytics;
import com.rennonex.gameslibrary.game.WrapperPropertiesStateReflector;
import com.rennonex.gameslibrary.html5.bridge.IGameHTML5Sound;
import com.rennonex.gameslibrary.html5.bridge.IHTML5GameHostBridge;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

public abstract class GameInterfaceBase extends WrapperProtocolTransmitterBase implements IHTML5GameHostBridge, IGameHTML5Sound, IEmApiViewCallback {
	
	public static final String JSERROR = "JSERROR";
	/**
	 * tellGameToQuit calls exitProgram at most this many times, 2000 ms apart; the retry after the
	 * fifth attempt ends the game state directly, about 10 s after the first call.
	 */
	private static final int GAME_CLOSE_TRY_MAX_NUM = 5;
	/**
	 * GAME_CLOSE_TRY_INTERVAL in millis
	 */
	private static final int GAME_CLOSE_TRY_INTERVAL = 2000;
	/**
	 * EMAPI_GAME_TIMEOUT in millis
	 */
	private static final int EMAPI_GAME_TIMEOUT = 45000;
	/**
	 * SDK_GAME_TIMEOUT in millis
	 */
	public static final int SDK_GAME_TIMEOUT = 60000;

	/**
	 * Set from the SOUND property and resetAudioSettings; onAppResume unmutes only when this is
	 * true.
	 */
	protected Boolean _gameAudioActive = false;
	/**
	 * Holds the result of the startGame callback from run; while false, mayCloseGame always
	 * returns true.
	 */
	private boolean _gameStarted = false;
	/**
	 * Set when onAppPause cancels a pending panic timer, so onAppResume starts a fresh full-length
	 * timer.
	 */
	private boolean _panicModeRestartOnResume = false;
	/**
	 * Lock for every read and write of _panicModeCancellable, shared by the caller thread and the
	 * scheduler's delayed runnable.
	 */
	private final Object _panicModeSyncObject = new Object();
	
	
	/**
	 * Chooses what onStateResume does besides resuming autoplay and refreshing the user.
	 */
	public enum StateResumeEvent {SuccessfulPurchase, ClosedShop, RanOutOfCredits};
	
	protected SoundPlayer _soundPlayer;

	/**
	 * we store all loaded sounds of a game scene here for loading/unloading
	 */
	protected Hashtable<String, Sound> soundsLoaded;
	
	/**
	 * we store all running sounds of a game scene here for identification
	 */
	private Hashtable<String, Sound> soundsRunning;
	
	/**
	 * Guards init so precached properties are applied only once between resets.
	 */
	private Boolean isInitialized = false;
	
	protected IGame2StateCallback _game2StateCallback;
	
	/**
	 * the slot info object
	 */
	protected SlotInfo _slotInfo;
	
	/**
	 * the scheduler object
	 */
	protected IScheduler _scheduler;
	
	/**
	 * emapi handler
	 */
	protected EmApiHandlerBase _emApiHandler;

	/**
	 * any cancellable for initialisation and panic mode ends
	 */
	private ICancelable _panicModeCancellable;
	
	
	protected GameAnalytics _gameAnalytics;

	/**
	 * When true, mayCloseGame returns true whatever the game mode; it is set by TOOLITTLEMONEY and
	 * RanOutOfCredits and cleared by a successful purchase.
	 */
	private boolean _forceGameCloseEnabled;
	
	public GameAnalytics getGameAnalytics() {
		return _gameAnalytics;
	};

	public GameInterfaceBase
	(
		IScheduler scheduler,
		IGame2StateCallback game2StateCallback,
		IGameState2ViewCallback gameState2ViewCallback,
		SlotInfo slotInfo,
		EmApiHandlerBase emApiHandler
	) {

		super(gameState2ViewCallback);

		_game2StateCallback = game2StateCallback;
		_slotInfo = slotInfo;
		_scheduler = scheduler;
		_emApiHandler = emApiHandler;
		_gameAnalytics = new GameAnalytics(false);
	}
	
	/**
	 * Time at which the "!LEAVE_GAME" property arrived; used to log how long the page took to
	 * report CLOSED.
	 */
	private long _closingTime;
	
	protected abstract void initializeSoundPlayer(boolean initSoundOnLaunch);

	
	public abstract String getGameStorageLocation(String clientName,String version);
	public abstract String getFileStorageLocation();

	/**
	 * True from getClosableState until evaluateGameClosing runs; while set, mayCloseGame cannot
	 * rely on the game-mode check.
	 */
	private boolean _evaluatingGameLeave;

	private Runnable _continueGameRunnable;

	private Runnable _closeGameRunnable;

	/**
	 * Set when autoplay was on at a pause; cleared when the page reports SPINNING, so
	 * resumeAutoPlay restarts autoplay only once.
	 */
	private boolean _isAutoplayPaused;

	private boolean _isSuperOrBonusGame;
	
	/**
	 * True only while the last GAME_MODE was READY, or PAYIN directly after READY; otherwise
	 * updateBets queues values.
	 */
	private boolean _canUpdateBets;

	/**
	 * Pending bet values kept by updateBets until the game is idle; null means nothing is queued.
	 */
	private Integer _newBetValue;

	private Boolean _newBetToMaxBet;

	private boolean _waitingToClose;

	private boolean _waitingToCollect;

	private String _lastMode;

	/**
	 * Runs the close runnable at once when the game is idle or uses the message API. Otherwise it
	 * stops autoplay and requests a collect; if the game is spinning, the collect waits for a WINS
	 * or READY notification.
	 */
	public void getClosableState(Runnable runnableContinueGame, Runnable runnableCloseGame) {
		
		_evaluatingGameLeave = true;
		
		_continueGameRunnable = runnableContinueGame;
		_closeGameRunnable = runnableCloseGame;
		WrapperPropertiesStateReflector gameStateReflector = _gameAnalytics.getGameStateReflector();
		
		// In these modes the game can be left at once. The close runnable runs without stopping
		// autoplay or collecting. A page on the external message API reports no game mode: it can
		// always be left.
		if (
			gameStateReflector.isGameMode("READY")
				|| gameStateReflector.isGameMode("PAYIN")
				|| gameStateReflector.isGameMode("CLOSED")
				|| _emApiHandler != null
		) {
			if (_closeGameRunnable != null) {
				_evaluatingGameLeave = false;
				_closeGameRunnable.run();
			}
			return;
		}
		
		// Stopped first so that no new spin starts while the win is collected.
		stopAutoplay();
		
		_waitingToCollect = true;
		
		if (!gameStateReflector.isGameMode("SPINNING")) collectAndWaitForClosingState();

	}
	
	/**
	 * Acts only after getClosableState has requested a collect. The flag is cleared before
	 * collecting, so repeated WINS or READY notifications collect once.
	 */
	public void collectAndWaitForClosingState() {

		if (!_waitingToCollect) return;
		
		_waitingToCollect = false;
		
		collect();
		
		_waitingToClose = true;

	}
	
	
	/**
	 * Consumes one pending close: the close runnable runs if no win, gamble, bonus or super mode
	 * is active, otherwise the continue runnable runs.
	 */
	private void evaluateGameClosing(WrapperPropertiesStateReflector gameStateReflector) {
		_evaluatingGameLeave = false;
		if (!_waitingToClose) return;
		
		_waitingToClose = false;
		
		if (isPossibleToLeave(gameStateReflector)) {
			if (_closeGameRunnable != null) _closeGameRunnable.run();
		} else {
			if (_continueGameRunnable != null) _continueGameRunnable.run();
		}
	}

	public boolean isPossibleToLeave(WrapperPropertiesStateReflector gameStateReflector) {
		return
			(
				!gameStateReflector.isGameMode("WINS")
					&& !gameStateReflector.isGameMode("DECIDE_GAMBLE")
					&& !gameStateReflector.isGameMode("GAMBLE")
					&& !gameStateReflector.isGameMode("GAMBLE_MOVEIN")
					&& !gameStateReflector.isGameMode("GAMBLE_WIN")
					&& !gameStateReflector.isGameMode("GAMBLE_MAX_WIN_REACHED")
					&& !gameStateReflector.isGameMode("BONUS_GAME")
					&& !gameStateReflector.isGameMode("SUPER_GAME")
			)
		;
	}

	/**
	 * Example: started game, mode SPINNING, no bonus, no leave evaluation gives true; mode LOADING
	 * gives false unless the game is not started, the launch state is unknown, or closing is
	 * forced.
	 */
	public boolean mayCloseGame() {
		WrapperPropertiesStateReflector gameStateReflector = _gameAnalytics.getGameStateReflector();
		return
			!_gameStarted
			|| gameStateReflector.getAppGameState() == AppGameState.LAUNCH_UNKNOWN
			|| (
				!gameStateReflector.isGameMode("LOADING")
					&& !_isSuperOrBonusGame
					&& !_evaluatingGameLeave
			)
			|| _forceGameCloseEnabled
		;
	}

	/**
	 * Offers a back press to the running game. During a gamble the game takes it: the win is
	 * collected and the game goes back to its reels instead of being closed.
	 */
	public boolean backPressed() {
		// isGambleState is read directly from the reflector; outside a gamble the caller handles
		// the back press itself.
		if (!_gameAnalytics.getGameStateReflector().isGambleState) return false;
		collect();
		return true;
	}
	
	
	@Override
	public void enableAudio(boolean enable) {
		
		enableSound(enable);
		enableMusic(enable);
	}
	
	@Override
	public void setMute(boolean mute) {
		
		if (_soundPlayer != null) {

			_soundPlayer.setActive(!mute);
		
		}
		
	}


	/**
	 * executes the game launch procedure
	 * 
	 */
	public void run() {
		
		
		// Only the first call after a start launches; the flag is set from the callback's result,
		// so a failed start can be retried.
		if (!_gameStarted) {
			
			/**
			 * prevent two start launches without reset
			 */
			reset();
			
			
			_gameStarted = _game2StateCallback.startGame();
		
		}
		

	}

	/**
	 * take the slot info gameparameters
	 * and augment with os independant parameter
	 * @param gameParameters
	 */
	private void augmentGameParameters(Hashtable<String, String> gameParameters) {
		// Adds the launch directory, built from the game's client name and build version, to the
		// same table that startGame serializes.
		gameParameters.put("gamelaunchdir", getGameStorageLocation(_slotInfo.game.getClientName(), _slotInfo.slotBuildVersion));
		
		// add paramateres specific for the platform
		augmentPlatformGameParameters(gameParameters);
	}
	
	/**
	 * adds game parameters, depending on the os
	 * @param gameParameters - the hashtable for storing the parameters
	 */
	protected void augmentPlatformGameParameters(Hashtable<String, String> gameParameters) {
		
		//do nothing by default
		//can be overriden

	}

	/**
	 * Returns false when the slot info or its extra parameters are missing.
	 */
	protected boolean isUserBarHidden() {
		//Hide user bar only if the extra parameters mark it as hidden.
		if(_slotInfo != null && _slotInfo.extraParameter != null) {
			return  IGameLaunchDependencies.UserBarVisibility.Hidden.equals(_slotInfo.extraParameter.userBarMode);
		} else {
			return  false;
		}
	}

	/**
	 * Returns the Event Management handler.
	 * @return
	 */
	 public EmApiHandlerBase getEmApiHandler() {
		return _emApiHandler;
		 
	 }
	
	public boolean startGame() {
		
		// Same table object that augmentGameParameters fills, so the added entries are part of the
		// string.
		Hashtable<String, String> gameParameters = _slotInfo.gameParameters;
		
		
		/**
		 * prepare a hashtable of parameters for atomary handling
		 */
		augmentGameParameters(_slotInfo.gameParameters);
		
		// Joins the entries as key=value& in Hashtable iteration order with a trailing separator;
		// for example {a=1, b=2} could give "a=1&b=2&" or "b=2&a=1&". Values are appended
		// unencoded.
		StringBuilder sb = new StringBuilder();
		Set<String> keys = gameParameters.keySet();
		for (String key : keys) {
			sb.append(key);
			sb.append("=");
			sb.append(gameParameters.get(key));
			sb.append("&");
		}
		String params = sb.toString();
		
		
		/**
		 * log parameter string for debugging purposes
		 */
		Logger.log("GameParams::" + params);

		/**
		 * send the start message with the parameters
		 */
		execGameClient("setProperty", "start", params);

		
		initializeSoundPlayer(_game2StateCallback.isAppAudioActiveOnStart());
		
		// Resetting the count lets tellGameToQuit mark EXIT_TRIGGERED again on its first try for
		// this launch.
		_gameCloseTryCount = 0;
		
		/**
		 * finally call the init method
		 */
		init();
		
		return true;
		
	}
	
	/**
	 * Running sounds are stopped without fade before the maps are replaced; the new empty
	 * soundsLoaded means setupSounds must load the sounds again.
	 */
	public void reset() {
		isInitialized = false;
		soundsLoaded = new Hashtable<String, Sound>();
		
		if (soundsRunning != null && soundsRunning.size() > 0) {
			Enumeration<String> keys = soundsRunning.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				Sound sound = soundsRunning.get(key);
				Logger.log("force stop::" + sound.toString());
				_soundPlayer.stop(sound, 0);
			}
		}
		
		synchronized (this) {
			soundsRunning = new Hashtable<String, Sound>();
		}
	}
	
	public abstract void setupSounds(String gameUuId, String gameName, String sounds, String jsonConfig);
	
	/**
	 * String.valueOf keeps the key form used by play, so a null playId matches the entry stored
	 * under "null".
	 */
	public void stop(String playId, int fadeMillis) {
		playId = String.valueOf(playId);
		Sound sound = soundsRunning.get(playId);
		if (sound != null && _soundPlayer != null) {
			_soundPlayer.stop(sound, fadeMillis);
			synchronized (this) {
				soundsRunning.values().remove(sound);
			}
		}
	}
	
	/**
	 * The channel selects a loaded sound and the playId registers it as running before playback.
	 * Looped sounds stay registered until stop or reset, and one-shot sounds remove themselves in
	 * the completion callback.
	 */
	public void play(final String playId, String channel, double volume, double pan, double fadeMillis, boolean loop, double loopTime, int prio) {
		
		final Sound sound = soundsLoaded.get(channel);
		if (sound != null && _soundPlayer != null) {
			synchronized (this) {
				soundsRunning.put(String.valueOf(playId), sound);
			}
			
			if (loop) {
				_soundPlayer.startLooped(sound, volume, pan, fadeMillis, prio, loopTime);
			}
			else {

				final GameInterfaceBase syncObj = this;
				
				_soundPlayer.start
				(
					sound,
					new Runnable() {
						
						@Override
						public void run() {
							
							synchronized (syncObj) {
								soundsRunning.values().remove(sound);
							}

						}
					},
					volume,
					pan,
					prio,
					loopTime
				);
			}
		}
	}
	
	public void setVolume(String playId, int milliVolume) {
		Sound sound = soundsRunning.get(String.valueOf(playId));
		if (sound != null) {
			// The magnitude is used, so -300 and 300 set the same volume.
			_soundPlayer.setVolume(sound, Math.abs(milliVolume));
		}
	}
	/**
	 * Hook called when the page reports CONNECTING; empty by default.
	 */
	public void recheckAudioEngine() {}

	public void handleError(String error) {
		// Routed through the property pipeline, so a JSERROR ends in the unhandled-property
		// callback and still republishes mayCloseGame.
		onPropertyChanged("JSERROR", error);
	}
	
	
	protected void init() {
		
		if (!isInitialized) {
			isInitialized = true;
			// Pages on the external message API skip the precached properties.
			if (!_slotInfo.extraParameter.usesExternalMessageAPI()) {
				applyPreCachedProperties();
			}
		}
	}
	
	private void applyCustomMeasurements(String name, String value) {
		
		String leaveGameString = String.format("!%s", "LEAVE_GAME");
		
		if (leaveGameString.equals(name)) {
			_closingTime = System.currentTimeMillis();			
		}
		else if ("GAME_MODE".equals(name) && "CLOSED".equals(value)) {
			Logger.log(String.format("[GCC - applyCustomMeasurements] closing time %s milliseconds", String.valueOf(System.currentTimeMillis() - _closingTime)));
		}
		
	}

	/**
	 * Returns 0 for null or unparseable text; "12.5" gives 12.5.
	 */
	private Number parseNumericValue(String value) {
		
		try {

			if (value != null) {
				return Double.valueOf(value);
			}
		}
		catch (NumberFormatException ex) {}
		
		return 0;
		
	}
	
	/**
	 * The log line shows "name : value" only when both are non-empty, for example "BALANCE : 100".
	 */
	public final void onPropertyChanged(String name, String value) {
		
		Logger.log
		(
			String.format
			(
				Locale.US,
				"[GCC - onPropertyChanged] %s%s%s",
				name != null && !name.isEmpty() ? name : "",
				name != null && !name.isEmpty() && value != null && !value.isEmpty() ? " : " : "",
				value != null && !value.isEmpty() ? value : "")
			);
		
		applyCustomMeasurements(name, value);
		
		WrapperPropertiesStateReflector gameStateReflector = _gameAnalytics.getGameStateReflector();
		gameStateReflector.onNotifyProperty(name, value);
		if ("GAME_MODE".equals(name)) {
			
			if ("SPINNING".equals(value)) {
				_isAutoplayPaused = false;
			}
			
			// Stays true until an idle READY notification clears it; mayCloseGame returns false
			// meanwhile.
			if ("SUPER_GAME".equals(value) || "BONUS_GAME".equals(value)) _isSuperOrBonusGame = true;
			
			if (("SUPER_GAME".equals(value) || "BONUS_GAME".equals(value)) && _waitingToClose) evaluateGameClosing(gameStateReflector);
			
			// A PAYIN that arrives while the reflector is in DECIDE_GAMBLE is not recorded as the
			// mode and is not forwarded, so the gamble decision state is kept.
			if (!gameStateReflector.isGameMode("DECIDE_GAMBLE") || !"PAYIN".equalsIgnoreCase(value)) {
				gameStateReflector.setGameMode(value);
				if (_game2StateCallback != null) _game2StateCallback.onChangedGameMode(value);
			}
			
			// A collect deferred during SPINNING is run once the page reports WINS.
			if ("WINS".equals(value) && _waitingToCollect) collectAndWaitForClosingState();
			
			// PAYIN counts as idle only right after READY. Queued bets are applied first; a
			// pending collect then sets _waitingToClose, so the close is evaluated in the same
			// notification.
			if ("READY".equals(value) || ("PAYIN".equals(value) && "READY".equals(_lastMode))) {
				_canUpdateBets = true;
				_isSuperOrBonusGame = false;
				updateBets(_newBetValue, _newBetToMaxBet);
				if (_waitingToCollect) collectAndWaitForClosingState();
				if (_waitingToClose) evaluateGameClosing(gameStateReflector);
			} else {
				_canUpdateBets = false;
			}

			if ("CONNECTING".equals(value)) recheckAudioEngine();
			
			if (_lastMode == null || !_lastMode.equals(value)) _lastMode = value;
		}
		else if ("ERROR_DESCRIPTION".equals(name)) {
			if (_game2StateCallback != null) {
				_game2StateCallback.onErrorReceived(value);
			}
		}
		else if ("BALANCE".equals(name)) {
			if (_game2StateCallback != null && value != null) {
				Number valueNumber = parseNumericValue(value);
				// "1500.7" stores 1500.7 in the reflector and passes 1500 to the callback, since
				// longValue truncates.
				_gameAnalytics.getGameStateReflector().currentBalance = valueNumber.doubleValue();
				_game2StateCallback.onSetBalance(valueNumber.longValue());
			}
		}
		else if ("TOOLITTLEMONEY".equals(name)) {
			// With _minBet 0 the player is always kicked; otherwise only when the value parses
			// below _minBet: minBet 50 and "20" kicks, "80" does not, and null does not.
			if (_minBet == 0 || (value != null && _minBet > parseNumericValue(value).intValue())) {
				//force game quit: not enough money
				if (_game2StateCallback != null) {
					_forceGameCloseEnabled = true;
					_game2StateCallback.onKickedFromServer("Kicked: Not enough money");
				}
			}
		}
		else if ("KICK_REASON".equals(name)) {
			if (_game2StateCallback != null) {
				_game2StateCallback.onKickedFromServer("Kicked from server, reason: " + value);
			}
		}
		else if ("OPENSHOP".equals(name)) {
			if (_game2StateCallback != null) _game2StateCallback.openShop();
		}
		else if ("LOADING_PROGRESS".equals(name)) {
			if (_game2StateCallback != null) {

				// The page reports a percentage: "45" becomes 0.45.
				float loadingProgress = value != null ? (parseNumericValue(value).floatValue() / 100.0f) : 0;
				_game2StateCallback.updateLoadingProgress(loadingProgress);
			}
		}
		else if ("SOUND".equals(name)) {
			// "TRUE" activates and unmutes, "FALSE" mutes, and any other value marks audio
			// inactive but leaves the player unmuted.
			_gameAudioActive = "TRUE".equalsIgnoreCase(value);
			setMute("FALSE".equalsIgnoreCase(value));
		} 
		else {
			if (_game2StateCallback != null) {
				_game2StateCallback.onUnhandledPropertyChange(name, value);
			}
		}
		if (_game2StateCallback != null) {
			// Republished after every notification, since any branch may have changed the inputs
			// of mayCloseGame.
			_game2StateCallback.setMayCloseGame(mayCloseGame());
		}
	}
	
	public HashMap<String, String> getInfoData() {
		HashMap<String, String> retValue = new HashMap<>();
		retValue.put("SDKVersion", _slotInfo.slotSDKVersion);
		retValue.put("SDKClientVersion", _slotInfo.slotClientVersion);
		retValue.put("SDKServerVersion", _slotInfo.slotServerVersion);
		retValue.put("gameID", String.valueOf(_slotInfo.game.getId()));
		retValue.put("gameClientName", _slotInfo.game.getClientName());
		
		return retValue;
	}

	/**
	 * The panic timer started here ends the game after 45 or 60 s unless onGameLaunchFinished
	 * cancels it first.
	 */
	public void onGameLaunchTriggered() {
		getGameAnalytics().getGameStateReflector().kickedFromServer = false;
		startPanicMode();
	}
	
	public void onGameLaunchFinished() {
		cancelPanicMode();
	}
	
	public void onStateResume(StateResumeEvent resumeEvent) 
	{
		// High-roller games never resume autoplay here.
		if (_slotInfo != null && _slotInfo.game != null && !_slotInfo.game.hasTag(Game.GameTag.HighRoller)) {
			resumeAutoPlay();
		}
		
		if (resumeEvent != null) {
			switch (resumeEvent) {
			case ClosedShop:
				shopClosed(false);
				break;
			case RanOutOfCredits:
				_forceGameCloseEnabled = true;
				if (_game2StateCallback != null) _game2StateCallback.setMayCloseGame(mayCloseGame());
				break;
			case SuccessfulPurchase:
				shopClosed(true);
				//add in database
				_gameAnalytics.addPurchase();
				//enable game close
				_forceGameCloseEnabled = false;
				if (_game2StateCallback != null) _game2StateCallback.setMayCloseGame(mayCloseGame());
				break;
			default:
				break;
			}
		}

		refreshUser();
		
	}
	
	public void onStatePause()
	{
		pauseAutoplay();
	}
	
	/**
	 * Adjust on app resume:
	 *   * panic mode.
	 *   * sound mode.
	 *   * autoplay.
	 */
	public void onAppResume(boolean resumeAutoplay) {

		// The timer restarts at full length, not at the time that remained at pause.
		if (_panicModeRestartOnResume) {
			_panicModeRestartOnResume = false;
			startPanicMode();
		}

		setMute(!_gameAudioActive);

		if (!resumeAutoplay) {
			resumeAutoPlay();
		}
	}

	/**
	 * Adjust on app pause:
	 *   * panic mode.
	 *   * sound mode.
	 *   * autoplay.
	 */
	public void onAppPause() {

		// A pending panic timer is cancelled while paused and flagged for restart on resume.
		if (_panicModeCancellable != null) {
			_panicModeRestartOnResume = true;
			cancelPanicMode();
		}

		setMute(true);
		pauseAutoplay();
	}

	/**
	 * resume auto play, if it was paused before.
	 */
	private void resumeAutoPlay() {

		if (_isAutoplayPaused) {
			startAutoplay();
		}
	}

	/**
	 * pause auto play, remembering whether it was active.
	 */
	private void pauseAutoplay() {

		WrapperPropertiesStateReflector gameStateReflector = _gameAnalytics.getGameStateReflector();
		if (gameStateReflector.isAutoPlay) {
			_isAutoplayPaused = true;
		}

		stopAutoplay();
	}
	
	/**
	 * Stops panic and quit timers and sounds, then drops the callbacks. Setting the try count to
	 * Integer.MAX_VALUE makes any pending retry runnable's range check fail.
	 */
	public void onStateLeave() {
		cancelPanicMode();
		
		_gameAnalytics.getGameStateReflector().setAppGameState(null);
		
		reset();
	
		//forward to emapi
		if (_emApiHandler != null) {
			_emApiHandler.onStateLeave();
		}
		
		if (_soundPlayer != null) {
			_soundPlayer.stopAll();
		}
		
		if (_gameQuittingCancelable != null) {
			_gameQuittingCancelable.cancel();
			_gameQuittingCancelable = null;
		}
		
		_scheduler = null;
		_game2StateCallback = null;
		_gameState2ViewCallback = null;
		_gameCloseTryCount = Integer.MAX_VALUE;
	}
	
	public void resetAudioSettings(boolean audioActive) {
		_gameAudioActive = audioActive;
		setMute(!audioActive);
	}
	
	/**
	 * A non-null max-bet flag takes priority: updateBets(200, false) while idle sets neither bet
	 * and only clears the queue. When bets cannot be updated, each non-null argument replaces the
	 * queued value.
	 */
	public void updateBets(Integer normalBet, Boolean setAdditionalBetLinePlayed) {
		
		boolean activeUpdate = normalBet != null || setAdditionalBetLinePlayed != null;
		
		if (_canUpdateBets && activeUpdate) {
			
			boolean updateMaxBet = setAdditionalBetLinePlayed != null;
			if (updateMaxBet) {
				if (setAdditionalBetLinePlayed) setBetToMaxBet();
			}
			else if (normalBet != null) {
				setBet(normalBet);
			}

			_newBetToMaxBet = null;
			_newBetValue = null;
		
		} else {
			
			if (setAdditionalBetLinePlayed != null) {
				_newBetToMaxBet = setAdditionalBetLinePlayed;
			}
			
			if (normalBet != null) {
				_newBetValue = normalBet;
			}
		
		}
		
	}
	
	/**
	 * The override replaces maxBet only when maxBet is given: (10, 500, 1000) overrides the min to
	 * 10 and the max to 1000. A missing game counts as overridable and not high roller.
	 */
	public void applyGameEconomyOverrideBets(Integer minBet, Integer maxBet, Integer maxBetOverride) {
		
		final Game game = _slotInfo.getGame();
		
		final boolean isOverridable;
		final boolean isHighRoller;
		if (game != null) {
			isOverridable = game.supportsMinmaxBetOverride();
			isHighRoller = game.hasTag(Game.GameTag.HighRoller);
		} else {
			isOverridable = true;
			isHighRoller = false;
		}
		
		if (maxBet != null && maxBetOverride != null && maxBetOverride > 0) {
			maxBet = maxBetOverride;
		}
		
		//do not use system's bets if this is a high roller game
		if (!isOverridable || isHighRoller) return;
		
		if (minBet != null) {
			overrideMinBet(minBet);
		}
		
		if (maxBet != null) {
			overrideMaxBet(maxBet);
		}
		
	}

	
	/**
	 * starts the panic mode for the end-view-transition
	 */
	private void startPanicMode () {
		
		synchronized (_panicModeSyncObject) {

			Runnable panicModeRunnable = new Runnable() {
			
				@Override
				public void run() {
					forceEndGame();
				}

			};
			
			// Message API pages get the shorter timeout: 45000 ms instead of 60000 ms.
			boolean usesEmAPI = (_emApiHandler != null) ? true : false;
			int panicModeMillis = usesEmAPI ? EMAPI_GAME_TIMEOUT : SDK_GAME_TIMEOUT;		
			
			_panicModeCancellable = _scheduler.runDelayed(null, panicModeRunnable, panicModeMillis);
		
		}
		
	}
	

	/**
	 * cancels the panic mode
	 */
	private void cancelPanicMode () {
		
		synchronized (_panicModeSyncObject) {
			
			if (_panicModeCancellable != null) {
				_panicModeCancellable.cancel();
				_panicModeCancellable = null;
			}

		}
		
	}
	
	
	/**
	 * end the game with panic mode strategy, if the game didn't leave till then
	 */
	private void forceEndGame () {
		
		synchronized (_panicModeSyncObject) {
			
			// A null reference means the timer was cancelled before this runnable got the lock, so
			// nothing is ended.
			if (_panicModeCancellable == null) {
				return;
			}
			
			if (_emApiHandler != null) _emApiHandler.closeGame();
			else {
				// The host's endGameState runs on its own thread, not on the scheduler's.
				new Thread
				(new Runnable() {
					
					@Override
					public void run() {
						if (_game2StateCallback != null) _game2StateCallback.endGameState();
					}
				})
				.start()
				;		
			}
			
		}
		
	}

	@Override
	protected boolean isInitialized() {
		return isInitialized != null && isInitialized;
	}

	/**
	 * This method will be called, when returning to the host application from a shift
	 * to the shop.
	 * @param isPurchaseSelected
	 */
	public void shopClosed(boolean isPurchaseSelected) {

		// Only message API pages are told about the shop; after a purchase the balance is
		// refreshed before the shop is closed.
		if (_emApiHandler != null) {

			if (isPurchaseSelected) {
				_emApiHandler.updateBalance();
			}

			_emApiHandler.closeShop();
		}
	}

	private int _gameCloseTryCount;

	private ICancelable _gameQuittingCancelable;
	
	public SlotInfo getSlotInfo() {
		return _slotInfo;
	};
	
	/**
	 *
	 * Start the endGameState and leave the game.
	 *
	 */

	public void tellGameToQuit()
	{
		// Only the first attempt marks the exit in the reflector.
		if (_gameCloseTryCount == 0) {
			_gameAnalytics.getGameStateReflector().setAppGameState(AppGameState.EXIT_TRIGGERED);
		}
		// Each attempt schedules a retry that replaces the previous one; the retry calls again
		// only while the count is between 1 and 5.
		if (_gameCloseTryCount++ < GAME_CLOSE_TRY_MAX_NUM) {

			exitProgram();

			if (_gameQuittingCancelable != null) {
				_gameQuittingCancelable.cancel();
			}

			_gameQuittingCancelable =
				_scheduler.runDelayed
				(
					null,
					new Runnable() {

						@Override
						public void run() {
							/**
							 * if still on game, try again to close
							 */
							if (_gameCloseTryCount > 0 && _gameCloseTryCount <= GAME_CLOSE_TRY_MAX_NUM) tellGameToQuit();
						}
					},
					GAME_CLOSE_TRY_INTERVAL
				);

		}
		else {

			endGameState();
		}
	}

	private void exitProgram ()
	{

		// No continue runnable is passed, so if the game cannot be left nothing runs until the
		// next retry.
		getClosableState
		( 
             null,
             new Runnable() {
            	 @Override
            	 public void run() {
            		 WrapperPropertiesStateReflector gameStateReflector = _gameAnalytics.getGameStateReflector();
            		 // A page already in CLOSED mode ends the game state; otherwise the game is
            		 // asked to leave.
            		 if (gameStateReflector.isGameMode("CLOSED")) {
            			 endGameState();
            		 }
            		 else {
            			 leaveGame();
            		 }
            	 }
             }
        );

	}

	private void endGameState() {

		// The host callback runs on a new thread, not on the caller's scheduler or notification
		// thread.
		new Thread
		(new Runnable() {
			
			@Override
			public void run() {
				if (_game2StateCallback != null) _game2StateCallback.endGameState();
			}
		})
		.start()
		;

	}
}
