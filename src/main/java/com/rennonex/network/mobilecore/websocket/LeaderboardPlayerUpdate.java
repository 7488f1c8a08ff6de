/*
 * Builds a map from leaderboard id to the player's own score and the scores just ahead of and
 * behind them, one entry per board in the payload list. The list sits under "__content__" because
 * GenericMessage wraps any message that is not a map or string there. List items that are not maps
 * are skipped.
 */
package com.rennonex.network.mobilecore.websocket;

import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.network.mobilecore.types.LeaderBoardUpdate;
import com.rennonex.network.mobilecore.types.LeaderBoardUserScore;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Information regarding the ranking in one or more leaderboards.
 *
 */

public class LeaderboardPlayerUpdate extends GenericMessage {

	public Map<Integer, LeaderBoardUpdate> aheadBehind;

	/** A change in a leaderboard regarding the user */
    public LeaderboardPlayerUpdate(Hashtable context) {
        super(context);
        if(_payload != null) {
			// The map is created whenever a payload exists, so it is empty rather than null when
			// the list is missing. With no payload it stays null.
			aheadBehind = new HashMap<Integer, LeaderBoardUpdate>();
			List boards = _payload.getVectorIgnoreCase("__content__", null);
			if(boards != null) {
				for (Object board : boards) {
					if (board instanceof Hashtable) {
						TypedHashtable boardT = new TypedHashtable((Hashtable) board);

						LeaderBoardUpdate update = new LeaderBoardUpdate();
						update.leaderboardId = boardT.getIntegerIgnoreCase("LeaderBoardID", 0);

						Hashtable myscore = boardT.getHashtableIgnoreCase("MyScore", null);
						if (myscore != null) {
							update.myScore = new LeaderBoardUserScore(new TypedHashtable(myscore));
						}
						// The same local variable is reused for the neighbouring scores; each one
						// is only set when its key is present.
						myscore = boardT.getHashtableIgnoreCase("PlayerAhead", null);
						if (myscore != null) {
							update.playerAhead = new LeaderBoardUserScore(new TypedHashtable(myscore));
						}
						myscore = boardT.getHashtableIgnoreCase("PlayerBehind", null);
						if (myscore != null) {
							update.playerBehind = new LeaderBoardUserScore(new TypedHashtable(myscore));
						}

						// A board without LeaderBoardID is keyed 0, and a later entry with the
						// same id replaces an earlier one.
						aheadBehind.put(update.leaderboardId, update);
					}
				}
			}
		}
    }

	@Override
	public String toString() {
		return "LeaderboardPlayerUpdate{" +
				"aheadBehind=" + (aheadBehind == null ? "null" : aheadBehind) +
				'}';
	}
}
