/*
 * Carries the id of the game to scroll to; ComponentGameList.scrollToGame posts it to the state
 * machine.
 */
package com.rennonex.app.mvc.components.game_list;

import com.rennonex.app.mvc.message.Message;

public class MessageScrollToGame extends Message {
   public final int gameId;

   public MessageScrollToGame(final int gameId) {
      this.gameId = gameId;
   }

   public static MessageScrollToGame obtain(int gameId) {
      return new MessageScrollToGame(gameId);
   }
}
