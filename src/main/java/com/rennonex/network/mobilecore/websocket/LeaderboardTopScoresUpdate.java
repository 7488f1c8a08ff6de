/*
 * Collects the top-ranked scores for each leaderboard from a list of update entries in the
 * payload, keyed by leaderboard id. Entries that lack a non-negative id or a TopRanks list are
 * dropped. Items inside TopRanks that are not maps are skipped.
 */
package com.rennonex.network.mobilecore.websocket;

import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.network.mobilecore.types.LeaderBoardUserScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Update leaderboard's top scores
 *
 */
public class LeaderboardTopScoresUpdate extends GenericMessage {

	public Map<Integer, List<LeaderBoardUserScore>> topScore = new HashMap<Integer, List<LeaderBoardUserScore>>();

	/** Update of a laderboard top scores */
	public LeaderboardTopScoresUpdate(Hashtable context) {
		super(context);
		// The context held after the base constructor is saved here and passed back to setContext
		// once the payload has been parsed.
		context = getContext();
		if(_payload != null) {
			List getRacesTopUpdateResponse_raw = _payload.getVectorIgnoreCase("__content__", null);
			if(getRacesTopUpdateResponse_raw != null) {
				for (Object update_raw : getRacesTopUpdateResponse_raw) {
					if (update_raw instanceof Hashtable) {
						Hashtable ht = (Hashtable) update_raw;
						TypedHashtable data = new TypedHashtable(ht);
						int leaderboardId = data.getIntIgnoreCase("LeaderBoardId", -1);
						List topRanks_raw = data.getVectorIgnoreCase("TopRanks",null);
						// The default of -1 makes this check reject entries without LeaderBoardId;
						// an id of 0 is still accepted.
						if(leaderboardId >= 0 && topRanks_raw != null) {
							List<LeaderBoardUserScore> topRanks = new ArrayList<LeaderBoardUserScore>();
							for (Object tr : topRanks_raw) {
								if (tr instanceof Hashtable) {
									ht = (Hashtable) tr;
									LeaderBoardUserScore sc = new LeaderBoardUserScore(new TypedHashtable(ht));
									topRanks.add(sc);
								}
							}
							// A repeated leaderboard id overwrites the earlier list.
							topScore.put(leaderboardId, topRanks);
						}
					}
				}
			}
			setContext(context);
		}
	}

	@Override
	public String toString() {
		return "TopScores";
	}
}
