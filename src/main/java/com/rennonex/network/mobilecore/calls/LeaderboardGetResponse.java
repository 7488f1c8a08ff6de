/*
 * Turns a leaderboard list reply into a vector of Leaderboard objects. The constructor walks the
 * "__content__" list, which MobileCoreCallContext creates when the JSON body is not an object, and
 * hands each table entry to getLeaderboards. Every read goes through the shared context that
 * setContext selects. getLeaderboards therefore moves the context into nested tables (scoring
 * settings, player score, top ranks, ahead/behind) and moves it back to the entry table before
 * each later top-level read. getScoreData builds a LeaderBoardUserScore from whatever table the
 * context points at when it is called.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.mobilecore.types.ApplicationType;
import com.rennonex.network.mobilecore.types.LeaderBoardUpdate;
import com.rennonex.network.mobilecore.types.LeaderBoardUserScore;
import com.rennonex.network.mobilecore.types.Leaderboard;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents the Leaderboard get call.
 * @ingroup Network
*/
public class LeaderboardGetResponse extends BasicResponse 
	{
	/**
	 * Keys for the DataTable
	 */
		private static final String LEADERBOARD_TYPE_CODE = "LeaderBoardTypeCode", 
							NAME = "Name", 
							REWARD_SET_CODE = "RewardSetCode", 
							SCORING_SYSTEM_CODE = "ScoringSystemCode", 
							START_TIME = "StartTime", 
							END_TIME = "EndTime", 
							CHANNEL = "Channel", 
							MINIMUM_BET_MULTIPLIER = "MinimumBetMultiplier", 
							MINIMUM_BET = "MinimumBet", 
							MINIMUM_LEVEL	 = "MinimumLevel", 
							MINIMUM_VIP_STATUS = "MinimumVipStatus", 
							TEXT_KEY_TEMPLATE = "TextKeyTemplate", 
							WINNERS_COUNT = "WinnersCount", 
							TIME_TO_END = "TimeToEnd", 
							TIME_TO_START = "TimeToStart", 
							NRGS_IDS = "NrgsIds", 
							CONTENT_SET = "ContentSet", 
							DESCRIPTION = "Description", 
							VALUE = "Value", 
							SCORING_SYSTEM_SETTINGS = "ScoringSystemSettings", 
							PLAYER_SCORE = "PlayerScore", 
							ID = "id";
	
	/**
	 * AheadBehind object keys
	 */
		public static final String LEADERBOARD_ID = "LeaderBoardID", MY_SCORE = "MyScore", PLAYER_AHEAD = "PlayerAhead", PLAYER_BEHIND = "PlayerBehind";
		public static final String PLAYER_ID = "PlayerId", MASKED_NICKNAME = "MaskedNickname", 
								RANK = "Rank", SCORE = "Score", SPIN_COUNTER = "SpinCounter", 
								WIN_STREAK_COUNTER = "WinStreakCounter", WINNINGS_BUFFER = "WinningsBuffer",
								TWIST_REWARD_MULTIPLIER = "TwistRewardMultiplier", BOOSTER_TYPE = "BoosterType",
								BOOSTER_DURATION_MINUTES = "BoosterDurationMinutes", BOOSTER_PERCENTAGE = "BoosterPercentage",
								VIP_POINTS = "VipPoints", FREESPINS = "FreeSpins", TOTAL_TWISTS = "TotalTwists", 
								BOOSTER_PACKAGE = "BoosterPackage", AHEAD_BEHIND = "AheadBehind", 
								UPCOMMING_TOP_THREE = "UpcomingTopThree";
								
	/**
	 * List of Leaderboards
	 */
		public Vector<Leaderboard> leaderboards;

		/**
		 * The constructor is private, so code outside this class can only create this response
		 * through this builder.
		 */
		public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() 
			{
				@Override
				public IResponse buildResponse(Hashtable content, Hashtable headers, int responseCode) 
					{
						return new LeaderboardGetResponse(content, headers, responseCode);
					}	
			};

		/*
		 * @brief Creates a leaderboard response from the data that comes following the call to the server and the http response status code. 
		 */
		private LeaderboardGetResponse(Hashtable data, Hashtable headers, int statusCode)
			{
				super(data, headers, statusCode);
				
				// Selects the top-level table so that the "__content__" lookups below read from
				// it.
				setContext(data);
				// Created before the status check, so callers get an empty, non-null vector when
				// the call failed or the list is missing.
				this.leaderboards = new Vector<Leaderboard>();
				
				if (this.status.isOk())
					{
						// Skips parsing when "__content__" is absent or null.
						if (!this.isNullIgnoreCase("__content__"))
							{
								// The vector is fetched once, before the loop, so the context
								// changes made inside getLeaderboards do not affect the iteration.
								for (Object item : this.getVector("__content__")) 
									{
										// Entries that are not JSON objects are skipped without
										// touching the status.
										if (item instanceof Hashtable) 
											{
												Leaderboard newLeaderboard = this.getLeaderboards((Hashtable) item);
												
												// The status is checked again after each entry, so
												// an entry is only added while the status still
												// reports ok.
												if (this.status.isOk() && newLeaderboard != null)
													{
														this.leaderboards.add(newLeaderboard);
													}
											}
									}
							}
					}
			}
		

		/**
		 * Decode the JSON response into Leaderboard object
		 * */
		private Leaderboard getLeaderboards(final Hashtable data) 
			{
				// Leaves the context on this entry table when it returns; the calling loop does
				// not read from the context again.
				setContext(data);
				
				final Leaderboard leaderboard = new Leaderboard();
				
				leaderboard.id = getIntIgnoreCase(ID);
				leaderboard.leaderboardTypeCode = getStringIgnoreCase(LEADERBOARD_TYPE_CODE, null);
				leaderboard.name = getStringIgnoreCase(NAME, null);
				leaderboard.rewardSetCode = getStringIgnoreCase(REWARD_SET_CODE, null);
				leaderboard.scoringSystemCode = getStringIgnoreCase(SCORING_SYSTEM_CODE, null);
				leaderboard.startTime = getStringIgnoreCase(START_TIME, null);
				leaderboard.endTime = getStringIgnoreCase(END_TIME, null);
				
				// The channel is converted only when it is present, so a missing value leaves
				// leaderboard.channel at the Leaderboard default.
				final String chan = getStringIgnoreCase(CHANNEL, null);		
				
				if (chan != null) 
					leaderboard.channel = ApplicationType.fromStringIgnoreCase(chan);
				
				// A missing field falls back to zero here, which cannot be told apart from a real
				// zero value.
				leaderboard.minimumBetMultiplier = getDoubleIgnoreCase(MINIMUM_BET_MULTIPLIER, 0.0);
				leaderboard.minimumBet = getIntIgnoreCase(MINIMUM_BET, 0);
				leaderboard.minimumLevel = getIntIgnoreCase(MINIMUM_LEVEL, 0);
				leaderboard.minimumVipStatus = getStringIgnoreCase(MINIMUM_VIP_STATUS, null);
				leaderboard.textKeyTemplate = getStringIgnoreCase(TEXT_KEY_TEMPLATE, null);
				leaderboard.contentSet = getStringIgnoreCase(CONTENT_SET, null);
				leaderboard.winnersCount = getIntIgnoreCase(WINNERS_COUNT, 0);
				leaderboard.timeToEnd = getLongIgnoreCase(TIME_TO_END, 0L);
				leaderboard.timeToStart = getLongIgnoreCase(TIME_TO_START, 0L);
				
				
				// Always set to a non-null list, even when "NrgsIds" is absent.
				leaderboard.nrgsIds = new Vector<Integer>();
				final Vector nrgs = getVectorIgnoreCase(NRGS_IDS, null);
				
				if (nrgs != null)
					{
						for (Object object : nrgs) 
							{
								// Only numeric entries are kept, truncated by intValue; for
								// example, 12.7 becomes 12 and a string "12" is dropped.
								if (object instanceof Number) 
									leaderboard.nrgsIds.add(((Number)object).intValue());
							}
					}
				
				final Vector settings = getVectorIgnoreCase(SCORING_SYSTEM_SETTINGS, null);
				// Always non-null; it stays empty when the settings key is missing or holds no
				// tables.
				leaderboard.scoringSystemSettings = new ArrayList<Leaderboard.ScoringSystemSetting>();
				
				if (settings != null) 
					{
						for(Object item : settings) 
							{
								if (item instanceof Hashtable)
									{
										final Hashtable hashtable = (Hashtable) item;
										
										// Each setting is read from its own table, which is why
										// the context must be reset afterwards.
										setContext(hashtable);
										Leaderboard.ScoringSystemSetting setting = new Leaderboard.ScoringSystemSetting();
										
										setting.description = getStringIgnoreCase(DESCRIPTION, null);
										setting.name= getStringIgnoreCase(NAME, null);
										setting.value= getStringIgnoreCase(VALUE, null);
										
										leaderboard.scoringSystemSettings.add(setting);
									}
							}
					}
				// Without this reset, the "PlayerScore" lookup would search the last settings
				// table instead of the leaderboard entry.
				setContext(data);
				
				final Hashtable playerScore = getHashtableIgnoreCase(PLAYER_SCORE, null);
				if (playerScore != null)
					{
						setContext(playerScore);
						// getScoreData reads from the current context, so it must run while
						// playerScore is selected.
						leaderboard.playerScore = getScoreData();
						setContext(data);
					}
				
				
				final Vector upcomingTopThree = getVectorIgnoreCase("TopRanks", null);
				
				// Always non-null; entries that are not tables are skipped.
				leaderboard.topRanks = new ArrayList<LeaderBoardUserScore>();
				
				if (upcomingTopThree != null)
					{
						for(Object object : upcomingTopThree) 
							{
								if (object instanceof Hashtable)
									{
										setContext((Hashtable) object);
										leaderboard.topRanks.add(getScoreData());
									}
							}
					}
				// Restores the entry table after the loop left the context on the last top-rank
				// table.
				setContext(data);
				
				// aheadBehind is created only when the block exists; otherwise the field is not
				// assigned here.
				final Hashtable behind = getHashtableIgnoreCase(AHEAD_BEHIND, null);
				if (behind != null) 
					{
						leaderboard.aheadBehind = new LeaderBoardUpdate();
						setContext(behind);
						// Falls back to 0 when "LeaderBoardID" is missing.
						leaderboard.aheadBehind.leaderboardId = getIntegerIgnoreCase(LEADERBOARD_ID, 0);
		
						// All three nested tables are fetched before any context switch, because
						// once the context moves into myScore the other two lookups would search
						// the wrong table.
						final Hashtable myScore = getHashtableIgnoreCase(MY_SCORE, null);
						final Hashtable aheadScore = getHashtableIgnoreCase(PLAYER_AHEAD, null);
						final Hashtable behindScore = getHashtableIgnoreCase(PLAYER_BEHIND, null);
		
						if (myScore != null) 
							{ 
								setContext(myScore);
								leaderboard.aheadBehind.myScore = getScoreData();
							}
						
						if (aheadScore != null) 
							{
								setContext(aheadScore);
								leaderboard.aheadBehind.playerAhead = getScoreData();
							}
						
						if (behindScore != null)
							{
								setContext(behindScore);
								leaderboard.aheadBehind.playerBehind = getScoreData();
							}
					}
				
				return leaderboard;
			}
		
		/**
		 * Gives the LeaderBoardUserScore constructor this response, so it reads from the table
		 * currently selected by setContext.
		 */
		private LeaderBoardUserScore getScoreData()
			{
				return new LeaderBoardUserScore(this);
			}
	}
