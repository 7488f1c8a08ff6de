/*
 * Supplies canned HTTP-style replies so network calls can be answered without a server, each reply
 * pairing a fixed body with an empty header table and status 200. A caller passes a
 * MobileCore.MockResponseFlags value, and optionally a parameter, to getResponse. That method
 * switches to one private builder per flag, and the builder creates a new MockResponse on every
 * call. No state is kept between calls, so replies do not depend on call order, and changing one
 * reply's headers cannot affect a later reply. Most bodies are hand-written JSON text, one is
 * assembled through JSON.serialize, and the translation bodies are plain text.
 */
package com.rennonex.network.mobilecore.debug;

import com.rennonex.app.core.type.HashtableHelper;
import com.rennonex.app.core.util.JSON;
import com.rennonex.network.mobilecore.MobileCore;

import java.util.Hashtable;

/**
 * Has only static members and no fields, so it needs no instance and carries nothing from one
 * lookup to the next.
 */
public class MockResponses
{
	
	/**
	 * Each case returns at once, so no case falls through to the next; a flag with no matching
	 * case drops out of the switch and gets null, so callers must handle null. Passing a null
	 * responseFlags makes the enum switch throw NullPointerException before any case is chosen.
	 * Only the RACES case reads param; every other case ignores it.
	 */
	public static MockResponse getResponse(MobileCore.MockResponseFlags responseFlags, Object param)
	{
		switch (responseFlags) {
			case APP_SETTINGS: {
				return getAppSettingsGetResponse();
			}
			case GAMES: {
				return getGamesResponse();
			}
			case PRODUCTS: {
				return getProductsResponse();
			}
			case TRANSLATIONS: {
				return getTranslationsResponse();
			}
			case TRANSLATIONSV2: {
				return getTranslationsV2Response();
				
			}
			case FEATURED_GAMES: {
				return getFeaturedGamesResponse();
			}
			case RACES: {
				return getRacesResponse(param);
			}
			case RACE_SCORE: {
				return getRaceScoreResponse();
			}
			case USER_NOTIFICATION: {
				return getUserNotificationResponse();
			}
			case USER_NOTIFICATIONS: {
				return getUserNotificationsResponse();
				
			}
			case USER_SCORE: {
				return getUserScoreResponse();
				
			}
			case BONUS_DEFAULTS: {
				return getBonusDefaultsResponse();
			}
			case VIP_BENEFITS: {
				return getVipBenefitsResponse();
			}
			case VIP_COINPACKS: {
				return getVipCoinPacksResponse();
				
			}
			case AT_PLAY_DATA: {
				return getAtPlayDataResponse();
			}
			case CONSENT_BONUS: {
				return getConsentBonusResponse();
			}
			case LEADERBOARD_REWARDS: {
				return getLeaderboardRewardsResponse();
			}
			case GENERIC_REWARD: {
				return getGenericRewardGetResponse();
			}
			case GENERIC_REWARD_CLAIM:{
				return getGenericRewardClaimResponse();
			}
		}
		// Reached only when responseFlags is a constant with no case above, because the switch has
		// no default branch.
		return null;
	}
	
	/**
	 * The body is the bare JSON literal true rather than an object, so a consumer expecting a JSON
	 * object here will not find one.
	 */
	private static MockResponse getGenericRewardClaimResponse()
	{
		return new MockResponse("true", new Hashtable(), 200);
	}
	
	/**
	 * One reward record that fills every amount field at once (twists, free spins with a single
	 * game id, VIP points, a booster), although RewardType names only one of them. ExpirationDate
	 * is an ISO-8601 UTC string.
	 */
	private static MockResponse getGenericRewardGetResponse()
	{
		String response = "{\n" +
				"  \"UserId\": 12345,\n" +
				"  \"RewardTypeReferenceId\": 0,\n" +
				"  \"RewardType\": \"twists\",\n" +
				"  \"TwistsAmount\": 3000,\n" +
				"  \"FreespinsAmount\": 5,\n" +
				"  \"FreespinsGames\": [\n" +
				"    109\n" +
				"  ],\n" +
				"  \"VipPointsAmount\": 10,\n" +
				"  \"BoosterDurationMinutes\": 60,\n" +
				"  \"BoosterType\": \"xp\",\n" +
				"  \"BoosterPercentage\": 50,\n" +
				"  \"ExpirationDate\": \"2020-07-30T06:49:57.713Z\"\n" +
				"}";
		return new MockResponse(response, new Hashtable(), 200);
	}
	
