/*
 * Turns the app model's cheat settings into mock replies on an Nrgs client, and builds those mock
 * replies. applyCheatedResponses walks the model's cheated responses and maps each one to a
 * Nrgs.MockResponseFlags value. It then asks the three-argument getResponse for a reply with
 * status 400. Finally it switches the flag on or off and stores the reply's content with that
 * status on the client. The three-argument getResponse sends each flag to a private helper: for
 * status 200 the helper returns the canned reply from MockResponses, and for any other status it
 * builds a fresh MockResponse from a null first argument, an empty Hashtable and the given status.
 */
package com.ixledor.gta.app.models.helpers;

import com.ixledor.gta.app.models.AppCheatsModel;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.debug.MockResponse;
import com.rennonex.network.nrgs.debug.MockResponses;

import java.util.Hashtable;

/**
 * Has no fields; every method is static and works only on its arguments and on MockResponses, so
 * nothing is kept between calls.
 */
public class NrgsMockResponses {

	/**
	 * Both arguments must be non-null because they are dereferenced right away. Each entry that
	 * maps to a flag gets its stored reply overwritten with status 400, whether the entry is
	 * enabled or not; the enabled value only decides whether the client uses the mock for that
	 * flag.
	 */
	public static void applyCheatedResponses(Nrgs nrgs, AppCheatsModel appModel) {
		AppCheatsModel.CheatedResponse[] cheatedResponses = appModel.getCheatedResponses();

		// A null array means there is nothing to cheat, so the method returns before touching the
		// client at all.
		if(cheatedResponses == null)
			return;

		for(AppCheatsModel.CheatedResponse response: cheatedResponses) {

			// Null entries must be skipped here, because the switch below on a null enum reference
			// would throw a NullPointerException.
			if(response == null)
				continue;

			// Starts as null so that any constant without a case in the switch can be detected
			// after it and skipped.
			Nrgs.MockResponseFlags flag = null;

			// The cheat names and flag names do not line up one to one. For example,
			// FreeSpinsPacks maps to PLAYER_PACKAGES, NewsletterGet to MARKETING_SETTINGS_GET, and
			// ShopBoosters to BOOSTERS.
			switch (response) {
				case Login:
					flag = Nrgs.MockResponseFlags.AUTH_LOGIN;
					break;
				case AutoLogin:
					flag = Nrgs.MockResponseFlags.AUTH_AUTOLOGIN;
					break;
				case AutoLoginGuest:
					flag = Nrgs.MockResponseFlags.AUTH_ANONYMOUS_LOGIN;
					break;
				case Register:
					flag = Nrgs.MockResponseFlags.REGISTERMOBILE;
					break;
				case RegisterGuest:
					flag = Nrgs.MockResponseFlags.ANONYMOUSREGISTER;
					break;
				case DailyBonusValues:
					flag = Nrgs.MockResponseFlags.DAILY_BONUS_VALUES;
					break;
				case DailyBonusClaim:
					flag = Nrgs.MockResponseFlags.DAILY_BONUS_COLLECT;
					break;
				case ShopBonusValues:
					flag = Nrgs.MockResponseFlags.SHOP_BONUS_VALUES;
					break;
				case ClaimableBonusClaim:
					flag = Nrgs.MockResponseFlags.CLAIMABLE_BONUSES_CLAIM_BONUS;
					break;
				case ShopBonusClaim:
					flag = Nrgs.MockResponseFlags.SHOP_BONUS_COLLECT;
					break;
				case TimedBonusValues:
					flag = Nrgs.MockResponseFlags.TIME_BONUS_VALUES;
					break;
				case TimedBonusClaim:
					flag = Nrgs.MockResponseFlags.TIME_BONUS_COLLECT;
					break;
				case Jackpots:
					flag = Nrgs.MockResponseFlags.JACKPOTS;
					break;
				case XpDetails:
					flag = Nrgs.MockResponseFlags.XP_LEVEL_DETAILS;
					break;
				case VipLogin:
					flag = Nrgs.MockResponseFlags.VIP_LOGIN;
					break;
				case VipStatus:
					flag = Nrgs.MockResponseFlags.VIP_STATUS;
					break;
				case ConsentGet:
					flag = Nrgs.MockResponseFlags.CONSENT_GET;
					break;
				case ConsentSet:
					flag = Nrgs.MockResponseFlags.CONSENT_SET;
					break;
				case NewsletterGet:
					flag = Nrgs.MockResponseFlags.MARKETING_SETTINGS_GET;
					break;
				case NewsletterSet:
					flag = Nrgs.MockResponseFlags.MARKETING_SETTINGS_SET;
					break;
				case PaymentStats:
					flag = Nrgs.MockResponseFlags.PAYMENT_STATISTICS;
					break;
				case Coinpacks:
					flag = Nrgs.MockResponseFlags.COINPACKS;
					break;
				case TimedCoinpacks:
					flag = Nrgs.MockResponseFlags.TIMED_COINPACKS;
					break;
				case FreeSpinsPacks:
					flag = Nrgs.MockResponseFlags.PLAYER_PACKAGES;
					break;
				// PlayerBoosters, ShopBoosters and VideoBonuses map to flags that have no case in
				// the three-argument getResponse. That method returns null for them, so the
				// content stored for these flags becomes the empty string.
				case PlayerBoosters:
					flag = Nrgs.MockResponseFlags.PLAYERS_BOOSTERS;
					break;
				case ShopBoosters:
					flag = Nrgs.MockResponseFlags.BOOSTERS;
					break;
				case StampCard:
					flag = Nrgs.MockResponseFlags.STAMP_CARD;
					break;
				case VideoBonuses:
					flag = Nrgs.MockResponseFlags.VIDEO_BONUSES;
					break;
			}

			// The switch has no default branch, so a constant that is not listed leaves flag null.
			// Such an entry is skipped and the client is not touched for it.
			if(flag == null)
				continue;

			// Status 400 is not 200, so every helper reached from here takes its else branch and
			// builds a new MockResponse instead of loading the canned reply from MockResponses.
			MockResponse mock = NrgsMockResponses.getResponse(flag, 400, null);

			// The entry's enabled value turns the mock on or off for this flag. The reply stored
			// on the next line is written in either case.
			nrgs.enableMockResponseFlag(flag, response.enabled);
			// A null mock falls back to the empty string, and 400 is passed again on its own.
			// Trace for VideoBonuses: the flag is VIDEO_BONUSES, getResponse hits its default and
			// returns null, so the call becomes setMockResponse(VIDEO_BONUSES, "", 400).
			nrgs.setMockResponse(flag, mock != null ? mock.content : "", 400);
		}
	}

