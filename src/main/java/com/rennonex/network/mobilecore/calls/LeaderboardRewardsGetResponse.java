/*
 * Parses a player's leaderboard reward reply into a LeaderboardRewardSummary. When the status is
 * ok, the constructor reads the identifying fields from the top-level table. It then calls
 * getReward for each of four reward blocks, and getReward switches the context into the block and
 * back again.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.mobilecore.types.LeaderboardReward;
import com.rennonex.network.mobilecore.types.LeaderboardRewardSummary;

import java.util.Hashtable;

/**
 * @ingroup Network
 */
public class LeaderboardRewardsGetResponse extends BasicResponse
	{
		/**
		 * Reward summary parsed from the response, set only when the status is ok.
		 */
		public LeaderboardRewardSummary summary;
		
		/**
		 * Factory used to turn deserialized content into this response.
		 */
		public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
			{
				@Override
				public IResponse buildResponse(final Hashtable content, final Hashtable headers, final int code)
					{
						return new LeaderboardRewardsGetResponse(content, headers,code);	
					}
			};
		
		public LeaderboardRewardsGetResponse(final Hashtable data, final Hashtable headers, final int statusCode)
			{
				super(data, headers, statusCode);
				
				setContext(data);
				
				// On a failed status no summary is created and summary stays null.
				if (status.isOk())
					{
						summary = new LeaderboardRewardSummary();
						
						summary.leaderboardId = getIntegerIgnoreCase("LeaderBoardId", 0);
						summary.leaderboardType = getStringIgnoreCase("LeaderBoardType", null);
						summary.scoringSystem = getStringIgnoreCase("ScoringSystem", null);
						
						// The ignore-case getters mean that "playerId" and "rank" also match
						// differently cased keys in the reply.
						summary.playerID = getIntIgnoreCase("playerId", 0);
						summary.rank = getIntIgnoreCase("rank", 0);
						
						// Each reward is null when its block is absent, so callers must check
						// every reward separately.
						summary.twistBonus = getReward(data, "TwistBonus");
						summary.boosterBonus = getReward(data, "BoosterPackage");
						summary.freeSpins = getReward(data, "FreeSpins");
						summary.vipPoints = getReward(data, "VipPoints");
					}
			}
	
		/**
		 * Looks the block up with a plain Hashtable get, so here the key must match exactly,
		 * unlike the ignore-case getters.
		 */
		private LeaderboardReward getReward(final Hashtable dataTable, final String key)
			{
				LeaderboardReward result = null;
				final Hashtable data = (Hashtable) dataTable.get(key);
				
				if (data != null)
					{
						setContext(data);
						
						result = new LeaderboardReward();
						
						result.rewardPackage = getStringIgnoreCase("RewardPackage", null);
						result.amount = getDoubleIgnoreCase("amount", 0.0);
						result.rewardType = getStringIgnoreCase("RewardType", null);
						result.description = getStringIgnoreCase("Description", null);
						
						// Switches back to the top-level table so that the next getReward call,
						// and any later read, starts from it.
						setContext(dataTable);
					}
				
				return result;
			}
	}