	/**
	 * The Id and the task ids under ChallengeTasksDetails (1 to 4) match the id of the one
	 * challenge and the ids in its taskDetails. ChallengeGamesDetails gives per-game counters that
	 * point back to that challenge by challengeId and taskType. Races carries two race records
	 * inside the same payload.
	 */
	private static MockResponse getAtPlayDataResponse()
	{
		// In the Spin task, the reward thresholds rise as 900, 5000, 10000, 10005, while the other
		// three task types have empty reward lists. The Spin counter of 5123 for game 110 passes
		// the 900 and 5000 thresholds but not 10000. ChallengeGamesDetails has no TotalWin entry,
		// so nothing there matches task id 4. Both races have a negative timeToEnd. Their rank
		// bands cover ranks 1, 2 and 3 singly and then ranks 4 to 10 together, with multipliers of
		// 30, 25, 20 and 12. A rank above 10 falls in no band.
		String response = "{\n" +
				"  \"UserId\": 115190412,\n" +
				"  \"ChallengeTasksDetails\": [\n" +
				"    {\n" +
				"      \"Id\": 1,\n" +
				"      \"Tasks\": [\n" +
				"        {\n" +
				"          \"id\": 1,\n" +
				"          \"counter\": 0\n" +
				"        },\n" +
				"        {\n" +
				"          \"id\": 2,\n" +
				"          \"counter\": 0\n" +
				"        },\n" +
				"        {\n" +
				"          \"id\": 3,\n" +
				"          \"counter\": 0\n" +
				"        },\n" +
				"        {\n" +
				"          \"id\": 4,\n" +
				"          \"counter\": 0\n" +
				"        }\n" +
				"      ]\n" +
				"    }\n" +
				"  ],\n" +
				"  \"Challenges\": [\n" +
				"    {\n" +
				"      \"id\": 1,\n" +
				"      \"startDate\": \"2019-01-01T00:00:00\",\n" +
				"      \"endDate\": \"2020-01-01T00:00:00\",\n" +
				"      \"timeToEnd\": 28222170,\n" +
				"      \"gameIds\": [\n" +
				"        90,\n" +
				"        110,\n" +
				"        149\n" +
				"      ],\n" +
				"      \"taskDetails\": [\n" +
				"        {\n" +
				"          \"id\": 1,\n" +
				"          \"taskType\": \"Spin\",\n" +
				"          \"rewards\": [\n" +
				"            {\n" +
				"              \"counter\": 900,\n" +
				"              \"reward\": 90\n" +
				"            },\n" +
				"            {\n" +
				"              \"counter\": 5000,\n" +
				"              \"reward\": 123\n" +
				"            },\n" +
				"            {\n" +
				"              \"counter\": 10000,\n" +
				"              \"reward\": 100\n" +
				"            },\n" +
				"            {\n" +
				"              \"counter\": 10005,\n" +
				"              \"reward\": 1234\n" +
				"            }\n" +
				"          ]\n" +
				"        },\n" +
				"        {\n" +
				"          \"id\": 2,\n" +
				"          \"taskType\": \"WinningSpin\",\n" +
				"          \"rewards\": []\n" +
				"        },\n" +
				"        {\n" +
				"          \"id\": 3,\n" +
				"          \"taskType\": \"TotalStake\",\n" +
				"          \"rewards\": []\n" +
				"        },\n" +
				"        {\n" +
				"          \"id\": 4,\n" +
				"          \"taskType\": \"TotalWin\",\n" +
				"          \"rewards\": []\n" +
				"        }\n" +
				"      ]\n" +
				"    }\n" +
				"  ],\n" +
				"  \"ChallengeGamesDetails\": [\n" +
				"    {\n" +
				"      \"gameId\": 110,\n" +
				"      \"taskType\": \"Spin\",\n" +
				"      \"counter\": 5123,\n" +
				"      \"challengeId\": 1\n" +
				"    },\n" +
				"    {\n" +
				"      \"gameId\": 110,\n" +
				"      \"taskType\": \"WinningSpin\",\n" +
				"      \"counter\": 1506,\n" +
				"      \"challengeId\": 1\n" +
				"    },\n" +
				"    {\n" +
				"      \"gameId\": 110,\n" +
				"      \"taskType\": \"TotalStake\",\n" +
				"      \"counter\": 16252200,\n" +
				"      \"challengeId\": 1\n" +
				"    }\n" +
				"  ],\n" +
				"  \"Races\": [\n" +
				"    {\n" +
				"      \"id\": 525,\n" +
				"      \"startTime\": \"2019-02-07T23:30:00Z\",\n" +
				"      \"endTime\": \"2019-02-08T00:30:00Z\",\n" +
				"      \"timeToEnd\": -25229,\n" +
				"      \"allGamesIncluded\": false,\n" +
				"      \"raceType\": \"DAILY_RACE\",\n" +
				"      \"rewardFunMoney1\": null,\n" +
				"      \"rewardFunMoney2\": null,\n" +
				"      \"rewardFunMoney3\": null,\n" +
				"      \"games\": [\n" +
				"        100,\n" +
				"        103\n" +
				"      ],\n" +
				"      \"raseRewardMultiplier\": [\n" +
				"        {\n" +
				"          \"startRaceRank\": 1,\n" +
				"          \"endRaceRank\": 1,\n" +
				"          \"rewardFactorMultiplier\": 30\n" +
				"        },\n" +
				"        {\n" +
				"          \"startRaceRank\": 2,\n" +
				"          \"endRaceRank\": 2,\n" +
				"          \"rewardFactorMultiplier\": 25\n" +
				"        },\n" +
				"        {\n" +
				"          \"startRaceRank\": 3,\n" +
				"          \"endRaceRank\": 3,\n" +
				"          \"rewardFactorMultiplier\": 20\n" +
				"        },\n" +
				"        {\n" +
				"          \"startRaceRank\": 4,\n" +
				"          \"endRaceRank\": 10,\n" +
				"          \"rewardFactorMultiplier\": 12\n" +
				"        }\n" +
				"      ]\n" +
				"    },\n" +
				"    {\n" +
				"      \"id\": 522,\n" +
				"      \"startTime\": \"2019-02-07T21:30:00Z\",\n" +
				"      \"endTime\": \"2019-02-07T22:00:00Z\",\n" +
				"      \"timeToEnd\": -34229,\n" +
				"      \"allGamesIncluded\": false,\n" +
				"      \"raceType\": \"VIP_RACE\",\n" +
				"      \"rewardFunMoney1\": null,\n" +
				"      \"rewardFunMoney2\": null,\n" +
				"      \"rewardFunMoney3\": null,\n" +
				"      \"games\": [\n" +
				"        975\n" +
				"      ],\n" +
				"      \"raseRewardMultiplier\": [\n" +
				"        {\n" +
				"          \"startRaceRank\": 1,\n" +
				"          \"endRaceRank\": 1,\n" +
				"          \"rewardFactorMultiplier\": 30\n" +
				"        },\n" +
				"        {\n" +
				"          \"startRaceRank\": 2,\n" +
				"          \"endRaceRank\": 2,\n" +
				"          \"rewardFactorMultiplier\": 25\n" +
				"        },\n" +
				"        {\n" +
				"          \"startRaceRank\": 3,\n" +
				"          \"endRaceRank\": 3,\n" +
				"          \"rewardFactorMultiplier\": 20\n" +
				"        },\n" +
				"        {\n" +
				"          \"startRaceRank\": 4,\n" +
				"          \"endRaceRank\": 10,\n" +
				"          \"rewardFactorMultiplier\": 12\n" +
				"        }\n" +
				"      ]\n" +
				"    }\n" +
				"  ]\n" +
				"}";
		
		return new MockResponse(response, new Hashtable(), 200);
	}
	
