/*
 * Turns a stream of key/value notifications into a running model of one game session.
 * onNotifyProperty is the single entry point and routes each key to counters, totals, bet limits
 * or flags. These live in public fields that callers read directly, or through the getters and
 * getRealtimeData. Numbers go through parseInteger/parseDouble, which return null on bad input, so
 * a malformed value leaves the previous field value in place. Gamble counting depends on call
 * order: a WINS game mode must come before a gamble mode for that gamble to be counted.
 */
package com.rennonex.gameslibrary.game;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.logger.Logger;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Component that parses the wrapper's properties as sent to the game, and that maintains a model of progress/usage/state during a game session.
 */
public class WrapperPropertiesStateReflector {

	/**
	 * Fixed at construction; when true, every notification is logged and kept as a "key: value"
	 * string for getWrapperEntries.
	 */
	private final boolean _debugLogs;

	/**
	 * List of all wrapper properties notified in the current game session for debug display.
	 */
	private List<String> wrapperProperties;

	/**
	 * Accumulated state of the wrapper / the game
	 */
	public double totalStake;
	public double totalWin;

	/**
	 * maybeGamble is set by a WINS mode and cleared by READY or by the first gamble mode after it,
	 * so countGamble rises at most once per WINS; e.g. WINS, GAMBLE, GAMBLE_WIN gives
	 * countPossibleGamble 1 and countGamble 1.
	 */
	public double countGamble;
	public double countPossibleGamble;
	public boolean maybeGamble = false;

	/**
	 * spinCount counts every SPINNING mode, spinAutoPlayCount only those arriving while isAutoPlay
	 * is true, freeSpinCount each BONUS_GAME mode.
	 */
	public int spinCount;
	public int spinAutoPlayCount;
	public int freeSpinCount;
	
	public int gambleCollectCount;
	public int gamblePlayedCount;
	public int gamblePlayedAndWinCount;

	/**
	 * Changed only by an AUTOPLAY value of exactly "TRUE" or "FALSE"; any other value leaves it as
	 * it was.
	 */
	public boolean isAutoPlay = false;

	/**
	 * Current state of the wrapper / the game (updated continuously)
	 */
	public Double 	currentBalance	 		= -1d;
	public Double 	currentBet 				= -1d;
	public Double 	uncollectedWin 			= -1d;

	public Double 	minBet 					= -1d;
	public Double 	maxBet 					= -1d;
	public Double 	maxBetOnMaxlines 		= -1d;
	public Double 	overrideMinBet 			= -1d;
	public Double 	overrideMaxBet 			= -1d;

	/**
	 * 0 until a parsable MAXLINES or LINES value arrives.
	 */
	public Integer	maxLines 				= 0;
	public Integer	currentLines 			= 0;

	private String 	_gameMode;
	/**
	 * Starts as LAUNCH_UNKNOWN and changes only through setAppGameState.
	 */
	protected AppGameState _gameState = AppGameState.LAUNCH_UNKNOWN;

	/**
	 * Game length and length of current session (if started)
	 */
	public GregorianCalendar 	sessionStart;
	/**
	 * Whole seconds from the latest READY to a CLOSED; unchanged if CLOSED arrives before any
	 * READY.
	 */
	public long         		sessionDurationSeconds;

	// game closed
	public boolean kickedFromServer = false;
	
	// some game flags
	public boolean isGambleState = false;
	
	public boolean isFreeGameState = false;

	WrapperPropertiesStateReflector(boolean debugLogs) {
		_debugLogs = debugLogs;
	}

	public Double getUncollectedWin() {
		return uncollectedWin;
	}

	public Double getLastBet() {
		return currentBet;
	}
	
	public void setAppGameState(AppGameState appGameState) {
		_gameState = appGameState;
	}

	public AppGameState getAppGameState() {
		return _gameState;
	}

	/**
	 * False when no mode has been set; otherwise compares ignoring case. _gameMode is set only by
	 * setGameMode, not by GAME_MODE notifications.
	 */
	public boolean isGameMode(String gameModeName) {
		return _gameMode != null ? _gameMode.equalsIgnoreCase(gameModeName) : false;
	}

	public void setGameMode(String gameMode) {
		_gameMode = gameMode;
	}

	public String getGameMode() {
		return _gameMode;
	}

	/**
	 * Null when debug logs are off or nothing has been recorded yet; otherwise a new array of the
	 * entries so far.
	 */
	public String[] getWrapperEntries(){
		return wrapperProperties != null ? wrapperProperties.toArray( new String[]{} ) : null;
	}

	/**
	 * Builds a new map on each call; kickedFromServer goes in as the string "true" or "false",
	 * while the numbers are boxed values.
	 */
	public HashMap<String,Object> getRealtimeData(){
		HashMap<String, Object> result = new HashMap<>();
		result.put("spinCount", spinCount);
		result.put("spinAutoPlayCount", spinAutoPlayCount);
		result.put("totalStake", totalStake);
		result.put("totalWin", totalWin);
		result.put("overrideMaxBet", overrideMaxBet);
		result.put("freeSpinCount", freeSpinCount);
		result.put("kickedFromServer", jsonBool(kickedFromServer));
		return result;
	}

