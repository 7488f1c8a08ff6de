/*
 * Sends game properties to a client-side script bridge as script strings evaluated through
 * IGameState2ViewCallback. setProperty sends at once when the subclass reports itself initialized
 * and otherwise caches the pair, and applyPreCachedProperties flushes that cache later. The
 * command helpers each map an action onto a key, mostly from WrapperProperties. setPropertyDelayed
 * instead schedules a posted message and skips the cache.
 */
package com.rennonex.gameslibrary.common;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.gameslibrary.game.GameAnalytics;
import com.rennonex.gameslibrary.game.WrapperProperties;

import java.util.Hashtable;
import java.util.Locale;

public abstract class WrapperProtocolTransmitterBase {

	public static final String JS_BRIDGE_METHOD     = "setProperty";
	public static final String GAME_CLIENT_BRIDGE_INTERFACE = "clientBridge";
    public static final String GAME_HOST_BRIDGE_INTERFACE = "stateBridge";

    protected IGameState2ViewCallback _gameState2ViewCallback;
    
    /**
     * Pending pairs from before initialization; a later value for the same key replaces the
     * earlier one, and a null key or value makes Hashtable.put throw NullPointerException.
     */
    private Hashtable<String, String> _preCachedMessages;

    /**
     * Only stored by setMinBet; no method here sends it.
     */
    protected int _minBet;

    protected WrapperProtocolTransmitterBase(IGameState2ViewCallback callback) {
        _gameState2ViewCallback = callback;
        _preCachedMessages = new Hashtable<String, String>();
    }

    public abstract GameAnalytics getGameAnalytics();
	
    /**
     * Null and empty parameters become "" only in the log line, which puts " : " between them only
     * when both are non-empty; the script gets the raw values, so null appears as the text null.
     * For key BET and value 50,SILENT the script is clientBridge.setProperty("BET","50,SILENT").
     */
    protected void execGameClient (String methodName, String param1, String param2) {
    	String p1 = (param1 == null || param1.isEmpty()) ? "" : param1;
    	String p2 = (param2 == null || param2.isEmpty()) ? "" : param2;
    	
    	String separator = (p1.isEmpty() || p2.isEmpty()) ? "" : " : "; 
    	
    	Logger.log (String.format(Locale.US,"[GCC - " + JS_BRIDGE_METHOD + "] %s%s%s", p1, separator, p2));
    	
    	String actionString = String.format("%s.%s(\"%s\",\"%s\")", GAME_CLIENT_BRIDGE_INTERFACE, methodName, param1, param2);
        
        _gameState2ViewCallback.evaluateAction(actionString);
    }

    protected abstract boolean isInitialized();

    /**
     * Before initialization nothing is logged or sent; the pair waits for
     * applyPreCachedProperties.
     */
    public void setProperty(String key, String value) {
        if (isInitialized()) {
            execGameClient(JS_BRIDGE_METHOD, key, value);
        } else {
            _preCachedMessages.put(key, value);
        }
    }

    public void setPropertyDelayed(String key, int delayInMS) {
        // For refreshUser this yields setTimeout(() =>
        // postMessage('!INPUTPATTERN:REFRESHUSER','*'),1200); it is evaluated at once whatever
        // isInitialized says, and only the key is posted, to any origin.
        String action = String.format("setTimeout(() => postMessage('%s','*'),%d);",  key, delayInMS);
        Debug.log("Script: " + action);
        _gameState2ViewCallback.evaluateAction(action);
    }

    /**
     * Does nothing before isInitialized turns true, leaving the cache intact. While it stays true,
     * setProperty sends instead of writing back into the map being iterated; Hashtable key order
     * is not insertion order, so the replay order may differ from the call order.
     */
    protected void applyPreCachedProperties() {
        if (isInitialized()) {
            for (String key : _preCachedMessages.keySet()) {
                setProperty(key, _preCachedMessages.get(key));
            }
            _preCachedMessages.clear();
        }
    }

    public void stopAutoplay() {
        setProperty(WrapperProperties.KEY_AUTOPLAY_OFF, "");
    }

    public void collect() {
        setProperty(WrapperProperties.KEY_COLLECT, "");
    }

    public void spin() {
        setProperty(WrapperProperties.KEY_SPIN, "");
    }

    public void startAutoplay() {
        setProperty(WrapperProperties.KEY_AUTOPLAY_TOGGLE, "");
    }

    public void setMinBet(int minBet) {
        _minBet = minBet;
    }

    public void setBetToMaxBet() {
        setProperty(WrapperProperties.KEY_MAXBET, "");
    }

    public void setBet(int bet) {
        // setBet(50) sends key BET with value 50,SILENT.
        setProperty(WrapperProperties.KEY_BET,
            String.valueOf(bet) + WrapperProperties.VALUE_SILENT_SUFFIX);
    }

    public void overrideMinBet(int minBet) {
        // no implementation on purpose
    }

    /**
     * Sends the plain number without the silent suffix, e.g. 500 becomes "500".
     */
    public void overrideMaxBet(int maxBet) {
        setProperty(WrapperProperties.KEY_OVERRIDE_MAXBET,
            String.valueOf(maxBet));
    }

    /**
     * Uses a literal key rather than a WrapperProperties constant, as reconnect and
     * setInputPattern do.
     */
    public void setPlatform(String name) {
        setProperty("platform", name);
    }

    public void refreshUser() {
        setPropertyDelayed("!INPUTPATTERN:REFRESHUSER", 1200);
    }

    public void reconnect() {
        setProperty("BUTTON_CLICK", "RECONNECT");
    }

    public void setInputPattern(String pattern) {
        setProperty("INPUTPATTERN", pattern);
    }

    public void leaveGame() {
        setProperty(WrapperProperties.KEY_LEAVE_GAME, "");
    }

    /**
     * The value is the upper-case text TRUE or FALSE, not the "true" or "false" that
     * String.valueOf(boolean) would give.
     */
    public void enableSound(boolean enable) {
        setProperty(WrapperProperties.KEY_SOUND,
            enable ? WrapperProperties.VALUE_TRUE : WrapperProperties.VALUE_FALSE);
    }

    public void enableMusic(boolean enable) {
        setProperty(WrapperProperties.KEY_MUSIC,
            enable ? WrapperProperties.VALUE_TRUE : WrapperProperties.VALUE_FALSE);
    }
}