	/**
	 * A flat JSON array of Tier/VIPPoints pairs with 24 entries. Each sN_1 to sN_3 tier repeats
	 * the points of its sN_0 tier (20, 75, 250, 1750), so points do not identify a tier uniquely.
	 * Tiers must be looked up by name.
	 */
	private static MockResponse getVipCoinPacksResponse()
	{
		String response = "[\n" +
				"  {\n" +
				"    \"Tier\": \"xxs\",\n" +
				"    \"VIPPoints\": 5\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"xs\",\n" +
				"    \"VIPPoints\": 10\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s\",\n" +
				"    \"VIPPoints\": 40\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"m\",\n" +
				"    \"VIPPoints\": 100\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"l\",\n" +
				"    \"VIPPoints\": 250\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"xl\",\n" +
				"    \"VIPPoints\": 750\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"xxl\",\n" +
				"    \"VIPPoints\": 1600\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"xxxl\",\n" +
				"    \"VIPPoints\": 4000\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s1_0\",\n" +
				"    \"VIPPoints\": 20\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s2_0\",\n" +
				"    \"VIPPoints\": 75\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s3_0\",\n" +
				"    \"VIPPoints\": 250\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s4_0\",\n" +
				"    \"VIPPoints\": 1750\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s1_1\",\n" +
				"    \"VIPPoints\": 20\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s1_2\",\n" +
				"    \"VIPPoints\": 20\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s1_3\",\n" +
				"    \"VIPPoints\": 20\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s2_1\",\n" +
				"    \"VIPPoints\": 75\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s2_2\",\n" +
				"    \"VIPPoints\": 75\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s2_3\",\n" +
				"    \"VIPPoints\": 75\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s3_1\",\n" +
				"    \"VIPPoints\": 250\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s3_2\",\n" +
				"    \"VIPPoints\": 250\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s3_3\",\n" +
				"    \"VIPPoints\": 250\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s4_1\",\n" +
				"    \"VIPPoints\": 1750\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s4_2\",\n" +
				"    \"VIPPoints\": 1750\n" +
				"  },\n" +
				"  {\n" +
				"    \"Tier\": \"s4_3\",\n" +
				"    \"VIPPoints\": 1750\n" +
				"  }\n" +
				"]";
		return new MockResponse(response, new Hashtable(), 200);
	}
	