	private String jsonBool(boolean def) {
		return def ? "true" : "false";
	}

	/**
	 * Returns null for null, empty or unparsable input, logging only the unparsable case; e.g.
	 * "12" gives 12, "1.5" gives null plus a log line.
	 */
	public static Integer parseInteger(String value){
		Integer returnValue = null;
		if(value != null && !value.isEmpty()) {
			try {
				returnValue = Integer.valueOf(value.toString());
			} catch (NumberFormatException e) {
				Logger.err("[WrapperPropertiesStateReflector] - could not parse Integer from '" + value + "'");
			}
		}
		return returnValue;
	}

	/**
	 * Same contract as parseInteger; e.g. "1.5" gives 1.5, "abc" gives null and is logged.
	 */
	public static Double parseDouble(String value){
		Double returnValue = null;
		if(value!= null && !value.isEmpty()) {
			try {
				returnValue = Double.valueOf(value.toString());
			} catch (NumberFormatException e) {
				Logger.err("[WrapperPropertiesStateReflector] - could not parse Double from '" + value + "'");
			}
		}
		return returnValue;
	}

	/**
	 * Updates the state model from a wrapper property notification.
	 */
	public void onNotifyProperty( String key, String value ){
		final boolean DEBUG_LOGS = _debugLogs;
		if(DEBUG_LOGS) {
			// The list is created lazily on the first notification with debug logs on.
			if (wrapperProperties == null) {
				wrapperProperties = new Vector<>();
			}
			String s = key + ": " + value;
			wrapperProperties.add(s);
			Debug.log("[WP]" + s);
		}
		// Keys and values are matched exactly and case-sensitively, and unknown keys are ignored;
		// key must be non-null, and so must value for GAME_MODE and AUTOPLAY.
		if (key.equals("GAME_MODE")) {
			if (value.equals("SPINNING")){
				spinCount ++;
				if(isAutoPlay){
					spinAutoPlayCount++;
				}
			}else if (value.equals("READY")) {
				// READY starts a new session timer and drops any pending gamble chance.
				sessionStart = new GregorianCalendar();
				maybeGamble = false;
			} else if (value.equals("CLOSED")) {
				if(sessionStart != null) {
					// Integer division truncates; e.g. READY and CLOSED 90,900 ms apart give 90
					// seconds.
					sessionDurationSeconds = (new GregorianCalendar().getTimeInMillis() - sessionStart.getTimeInMillis()) / 1000L;
				}
			} else if (value.equals("BONUS_GAME")) {
				freeSpinCount++;
			} else if (value.equals("WINS")) {
				// compute gamble collection stats
				// maybeGamble: means that we are in the "GAME_MODE WINS" state, potentially the player has the choice between gamble and collecting
				maybeGamble = true;
				countPossibleGamble++;
			} else if ((value.equals("GAMBLE_WIN") || value.equals("GAMBLE") || value.equals("GAMBLE_MOVEIN") || value.equals("GAMBLE_MOVEOUT"))) {
				if (maybeGamble) {
					countGamble++;
					maybeGamble = false;
				}
			}
		} else if (key.equals("INCREASEWIN")) {
			Double win = parseDouble(value);
			if(win != null){
				// Accumulates rather than replaces; e.g. "0.5" then "1.25" add 1.75 to totalWin.
				totalWin += win.doubleValue();
			}
		} else if (key.equals("INCREASESTAKE")) {
			Double bet = parseDouble(value);
			if(bet != null){
				totalStake += bet.doubleValue();
			}
		} else if (key.equals("MAXLINES")) {
			Integer maxlines = parseInteger(value);
			if(maxlines != null){
				maxLines = maxlines;
			}
		} else if (key.equals("LINES")) {
			Integer lines = parseInteger(value);
			if(lines != null){
				currentLines = lines;
			}
		} else if (key.equals("Gamble") || key.equals("KICK_REASON")) { // kicked from server, ignored here
		} else if (key.equals("MINBET")) {
			Double minbet = parseDouble(value);
			if(minbet != null){
				minBet = minbet;
			}
		} else if (key.equals("MAXBET")) {
			Double maxbet = parseDouble(value);
			if(maxbet != null){
				maxBet = maxbet;
			}
		} else if (key.equals("MAXBET_ON_MAXLINES")) {
			Double maxbet = parseDouble(value);
			if(maxbet != null){
				maxBetOnMaxlines = maxbet;
			}
		} else if (key.equals("BET")) {
			// The local variable shadows the field, hence the this. qualifier.
			Double currentBet = parseDouble(value);
			if(currentBet != null){
				this.currentBet = currentBet;
			}
		} else if (key.equals("AUTOPLAY")) {
			if (value.equals("TRUE")) {
				isAutoPlay = true;
			} else if (value.equals("FALSE")) {
				isAutoPlay = false;
			}
		} else if (key.equals("!OVERRIDE_MINBET")) {
			Double overrideMinbet = parseDouble(value);
			if(overrideMinbet != null){
				overrideMinBet = overrideMinbet;
			}
		} else if (key.equals("!OVERRIDE_MAXBET")) {
			Double overrideMaxbet = parseDouble(value);
			if(overrideMaxbet != null) {
				overrideMaxBet = overrideMaxbet;
			}
		}
	}
}
