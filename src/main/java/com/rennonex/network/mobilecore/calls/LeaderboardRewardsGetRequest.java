package com.rennonex.network.mobilecore.calls;

/**
 * @ingroup Network
 * */
public class LeaderboardRewardsGetRequest extends BasicGetRequest
	{
		/**
		 * @brief Creates a 'leaderboardreward/{leaderboardId}/{playerId}' GET request for the rewards of a player on a leaderboard.
		 */
		public LeaderboardRewardsGetRequest(final long leaderboardId, final int playerId)
			{
				super("leaderboardreward", "-V1", null);
				
				// Appends both ids as path segments. For example, leaderboardId 42 and playerId 7
				// add "/42/7".
				setUrlString(String.format("%s/%d/%d", getUrlString(), leaderboardId, playerId));
				
				setExcludeLanguage(true);
			}
	}