	/**
	 * Eight VIP levels, listed out of MinPoints order: 24000, 1, 10000, 600, 1600, 4000, 159, 0. A
	 * consumer that picks a level by points must sort or scan the whole list rather than rely on
	 * array order. For example, 700 points clears Gold at 600 but not Platinum at 1600. The None
	 * level at 0 points has all percentages at zero but still nonzero video-bonus fields.
	 */
	private static MockResponse getVipBenefitsResponse()
	{
		String response = "[\n" +
				"  {\n" +
				"    \"MinPoints\": 24000,\n" +
				"    \"Name\": \"Black\",\n" +
				"    \"TimeBonusPercentage\": 50,\n" +
				"    \"BonusIntervalMinutes\": 5,\n" +
				"    \"DailyBonusPercentage\": 70,\n" +
				"    \"PromotionExtra\": 50,\n" +
				"    \"VideoBonusInterval\": 60,\n" +
				"    \"VideoBonusMultiplier\": 6,\n" +
				"    \"VideoBonusMaximumViews\": 10\n" +
				"  },\n" +
				"  {\n" +
				"    \"MinPoints\": 1,\n" +
				"    \"Name\": \"Bronze\",\n" +
				"    \"TimeBonusPercentage\": 10,\n" +
				"    \"BonusIntervalMinutes\": 15,\n" +
				"    \"DailyBonusPercentage\": 10,\n" +
				"    \"PromotionExtra\": 10,\n" +
				"    \"VideoBonusInterval\": 3,\n" +
				"    \"VideoBonusMultiplier\": 3,\n" +
				"    \"VideoBonusMaximumViews\": 6\n" +
				"  },\n" +
				"  {\n" +
				"    \"MinPoints\": 10000,\n" +
				"    \"Name\": \"Diamond\",\n" +
				"    \"TimeBonusPercentage\": 40,\n" +
				"    \"BonusIntervalMinutes\": 6,\n" +
				"    \"DailyBonusPercentage\": 60,\n" +
				"    \"PromotionExtra\": 40,\n" +
				"    \"VideoBonusInterval\": 60,\n" +
				"    \"VideoBonusMultiplier\": 5,\n" +
				"    \"VideoBonusMaximumViews\": 8\n" +
				"  },\n" +
				"  {\n" +
				"    \"MinPoints\": 600,\n" +
				"    \"Name\": \"Gold\",\n" +
				"    \"TimeBonusPercentage\": 30,\n" +
				"    \"BonusIntervalMinutes\": 9,\n" +
				"    \"DailyBonusPercentage\": 30,\n" +
				"    \"PromotionExtra\": 20,\n" +
				"    \"VideoBonusInterval\": 60,\n" +
				"    \"VideoBonusMultiplier\": 4,\n" +
				"    \"VideoBonusMaximumViews\": 7\n" +
				"  },\n" +
				"  {\n" +
				"    \"MinPoints\": 1600,\n" +
				"    \"Name\": \"Platinum\",\n" +
				"    \"TimeBonusPercentage\": 30,\n" +
				"    \"BonusIntervalMinutes\": 8,\n" +
				"    \"DailyBonusPercentage\": 40,\n" +
				"    \"PromotionExtra\": 20,\n" +
				"    \"VideoBonusInterval\": 60,\n" +
				"    \"VideoBonusMultiplier\": 4,\n" +
				"    \"VideoBonusMaximumViews\": 7\n" +
				"  },\n" +
				"  {\n" +
				"    \"MinPoints\": 4000,\n" +
				"    \"Name\": \"Ruby\",\n" +
				"    \"TimeBonusPercentage\": 40,\n" +
				"    \"BonusIntervalMinutes\": 7,\n" +
				"    \"DailyBonusPercentage\": 50,\n" +
				"    \"PromotionExtra\": 30,\n" +
				"    \"VideoBonusInterval\": 60,\n" +
				"    \"VideoBonusMultiplier\": 5,\n" +
				"    \"VideoBonusMaximumViews\": 8\n" +
				"  },\n" +
				"  {\n" +
				"    \"MinPoints\": 159,\n" +
				"    \"Name\": \"Silver\",\n" +
				"    \"TimeBonusPercentage\": 20,\n" +
				"    \"BonusIntervalMinutes\": 10,\n" +
				"    \"DailyBonusPercentage\": 20,\n" +
				"    \"PromotionExtra\": 10,\n" +
				"    \"VideoBonusInterval\": 60,\n" +
				"    \"VideoBonusMultiplier\": 3,\n" +
				"    \"VideoBonusMaximumViews\": 6\n" +
				"  },\n" +
				"  {\n" +
				"    \"MinPoints\": 0,\n" +
				"    \"Name\": \"None\",\n" +
				"    \"TimeBonusPercentage\": 0,\n" +
				"    \"BonusIntervalMinutes\": 0,\n" +
				"    \"DailyBonusPercentage\": 0,\n" +
				"    \"PromotionExtra\": 0,\n" +
				"    \"VideoBonusInterval\": 2,\n" +
				"    \"VideoBonusMultiplier\": 2,\n" +
				"    \"VideoBonusMaximumViews\": 5\n" +
				"  }\n" +
				"]";
		return new MockResponse(response, new Hashtable(), 200);
	}
	
	
	/**
	 * Mostly placeholder values, with the literal text string and zeros. Only TwistBonus has
	 * distinct values, an amount of 87 and its own type and package strings, so it is the one
	 * reward block that can be told apart from the others. Indentation uses tab escapes, which
	 * JSON parsing ignores.
	 */
	private static MockResponse getLeaderboardRewardsResponse()
	{
		String response = "{\n" +
				"\t\"LeaderBoardId\": 0,\n" +
				"\t\"LeaderBoardType\": \"string\",\n" +
				"\t\"ScoringSystem\": \"string\",\n" +
				"\t\"PlayerId\": 0,\n" +
				"\t\"Rank\": 0,\n" +
				"\t\"TwistBonus\": {\n" +
				"\t\t\"RewardType\": \"rewardTypeString\",\n" +
				"\t\t\"Amount\": 87,\n" +
				"\t\t\"RewardPackage\": \"rewardPackageString\"\n" +
				"\t},\n" +
				"\t\"BoosterPackage\": {\n" +
				"\t\t\"RewardType\": \"string\",\n" +
				"\t\t\"Amount\": 0,\n" +
				"\t\t\"RewardPackage\": \"string\"\n" +
				"\t},\n" +
				"\t\"FreeSpins\": {\n" +
				"\t\t\"RewardType\": \"string\",\n" +
				"\t\t\"Amount\": 0,\n" +
				"\t\t\"RewardPackage\": \"string\"\n" +
				"\t},\n" +
				"\t\"VipPoints\": {\n" +
				"\t\t\"RewardType\": \"string\",\n" +
				"\t\t\"Amount\": 0,\n" +
				"\t\t\"RewardPackage\": \"string\"\n" +
				"\t}\n" +
				"}";
		return new MockResponse(response, new Hashtable(), 200);
	}
	
