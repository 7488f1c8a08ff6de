/*
 * Dispatches commands that the game page posts as JSON and runs script callbacks back into the
 * page. onMessage reads "Command" from the deserialized Hashtable and stores callback script names
 * sent with GAME_INIT, OPEN_SHOP and OPEN_CHAT. It then forwards the command to the game-state
 * callback. updateBalance and closeShop later run the stored scripts through the view callback.
 * Subclasses supply the bridge name and the chat UI.
 */
package com.rennonex.gameslibrary.html5;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.util.JSON;
import com.rennonex.app.scope.AutoCleanupScopeImpl;
import com.rennonex.app.util.IScheduler;
import com.rennonex.gameslibrary.common.IGame2StateCallback;
import com.rennonex.gameslibrary.common.IGameState2ViewCallback;

import java.util.Hashtable;

public abstract class EmApiHandlerBase {

	protected String closeShopScript;
	protected String updateBalanceScript;
	protected String closeChatScript;
	protected IGame2StateCallback game2StateCallback;
	protected IGameState2ViewCallback gameState2ViewCallback;
	protected IScheduler scheduler;

	private final AutoCleanupScopeImpl _autoCleanupScopeImpl;

	/**
	 * Values ending in "Script"-style names are message keys read exactly; command names are
	 * compared ignoring case.
	 */
	public static final String CLOSE_SHOP       	= "executeForCloseShop";
	public static final String BALANCE          	= "executeForBalanceUpdate";
	public static final String OPEN_SHOP      		= "OPEN_SHOP";
	public static final String OPEN_HELP      		= "OPEN_HELP";
	public static final String GAME_INIT        	= "GAME_INIT";
	public static final String CLOSE_GAME       	= "CLOSE_GAME";
	public static final String COMMAND       		= "Command";
	public static final String SAVED_CHAT       	= "Text";
	public static final String OPEN_CHAT       		= "OPEN_CHAT";
	public static final String CLOSE_CHAT       	= "executeSendAndCloseChat";
	public static final String EM_API_FILENAME      = "emtapi.js";
	public static final String RELOAD				= "FORCE_RELOAD_WEBVIEW";

	public EmApiHandlerBase(IScheduler scheduler, IGame2StateCallback game2StateCallback, IGameState2ViewCallback gameState2ViewCallback ){
		this.scheduler = scheduler;
		this.game2StateCallback = game2StateCallback;
		this.gameState2ViewCallback = gameState2ViewCallback;
		this._autoCleanupScopeImpl = new AutoCleanupScopeImpl();
	}

	public abstract String getName();

	/**
	 * endGameState runs on a newly started thread, so this returns before it completes; nothing
	 * happens when no callback was given.
	 */
	public void closeGame() {
        if(game2StateCallback != null) {
            new Thread( new Runnable() {
                @Override
                public void run() {
                    game2StateCallback.endGameState();
                }
            } ).start();
        }
	}
	
	/**
	 * Runs the script named by the last GAME_INIT; it is null before one arrives.
	 */
	public void updateBalance() {
		executeScript(updateBalanceScript);
	}
	
	public void closeShop() {
		executeScript(closeShopScript);
	}

	/**
	 * Unlike closeGame, this and the following callers expect game2StateCallback to be non-null.
	 */
	public void openShop() {
		game2StateCallback.openShop();
	}

	private void openHelp(){
		game2StateCallback.openHelp();
	}

	public void removeSplash() {
		// The 500 ms delay is tied to the scope that onStateLeave cleans up.
		scheduler.runDelayed(_autoCleanupScopeImpl, new Runnable() {
			@Override
			public void run() {
				game2StateCallback.showLoadingScreen(false);
			}

		}, 500L);
	}
	
	/**
	 * Same endGameState call as closeGame, but on the calling thread.
	 */
	public void reloadGame() {
		game2StateCallback.endGameState();
	}

	protected void onMessage(String message){
		// A non-object result is logged and dropped; a missing Command is dropped silently; a
		// non-string value under a read key throws ClassCastException.
		Object json = JSON.deserializeObject(message);
		if(json instanceof Hashtable<?,?>){
			Hashtable<String, Object> data = (Hashtable<String, Object> )json;
			String command = (String) data.get(COMMAND);
			if(command == null) {
				return;
			}
			Logger.log("onMessage: found command "+command+" in message "+message);
			if(command.equalsIgnoreCase(GAME_INIT)) {
				// The balance script is stored before the game is reported loaded, so
				// updateBalance calls from that point can use it.
				updateBalanceScript = (String) data.get(BALANCE);
				removeSplash();
				game2StateCallback.onGameLoaded();
			} else if(command.equalsIgnoreCase(CLOSE_GAME)) {
				closeGame();
			} else if(command.equalsIgnoreCase(OPEN_SHOP)) {
				closeShopScript = (String) data.get(CLOSE_SHOP);
				openShop();	
			} else if(command.equalsIgnoreCase(OPEN_CHAT)) {
				// Stored before openChat so the dialog's later send or cancel callback can find
				// it.
				closeChatScript = (String) data.get(CLOSE_CHAT);
				openChat((String) data.get(SAVED_CHAT));
			} else if(command.equalsIgnoreCase(RELOAD)) {
				reloadGame();
			} else if(command.equalsIgnoreCase(OPEN_HELP)) {
				openHelp();
			} else
				Logger.log("onMessage: found unsupported command "+command);
		} else {
			Logger.log("onMessage: failed to extract message");
		}
	}

	public abstract void openChat(String chatMessage);

	/**
	 * The script is passed on unchecked.
	 */
	public void executeScript(String script) {
		this.gameState2ViewCallback.evaluateAction(script);
	}

	public void onStateLeave() {
		// Cleans up the scope used by removeSplash's delayed task.
		this._autoCleanupScopeImpl.cleanup();
	}
}