	/**
	 * Hands the flag and argument straight to MockResponses with no status code. This differs from
	 * the three-argument overload, which picks between the canned reply and a bare reply based on
	 * the status.
	 */
	public static MockResponse getResponse(Nrgs.MockResponseFlags flag, Object argument) {
		return MockResponses.getResponse(flag, argument);
	}

	/**
	 * The flag must be non-null, since switching on a null enum throws a NullPointerException. For
	 * example, JACKPOTS with code 500 returns a new MockResponse(null, empty Hashtable, 500),
	 * while JACKPOTS with code 200 returns MockResponses' canned JACKPOTS reply. Flags without a
	 * case, such as BOOSTERS, fall to default and yield null, so callers must check the result, as
	 * applyCheatedResponses does.
	 */
	public static MockResponse getResponse(Nrgs.MockResponseFlags flag, int code, Object argument) {
		switch (flag) {
			case AUTH_LOGIN:
				return getLoginResponse(code);
			case AUTH_AUTOLOGIN:
				return getAutoLoginResponse(code);
			case AUTH_ANONYMOUS_LOGIN:
				return getAnonymousLoginResponse(code);
			case REGISTERMOBILE:
				return getRegisterMobileResponse(code);
			case ANONYMOUSREGISTER:
				return getAnonymousRegisterResponse(code);
			case LAST_PLAYED_GAMES:
				return getLastPlayedGamesResponse(code);
			case FAVOURITE_GAMES_GET:
				return getFavouriteGamesGetResponse(code);
			case FAVOURITE_GAMES_SET:
				return getFavouriteGamesSetResponse(code);
			case FAVOURITE_GAMES_DELETE:
				return getFavouriteGamesDeleteResponse(code);
			case MOST_PLAYED_GAMES:
				return getMostPlayedGamesResponse(code);
			case NOTIFICATIONS_COUNT:
				return getNotificationsCountResponse(code);
			case NOTIFICATIONS_GET:
				return getNotificationsGetResponse(code);
			case NOTIFICATIONS_SET:
				return getNotificationsSetResponse(code);
			case PAYMENT_STATISTICS:
				return getPaymentStatisticsResponse(code);
			case TIME_BONUS_VALUES:
				return getTimedBonusValuesResponse(code);
			case TIME_BONUS_COLLECT:
				return getTimedBonusCollectResponse(code);
			case JACKPOTS:
				return getJackpotsResponse(code);
			case DAILY_BONUS_COLLECT:
				return getDailyBonusCollectResponse(code);
			case DAILY_BONUS_VALUES:
				return getDailyBonusValuesResponse(code);
			case SHOP_BONUS_VALUES:
				return getShopBonusValuesResponse(code);
			case SHOP_BONUS_COLLECT:
				return getShopBonusCollectResponse(code);
			case CLAIMABLE_BONUSES_VALUES:
				return getClaimableBonusesValuesResponse(code);
			case CLAIMABLE_BONUSES_CLAIM_BONUS:
				return getClaimableBonusesClaimResponse(code);
			case XP_LEVEL_DETAILS:
				return getXpLevelDetailsResponse(code);
			case COINPACKS:
				return getCoinpacksResponse(code);
			case TIMED_COINPACKS:
				return getTimedCoinpacksResponse(code);
			case TRANSACTIONSFUN:
				return getTransactionsFunResponse(code);
			case VIP_STATUS:
				return getVIPStatusResponse(code);
			case VIP_LOGIN:
				return getVIPLoginResponse(code);
			case CONSENT_GET:
				return getConsentGetResponse(code);
			case CONSENT_SET:
				return getConsentSetResponse(code);
			case MARKETING_SETTINGS_GET:
				return getMarketingSettingsGetResponse(code);
			case MARKETING_SETTINGS_SET:
				return getMarketingSettingsSetResponse(code);
			case PLAYER_PACKAGES:
				return getPlayerPackagesResponse(code);
			case STAMP_CARD:
				return getStampCardResponse(code);
			default:
				return null;
		}
	}