	/**
	 * The smallest JSON body in the class, a single object with one numeric Amount field written
	 * on one line.
	 */
	private static MockResponse getConsentBonusResponse()
	{
		String response = "{\"Amount\":1000}";
		return new MockResponse(response, new Hashtable(), 200);
	}
	
	/**
	 * A Data array of Key/Value pairs. The Value is a JSON string ("1"), not a number, so a
	 * consumer must convert it itself.
	 */
	private static MockResponse getBonusDefaultsResponse()
	{
		String response = "{\n" +
				"  \"Data\": [\n" +
				"    {\n" +
				"      \"Key\": \"tbs-im\",\n" +
				"      \"Value\": \"1\"\n" +
				"    }\n" +
				"  ]\n" +
				"}";
		return new MockResponse(response, new Hashtable(), 200);
	}
	
	/**
	 * Two game objects with GameOrdinal 1 and 2 and different MaxLines (10 and 9). The
	 * concatenated pieces put uneven spaces between tokens, which JSON allows. The NRGSID values
	 * are the numeric game ids.
	 */
	private static MockResponse getGamesResponse()
	{
		return new MockResponse(
				"[" +
						"  {  " +
						"\"GameName\":\"Book of Ra Deluxe\"," +
						"  \"NRGSID\":110," +
						" \"IsHTMLFive\":true," +
						" \"MaxLines\":10," +
						" \"GameStatus\":\"AVAILABLE\"," +
						" \"New\":false," +
						" \"Top\":true," +
						" \"Jackpot\":false," +
						" \"GameOrdinal\":1 }," +
						" {" +
						" \"GameName\":\"Book of Ra\"," +
						" \"NRGSID\":174," +
						" \"IsHTMLFive\":true," +
						" \"MaxLines\":9," +
						" \"GameStatus\":\"AVAILABLE\"," +
						" \"New\":false," +
						" \"Top\":true," +
						" \"Jackpot\":false," +
						" \"GameOrdinal\":2" +
						" }" +
						"]", new Hashtable<>(), 200);
	}
	
	
	/**
	 * Unlike the other builders, the body is serialized from Java structures rather than written
	 * as text. Two top-level keys, settings and conditionalSettings, each hold a one-element array
	 * of a Name/Value/Type record. Keys and values alternate in each Object[] passed to
	 * HashtableHelper.newHT, and Type is given as null.
	 */
	private static MockResponse getAppSettingsGetResponse()
	{
		String settingsString = JSON.serialize(
				HashtableHelper.newHT(
						new Object[]{
								"settings",
								new Object[]{
										HashtableHelper.newHT(
												new Object[]{
														"Name",
														"test_setting",
														"Value",
														"1",
														"Type",
														null
												}
										)
								},
								"conditionalSettings",
								new Object[]{
										HashtableHelper.newHT(
												new Object[]{
														"Name",
														"integration_test_setting",
														"Value",
														"2",
														"Type",
														null
												}
										)
								}
						}
				)
		);
		// A new header table per call, matching every other builder, so no headers are shared
		// between responses.
		Hashtable headers = new Hashtable<>();
		return new MockResponse(settingsString, headers, 200);
	}
	
