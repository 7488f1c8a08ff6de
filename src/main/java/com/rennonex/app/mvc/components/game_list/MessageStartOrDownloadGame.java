/*
 * Carries a game id for the start-or-download request that ComponentGameList.startOrDownloadGame
 * posts to its state machine.
 */
package com.rennonex.app.mvc.components.game_list;

import com.rennonex.app.mvc.message.Message;

public class MessageStartOrDownloadGame extends Message {
   public final int gameId;

   public MessageStartOrDownloadGame(int gameId) {
      this.gameId = gameId;
   }

   public static MessageStartOrDownloadGame obtain(int gameId) {
      return new MessageStartOrDownloadGame(gameId);
   }
}