	/**
	 * Every helper below follows this same shape. Only exactly 200 counts as success, so codes
	 * such as 201 or 204 also take the else branch. Each failing call builds its own new
	 * Hashtable, so two replies never share one.
	 */
	private static MockResponse getAnonymousRegisterResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.ANONYMOUSREGISTER, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getRegisterMobileResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.REGISTERMOBILE, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getAnonymousLoginResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.AUTH_ANONYMOUS_LOGIN, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}
		
	private static MockResponse getAutoLoginResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.AUTH_AUTOLOGIN, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}
	
	/**
	 * AUTH_LOGIN is reached both from the Login cheat, always with status 400, and from direct
	 * getResponse calls with any status.
	 */
	private static MockResponse getLoginResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.AUTH_LOGIN, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getPlayerPackagesResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.PLAYER_PACKAGES, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getMarketingSettingsSetResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.MARKETING_SETTINGS_SET, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getMarketingSettingsGetResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.MARKETING_SETTINGS_GET, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getConsentSetResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.CONSENT_SET, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getConsentGetResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.CONSENT_GET, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getClaimableBonusesClaimResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.CLAIMABLE_BONUSES_CLAIM_BONUS, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	/**
	 * No cheat maps to CLAIMABLE_BONUSES_VALUES; only ClaimableBonusClaim is mapped, to the claim
	 * flag. This helper is reached only through a direct three-argument getResponse call.
	 */
	private static MockResponse getClaimableBonusesValuesResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.CLAIMABLE_BONUSES_VALUES, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}
			
	/**
	 * The notification, game-list and transaction helpers from here down to
	 * getTransactionsFunResponse also have no matching cheat. They serve only callers that use
	 * getResponse directly with their flag.
	 */
	private static MockResponse getNotificationsSetResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.NOTIFICATIONS_SET, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getNotificationsCountResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.NOTIFICATIONS_COUNT, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getNotificationsGetResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.NOTIFICATIONS_GET, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getLastPlayedGamesResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.LAST_PLAYED_GAMES, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getFavouriteGamesGetResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.FAVOURITE_GAMES_GET, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getFavouriteGamesSetResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.FAVOURITE_GAMES_SET, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getFavouriteGamesDeleteResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.FAVOURITE_GAMES_DELETE, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getMostPlayedGamesResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.MOST_PLAYED_GAMES, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getTransactionsFunResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.TRANSACTIONSFUN, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	/**
	 * The PaymentStats cheat reaches this helper with status 400, so that path always gets the
	 * bare reply and never the canned statistics.
	 */
	private static MockResponse getPaymentStatisticsResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.PAYMENT_STATISTICS, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}
	/**
	 * Reached by the TimedBonusValues cheat. Its flag is TIME_BONUS_VALUES, not a name starting
	 * with TIMED, so a new cheat has to map to the flag exactly as it is spelled here.
	 */
	private static MockResponse getTimedBonusValuesResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.TIME_BONUS_VALUES, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getTimedBonusCollectResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.TIME_BONUS_COLLECT, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getShopBonusValuesResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.SHOP_BONUS_VALUES, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getShopBonusCollectResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.SHOP_BONUS_COLLECT, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getJackpotsResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.JACKPOTS, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getDailyBonusCollectResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.DAILY_BONUS_COLLECT, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}
 
	/**
	 * For the DailyBonusValues cheat the status is 400, so this returns the bare reply; the canned
	 * DAILY_BONUS_VALUES data is returned only when a direct caller passes 200.
	 */
	private static MockResponse getDailyBonusValuesResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.DAILY_BONUS_VALUES, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getXpLevelDetailsResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.XP_LEVEL_DETAILS, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	/**
	 * TIMED_COINPACKS and COINPACKS are separate flags with separate helpers, matching the
	 * separate TimedCoinpacks and Coinpacks cheats.
	 */
	private static MockResponse getTimedCoinpacksResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.TIMED_COINPACKS, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}
	private static MockResponse getCoinpacksResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.COINPACKS, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	private static MockResponse getVIPStatusResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.VIP_STATUS, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	/**
	 * VIP_LOGIN and VIP_STATUS each have their own helper, mirroring the two VIP cheats that map
	 * to them.
	 */
	private static MockResponse getVIPLoginResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.VIP_LOGIN, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

	/**
	 * STAMP_CARD is the last flag with a case. Any flag added later needs a case in the
	 * three-argument getResponse; without one, it falls to default and callers get null.
	 */
	private static MockResponse getStampCardResponse(int code) {
		if(code == 200) {
			return MockResponses.getResponse(Nrgs.MockResponseFlags.STAMP_CARD, null);
		} else {
			return new MockResponse(null, new Hashtable<>(), code);
		}
	}

}