	/**
	 * Seven products with IDs 1 to 7, all for the android platform and all with IsCoinPack false.
	 * They are not ordered by Credits: ID 1 has the most at 1000000, while ID 2 has the fewest at
	 * 5000. Badge is null for four products and a label string for the other three. NRGSIdentifier
	 * follows two different naming patterns.
	 */
	private static MockResponse getProductsResponse()
	{
		return new MockResponse("[{\n" +
				"\t\"ID\": 1,\n" +
				"\t\"NRGSIdentifier\": \"CoinPackIdentifier.xxl\",\n" +
				"\t\"Name\": \"xxl\",\n" +
				"\t\"PlatForm\": \"android\",\n" +
				"\t\"Credits\": 1000000,\n" +
				"\t\"Badge\": null,\n" +
				"\t\"IsCoinPack\": false\n" +
				"}, {\n" +
				"\t\"ID\": 2,\n" +
				"\t\"NRGSIdentifier\": \"CoinPackIdentifier.xxs\",\n" +
				"\t\"Name\": \"xxs\",\n" +
				"\t\"PlatForm\": \"android\",\n" +
				"\t\"Credits\": 5000,\n" +
				"\t\"Badge\": \"starterPackage\",\n" +
				"\t\"IsCoinPack\": false\n" +
				"}, {\n" +
				"\t\"ID\": 3,\n" +
				"\t\"NRGSIdentifier\": \"com.ixledor.gta.twistpack.xs\",\n" +
				"\t\"Name\": \"xs\",\n" +
				"\t\"PlatForm\": \"android\",\n" +
				"\t\"Credits\": 14000,\n" +
				"\t\"Badge\": null,\n" +
				"\t\"IsCoinPack\": false\n" +
				"}, {\n" +
				"\t\"ID\": 4,\n" +
				"\t\"NRGSIdentifier\": \"com.ixledor.gta.twistpack.s\",\n" +
				"\t\"Name\": \"s\",\n" +
				"\t\"PlatForm\": \"android\",\n" +
				"\t\"Credits\": 37500,\n" +
				"\t\"Badge\": null,\n" +
				"\t\"IsCoinPack\": false\n" +
				"}, {\n" +
				"\t\"ID\": 5,\n" +
				"\t\"NRGSIdentifier\": \"com.ixledor.gta.twistpack.xl\",\n" +
				"\t\"Name\": \"xl\",\n" +
				"\t\"PlatForm\": \"android\",\n" +
				"\t\"Credits\": 500000,\n" +
				"\t\"Badge\": null,\n" +
				"\t\"IsCoinPack\": false\n" +
				"}, {\n" +
				"\t\"ID\": 6,\n" +
				"\t\"NRGSIdentifier\": \"com.ixledor.gta.twistpack.m\",\n" +
				"\t\"Name\": \"m\",\n" +
				"\t\"PlatForm\": \"android\",\n" +
				"\t\"Credits\": 80000,\n" +
				"\t\"Badge\": \"mostPopular\",\n" +
				"\t\"IsCoinPack\": false\n" +
				"}, {\n" +
				"\t\"ID\": 7,\n" +
				"\t\"NRGSIdentifier\": \"com.ixledor.gta.twistpack.xxxl\",\n" +
				"\t\"Name\": \"xxxl\",\n" +
				"\t\"PlatForm\": \"android\",\n" +
				"\t\"Credits\": 2500000,\n" +
				"\t\"Badge\": \"bestValue\",\n" +
				"\t\"IsCoinPack\": false\n" +
				"}]", new Hashtable<>(), 200);
	}
	
