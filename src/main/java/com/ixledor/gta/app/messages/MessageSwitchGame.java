/*
 * Message carrying a game id and a maySwitchGame flag; the single-argument obtain sets that flag
 * to true, while the two-argument obtain takes it explicitly.
 */
package com.ixledor.gta.app.messages;

import com.rennonex.app.mvc.message.Message;

public class MessageSwitchGame extends Message{

	public final boolean maySwitchGame;
	public final int gameId; 

	private MessageSwitchGame(final boolean maySwitchGame, final int gameId){
		this.maySwitchGame = maySwitchGame;
		this.gameId = gameId;
	}

	public static MessageSwitchGame obtain (final int gameId) {
		return obtain (true, gameId);
	}

	public static MessageSwitchGame obtain (final boolean maySwitchGame, final int gameId) {
		return new MessageSwitchGame(maySwitchGame, gameId);
	}
}