	/**
	 * The body is plain text, not JSON, so a consumer that parses translations as JSON would fail
	 * on it.
	 */
	private static MockResponse getTranslationsResponse()
	{
		return new MockResponse("mocked translation blabla", new Hashtable<>(), 200);
	}
	
	/**
	 * Also plain text rather than JSON. It differs from the first translation reply only in its
	 * wording, so the two flags can be told apart in output.
	 */
	private static MockResponse getTranslationsV2Response()
	{
		return new MockResponse("mocked translationsV2 blabla", new Hashtable<>(), 200);
	}
	
	/**
	 * A one-element array of placeholder values. StartAt and EndAt are the literal text string,
	 * not timestamps, so date parsing of this reply would fail.
	 */
	private static MockResponse getFeaturedGamesResponse()
	{
		return new MockResponse("[\n" +
				"  {\n" +
				"    \"GameId\": 0,\n" +
				"    \"StartAt\": \"string\",\n" +
				"    \"EndAt\": \"string\",\n" +
				"    \"XpPercentage\": 0,\n" +
				"    \"MaxBetPercentage\": 0\n" +
				"  }\n" +
				"]", new Hashtable<>(), 200);
	}
	
	/**
	 * The shape of the reply depends on the type of param. An Integer gets a single race object,
	 * as for a lookup by id. Anything else, including null, a Long or a String, gets an array
	 * holding that same race. For example, getResponse(RACES, 3) yields the object, while
	 * getResponse(RACES, null) yields the one-element array.
	 */
	private static MockResponse getRacesResponse(Object param)
	{
		String payload;
		// instanceof is false for null, so a missing parameter always takes the array branch
		// below.
		if (param instanceof Integer) {
			// The race times use a month/day/year text format with AM/PM, not the ISO form used in
			// the at-play data. The three fun-money rewards are 3, 2 and 1, and every free-spin
			// field is null.
			payload = "{\n" +
					"  \"id\": 3,\n" +
					"  \"startTime\": \"1/1/2018 12:00:00 PM\",\n" +
					"  \"endTime\": \"1/1/2019 12:00:00 PM\",\n" +
					"  \"allGamesIncluded\": false,\n" +
					"  \"raceType\": \"STANDARD_RACE\",\n" +
					"  \"rewardFunMoney1\": 3,\n" +
					"  \"rewardFunMoney2\": 2,\n" +
					"  \"rewardFunMoney3\": 1,\n" +
					"  \"rewardFreespins1\": null,\n" +
					"  \"rewardFreespins2\": null,\n" +
					"  \"rewardFreespins3\": null,\n" +
					"  \"rewardFreespinsGameId1\": null,\n" +
					"  \"rewardFreespinsGameId2\": null,\n" +
					"  \"rewardFreespinsGameId3\": null,\n" +
					"  \"games\": [\n" +
					"    111,\n" +
					"    131,\n" +
					"    149,\n" +
					"    1225\n" +
					"  ]\n" +
					"}";
			
		} else {
			// The same race as the single-object branch, with identical field values. Only the
			// enclosing array and the indentation differ, so edits to one branch should be
			// mirrored in the other.
			payload = "[\n" +
					"  {\n" +
					"    \"id\": 3,\n" +
					"    \"startTime\": \"1/1/2018 12:00:00 PM\",\n" +
					"    \"endTime\": \"1/1/2019 12:00:00 PM\",\n" +
					"    \"allGamesIncluded\": false,\n" +
					"    \"raceType\": \"STANDARD_RACE\",\n" +
					"    \"rewardFunMoney1\": 3,\n" +
					"    \"rewardFunMoney2\": 2,\n" +
					"    \"rewardFunMoney3\": 1,\n" +
					"    \"rewardFreespins1\": null,\n" +
					"    \"rewardFreespins2\": null,\n" +
					"    \"rewardFreespins3\": null,\n" +
					"    \"rewardFreespinsGameId1\": null,\n" +
					"    \"rewardFreespinsGameId2\": null,\n" +
					"    \"rewardFreespinsGameId3\": null,\n" +
					"    \"games\": [\n" +
					"      111,\n" +
					"      131,\n" +
					"      149,\n" +
					"      1225\n" +
					"    ]\n" +
					"  }\n" +
					"]";
		}
		
		return new MockResponse(payload, new Hashtable<>(), 200);
	}
	
	/**
	 * Nine entries sorted by score from highest to lowest, 3000 down to 1, so list position gives
	 * the rank directly. Some usernames contain asterisks, a hash sign, spaces and periods, which
	 * exercises display of unusual names.
	 */
	private static MockResponse getRaceScoreResponse()
	{
		return new MockResponse("[\n" +
				"  {\n" +
				"    \"username\": \"aaa a.\",\n" +
				"    \"score\": 3000\n" +
				"  },\n" +
				"  {\n" +
				"    \"username\": \"Alex B.\",\n" +
				"    \"score\": 1364\n" +
				"  },\n" +
				"  {\n" +
				"    \"username\": \"Raj Update S.\",\n" +
				"    \"score\": 786\n" +
				"  },\n" +
				"  {\n" +
				"    \"username\": \"Sheldon C.\",\n" +
				"    \"score\": 337\n" +
				"  },\n" +
				"  {\n" +
				"    \"username\": \"Leonard H.\",\n" +
				"    \"score\": 90\n" +
				"  },\n" +
				"  {\n" +
				"    \"username\": \"poigdp s.\",\n" +
				"    \"score\": 40\n" +
				"  },\n" +
				"  {\n" +
				"    \"username\": \"Penny\",\n" +
				"    \"score\": 20\n" +
				"  },\n" +
				"  {\n" +
				"    \"username\": \"d***st9\",\n" +
				"    \"score\": 4\n" +
				"  },\n" +
				"  {\n" +
				"    \"username\": \"G***t#E21EE4D\",\n" +
				"    \"score\": 1\n" +
				"  }\n" +
				"]", new Hashtable<>(), 200);
	}
	
	/**
	 * One notification nested as a real JSON object under Notification, with its own userId that
	 * repeats the outer UserId of 3.
	 */
	private static MockResponse getUserNotificationResponse()
	{
		return new MockResponse("{\n" +
				"  \"UserId\": 3,\n" +
				"  \"Notification\": {\n" +
				"  \"raceId\": 18,\n" +
				"    \"rank\": 3,\n" +
				"    \"amount\": 15000,\n" +
				"    \"userId\": 3" +
				"  }\n" +
				"}", new Hashtable<>(), 200);
	}
	
	/**
	 * A consumer therefore parses the outer object and then parses each array element a second
	 * time. Both entries have the same amount of 1500000 but different raceId and rank values
	 * (18/3 and 20/4).
	 */
	private static MockResponse getUserNotificationsResponse()
	{
		// each notification is a JSON object embedded as an escaped string
		return new MockResponse("{\n" +
				"  \"UserId\": 3,\n" +
				"  \"Notifications\": [\n" +
				"    \"{\\\"raceId\\\":18,\\\"rank\\\":3,\\\"amount\\\":1500000,\\\"userId\\\":3}\",\n" +
				"    \"{\\\"raceId\\\":20,\\\"rank\\\":4,\\\"amount\\\":1500000,\\\"userId\\\":3}\"\n" +
				"  ]\n" +
				"}", new Hashtable<>(), 200);
	}
	
	
	/**
	 * Every numeric field except userId and raceId is zero, and every name is N/A, which models a
	 * user who has no score or neighbours in race 3 yet.
	 */
	private static MockResponse getUserScoreResponse()
	{
		return new MockResponse("{\n" +
				"  \"userId\": 1,\n" +
				"  \"raceId\": 3,\n" +
				"  \"score\": 0,\n" +
				"  \"userName\": \"N/A\",\n" +
				"  \"rank\": 0,\n" +
				"  \"userIdBefore\": 0,\n" +
				"  \"userIdAfter\": 0,\n" +
				"  \"userScoreBefore\": 0,\n" +
				"  \"userScoreAfter\": 0,\n" +
				"  \"userNameBefore\": \"N/A\",\n" +
				"  \"userNameAfter\": \"N/A\"\n" +
				"}", new Hashtable<>(), 200);
	}

}
