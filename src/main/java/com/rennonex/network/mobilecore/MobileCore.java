package com.rennonex.network.mobilecore;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.LogFlags;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IRequestRetryHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.IUrlRequesterCallback;
import com.rennonex.app.core.network.NetworkCallContext;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.network.Request;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.app.core.network.UrlRequesterBase;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.core.util.RequestRetryConfigContainer;
import com.rennonex.app.core.util.RequestRetryData;
import com.rennonex.network.mobilecore.calls.AppSettingGetRequest;
import com.rennonex.network.mobilecore.calls.AppSettingGetResponse;
import com.rennonex.network.mobilecore.calls.AppSettingsGetRequest;
import com.rennonex.network.mobilecore.calls.AppSettingsGetResponse;
import com.rennonex.network.mobilecore.calls.AtPlayDataCall;
import com.rennonex.network.mobilecore.calls.AtPlayDataPostRequest;
import com.rennonex.network.mobilecore.calls.AtPlayDataPostResponse;
import com.rennonex.network.mobilecore.calls.BasicRequest;
import com.rennonex.network.mobilecore.calls.BonusDefaultsGetRequest;
import com.rennonex.network.mobilecore.calls.BonusDefaultsGetResponse;
import com.rennonex.network.mobilecore.calls.BonusPreviewGetRequest;
import com.rennonex.network.mobilecore.calls.BonusPreviewGetResponse;
import com.rennonex.network.mobilecore.calls.ConsentBonusGetRequest;
import com.rennonex.network.mobilecore.calls.ConsentBonusGetResponse;
import com.rennonex.network.mobilecore.calls.FeaturedGamesGetRequest;
import com.rennonex.network.mobilecore.calls.FeaturedGamesGetResponse;
import com.rennonex.network.mobilecore.calls.GamesGetRequest;
import com.rennonex.network.mobilecore.calls.GamesGetResponse;
import com.rennonex.network.mobilecore.calls.GenericRewardClaimPostRequest;
import com.rennonex.network.mobilecore.calls.GenericRewardClaimPostResponse;
import com.rennonex.network.mobilecore.calls.GenericRewardGetRequest;
import com.rennonex.network.mobilecore.calls.GenericRewardGetResponse;
import com.rennonex.network.mobilecore.calls.LeaderboardRewardsGetRequest;
import com.rennonex.network.mobilecore.calls.LeaderboardRewardsGetResponse;
import com.rennonex.network.mobilecore.calls.MobileCoreCallContext;
import com.rennonex.network.mobilecore.calls.ProductsGetRequest;
import com.rennonex.network.mobilecore.calls.ProductsGetResponse;
import com.rennonex.network.mobilecore.calls.TranslationsGetRequest;
import com.rennonex.network.mobilecore.calls.TranslationsGetResponse;
import com.rennonex.network.mobilecore.calls.TranslationsV2GetRequest;
import com.rennonex.network.mobilecore.calls.TranslationsV2GetResponse;
import com.rennonex.network.mobilecore.calls.UserNotificationGetRequest;
import com.rennonex.network.mobilecore.calls.UserNotificationGetResponse;
import com.rennonex.network.mobilecore.calls.UserNotificationsGetResponse;
import com.rennonex.network.mobilecore.calls.VipBenefitsGetRequest;
import com.rennonex.network.mobilecore.calls.VipBenefitsGetResponse;
import com.rennonex.network.mobilecore.calls.VipCoinpacksGetRequest;
import com.rennonex.network.mobilecore.calls.VipCoinpacksGetResponse;
import com.rennonex.network.mobilecore.debug.MockResponse;
import com.rennonex.network.mobilecore.debug.MockResponses;
import com.rennonex.network.mobilecore.types.ChallengeFilter;
import com.rennonex.network.mobilecore.types.LeaderBoardsFilter;

import java.util.BitSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

public class MobileCore
{
	public static final String MOBILE_CORE_LOG_CATEGORY = "MOBILECORE";
	/**
	 * Its trace flag switches on logRequest for every transmitted request.
	 */
	public static LogFlags LOG = Debug.getLogFlags(MOBILE_CORE_LOG_CATEGORY);

	/**
	 * Null until the first token response arrives; requests built through onValidCacheToken wait
	 * for it.
	 */
	protected String _cacheToken = null;
	private final String _cdnServiceUrl;
	private String _serviceUrl;

	private boolean _debug;
	private final String _language;
	private Hashtable _mockResponses;
	private BitSet _mockResponsesFlags;
	private final String _platform;
	private final UrlRequesterBase _urlRequester;
	private RequestRetryConfigContainer _requestRetryConfig;
	private RequestRetryData _defaultRequestRetryData;


	/**
	 * MobileCore constructor
	 *
	 * @param cdnServiceUrl
	 * The CDN service url (on content delivery network) - when different from the service url - if null service url
	 * will be used
	 * @param serviceUrl
	 * The service url
	 * @param language
	 * The language code
	 * @param platform
	 * The platform name
	 * @param urlRequester
	 * UrlRequester instance
	 */
	public MobileCore(String cdnServiceUrl, String serviceUrl, String language, String platform, UrlRequesterBase urlRequester)
	{
		// The fallback copies serviceUrl once here, so a later setServiceUrl changes only the
		// non-CDN base.
		_cdnServiceUrl = (cdnServiceUrl == null) ? serviceUrl : cdnServiceUrl;
		_serviceUrl = serviceUrl;
		_language = language;
		_platform = platform;
		_urlRequester = urlRequester;
	}

	/**
	 * Get app settings
	 *
	 * @param version
	 * App engine api version
	 * @param callback
	 * Callback success.failed on error
	 * @param prePostCallback
	 * PrePost callback (can be null)
	 *
	 * @return List of app settings
	 */
	public NetworkInvocationResult appSettingsGet(final int version,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.APP_SETTINGS)){
			return mockResult(MockResponseFlags.APP_SETTINGS, AppSettingsGetResponse.builder, callback, prePostCallback, null);
		}

		// _cacheToken is read inside the action, so the request uses the token known when the
		// action runs, which may be fetched first.
		return onValidCacheToken(new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
					throws Exception
			{
				final AppSettingsGetRequest request =
						new AppSettingsGetRequest(_cacheToken, _platform, version);
				return buildUrlAndTransmit(true, request, AppSettingsGetResponse.builder, callback, prePostCallback);
			}
		});
	}

	/**
	 * Get app setting
	 *
	 * @param key
	 * The name of the app setting
	 * @param callback
	 * Callback success.failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return App setting
	 */
	public NetworkInvocationResult appSettingGet(final String key,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.APP_SETTING)) {
			return mockResult(MockResponseFlags.APP_SETTING, AppSettingGetResponse.builder, callback, prePostCallback, null);
		}

		return onValidCacheToken(new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
					throws Exception
			{
				final AppSettingGetRequest request =
						new AppSettingGetRequest(_cacheToken, key);
				return buildUrlAndTransmit(true, request, AppSettingGetResponse.builder, callback, prePostCallback);
			}
		});
	}

	/**
	 * Get products (coin packs)
	 *
	 * @param showTimedCoinPacks
	 * Flag if timed coin packs should be shown
	 * @param callback
	 * Callback success.failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return List of products
	 */
	public NetworkInvocationResult productsGet(final Boolean showTimedCoinPacks,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.PRODUCTS)) {
			return mockResult(MockResponseFlags.PRODUCTS, ProductsGetResponse.builder, callback, prePostCallback, null);
		}

		return onValidCacheToken(new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
					throws Exception
			{
				final ProductsGetRequest request = new ProductsGetRequest(_cacheToken, showTimedCoinPacks);
				return buildUrlAndTransmit(true, request, ProductsGetResponse.builder, callback, prePostCallback);
			}
		});
	}

	/**
	 * Get games
	 *
	 * @param region
	 * The gaming region
	 * @param callback
	 * Callback success.failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return List of games
	 */
	public NetworkInvocationResult gamesGet(final String region,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.GAMES)) {
			return mockResult(MockResponseFlags.GAMES, GamesGetResponse.builder, callback, prePostCallback, null);
		}

		return onValidCacheToken(new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
					throws Exception
			{
				final GamesGetRequest request = new GamesGetRequest(_cacheToken, region);
				return buildUrlAndTransmit(true, request, GamesGetResponse.builder, callback, prePostCallback);
			}
		});
	}

	/**
	 * Get translations
	 *
	 * @param key
	 * The translation key
	 * @param language
	 * The language of the translations
	 * @param callback
	 * Callback success.failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return Translations
	 */
	public NetworkInvocationResult translationsGet(final String key,
				final String language,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.TRANSLATIONS)) {
			return mockResult(MockResponseFlags.TRANSLATIONS, TranslationsGetResponse.builder, callback, prePostCallback, null);
		}

		return onValidCacheToken(new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
					throws Exception
			{
				final TranslationsGetRequest request = new TranslationsGetRequest(_cacheToken, key, language);
				return buildUrlAndTransmit(true, request, TranslationsGetResponse.builder, callback, prePostCallback);
			}
		});
	}

	/**
	 * Gets translations matching a filter
	 *
	 * @param filter
	 * The translations filter
	 * @param callback
	 * INetworkResponseHandler
	 * @param prePostCallback
	 * INetworkPreAndPostCommunicationCallback
	 *
	 * @return Translations
	 */
	public NetworkInvocationResult translationsV2Get(final String filter,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.TRANSLATIONSV2)) {
			return mockResult(MockResponseFlags.TRANSLATIONSV2, TranslationsV2GetResponse.builder, callback, prePostCallback, null);
		}

		return onValidCacheToken(new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
					throws Exception
			{
				final TranslationsV2GetRequest request = new TranslationsV2GetRequest(_cacheToken, filter);
				return buildUrlAndTransmit(true, request, TranslationsV2GetResponse.builder, callback, prePostCallback);
			}
		});
	}

	/**
	 * Get featured games
	 *
	 * @param activeAfter
	 * Start of the active period
	 * @param activeBefore
	 * End of the active period
	 * @param callback
	 * Callback success/failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return List of featured games
	 */
	public NetworkInvocationResult featuredGamesGet(final String activeAfter,
				final String activeBefore,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.FEATURED_GAMES)) {
			return mockResult(MockResponseFlags.FEATURED_GAMES, FeaturedGamesGetResponse.builder, callback, prePostCallback, null);
		}

		return onValidCacheToken(new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
					throws Exception
			{
				final FeaturedGamesGetRequest request = new FeaturedGamesGetRequest(_cacheToken, activeAfter, activeBefore);
				return buildUrlAndTransmit(true, request, FeaturedGamesGetResponse.builder, callback, prePostCallback);
			}
		});
	}

	/**
	 * Get user notification for specfic offset
	 *
	 * @param offset
	 * offset of notification id
	 * @param limit
	 * upper limit of notifications to return
	 * @param callback
	 * Callback success/failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return List of notifications
	 */

	public NetworkInvocationResult userNotificationGet(final int offset,
				final int limit,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		return userNotificationBaseGet(offset, limit, MockResponseFlags.USER_NOTIFICATION, UserNotificationGetResponse.builder, callback,
				prePostCallback);
	}

	/**
	 * Get list of user notification from a specific offset
	 *
	 * @param offset
	 * offset of notification id
	 * @param callback
	 * Callback success/failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return List of notifications
	 */

	public NetworkInvocationResult userNotificationsGet(final int offset,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		return userNotificationBaseGet(offset, null, MockResponseFlags.USER_NOTIFICATIONS, UserNotificationsGetResponse.builder,
				callback, prePostCallback);
	}

	/**
	 * Shared by the single and list notification calls. They differ only in the mock flag, the
	 * response builder and the limit, which is null for the list.
	 */
	private NetworkInvocationResult userNotificationBaseGet(final int offset,
				final Integer limit,
				final MockResponseFlags mockResponseFlag,
				final ResponseBuilder builder,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(mockResponseFlag)) {
			return mockResult(mockResponseFlag, builder, callback, prePostCallback, null);
		}

		//NEVER USE CACHE TOKEN FOR USER SPECIFIC CALLS

		final BasicRequest request = new UserNotificationGetRequest(offset, limit);
		// User-specific calls skip both the token and the CDN. The request goes straight to the
		// service url without waiting for a token.
		return buildUrlAndTransmit(false, request, builder, callback, prePostCallback);
	}

	/**
	 * Get bonus defaults
	 *
	 * @param callback
	 * Callback success.failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return Bonus defaults data
	 */
	public NetworkInvocationResult bonusDefaultsGet(final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.BONUS_DEFAULTS)) {
			return mockResult(MockResponseFlags.BONUS_DEFAULTS, BonusDefaultsGetResponse.builder, callback, prePostCallback, null);
		}

		return onValidCacheToken(new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
					throws Exception
			{
				final BonusDefaultsGetRequest request = new BonusDefaultsGetRequest();
				// This request takes no token, yet it still waits until one is known and is sent
				// to the CDN.
				return buildUrlAndTransmit(true, request, BonusDefaultsGetResponse.builder, callback, prePostCallback);
			}
		});
	}

	/**
	 * Gets a bonus preview at the player's level
	 *
	 * @param playerLevel
	 * The level of the player
	 * @param bonusType
	 * The type of the bonus
	 * @param callback
	 * Callback success.failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return Bonus preview data
	 */
	public NetworkInvocationResult bonusPreviewGet(final int playerLevel,
				final String bonusType,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.BONUS_PREVIEW)) {
			return mockResult(MockResponseFlags.BONUS_PREVIEW, BonusPreviewGetResponse.builder, callback, prePostCallback, null);
		}

		return onValidCacheToken(new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
					throws Exception
			{
				final BonusPreviewGetRequest request = new BonusPreviewGetRequest(_cacheToken, playerLevel, bonusType);
				return buildUrlAndTransmit(true, request, BonusPreviewGetResponse.builder, callback, prePostCallback);
			}
		});
	}

	/**
	 * Get leaderboard rewards
	 *
	 * @param leaderboardRewardsId
	 * The id of the leaderboard rewards
	 * @param rank
	 * the rank
	 * @param callback
	 * Callback success.failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return List of leaderboard rewards
	 */
	public NetworkInvocationResult leaderboardRewardsGet(final long leaderboardRewardsId,
				final int rank,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.LEADERBOARD_REWARDS)) {
			return mockResult(MockResponseFlags.LEADERBOARD_REWARDS, LeaderboardRewardsGetResponse.builder, callback, prePostCallback, null);
		}

		final BasicRequest request = new LeaderboardRewardsGetRequest(leaderboardRewardsId, rank);
		// Sent to the service url without waiting for a token.
		return buildUrlAndTransmit(false, request, LeaderboardRewardsGetResponse.builder, callback, prePostCallback);
	}

	/**
	 * Gets an active consent bonus at the player's level
	 *
	 * @param playerLevel
	 * The level of the player
	 * @param callback
	 * Callback success.failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return Consent bonus data
	 */
	public NetworkInvocationResult consentBonusGet(final int playerLevel,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.CONSENT_BONUS)) {
			return mockResult(MockResponseFlags.CONSENT_BONUS, ConsentBonusGetResponse.builder, callback, prePostCallback, null);
		}

		return onValidCacheToken(new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
					throws Exception
			{
				final ConsentBonusGetRequest request = new ConsentBonusGetRequest(_cacheToken, playerLevel);
				return buildUrlAndTransmit(true, request, ConsentBonusGetResponse.builder, callback, prePostCallback);
			}
		});
	}

	/**
	 * Get vip benefits
	 *
	 * @param callback
	 * Callback success.failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return Vip Benefits data
	 */
	public NetworkInvocationResult vipBenefitsGet(final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.VIP_BENEFITS)) {
			return mockResult(MockResponseFlags.VIP_BENEFITS, VipBenefitsGetResponse.builder, callback, prePostCallback, null);
		}

		return onValidCacheToken(new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
					throws Exception
			{
				final VipBenefitsGetRequest request = new VipBenefitsGetRequest();
				// This request takes no token, yet it still waits until one is known and is sent
				// to the CDN.
				return buildUrlAndTransmit(true, request, VipBenefitsGetResponse.builder, callback, prePostCallback);
			}
		});
	}

	/**
	 * Get vip coinpacks
	 *
	 * @param callback
	 * Callback success.failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return Vip coinpacks data
	 */
	public NetworkInvocationResult vipCoinpacksGet(final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.VIP_COINPACKS)) {
			return mockResult(MockResponseFlags.VIP_COINPACKS, VipCoinpacksGetResponse.builder, callback, prePostCallback, null);
		}

		return onValidCacheToken(new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
					throws Exception
			{
				final VipCoinpacksGetRequest request = new VipCoinpacksGetRequest();
				// This request takes no token, yet it still waits until one is known and is sent
				// to the CDN.
				return buildUrlAndTransmit(true, request, VipCoinpacksGetResponse.builder, callback, prePostCallback);
			}
		});
	}

	/**
	 * Call at-play-data endpoint
	 *
	 * @param calls
	 * List of calls
	 * @param externalGameSessionId
	 * ExternalGameSessionId or null
	 * @param level
	 * Level
	 * @param gameIds
	 * List of ChallengeFilter
	 * @param leaderBoardsFilters
	 * List of LeaderBoardsFilter
	 * @param locale
	 * Language code
	 * @param callback
	 * Callback success.failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return AtPlayData
	 */
	public NetworkInvocationResult atPlayData(final List<AtPlayDataCall> calls,
				final String externalGameSessionId,
				final Integer level,
				final List<ChallengeFilter> gameIds,
				final List<LeaderBoardsFilter> leaderBoardsFilters,
				final String locale,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.AT_PLAY_DATA)) {
			return mockResult(MockResponseFlags.AT_PLAY_DATA, AtPlayDataPostResponse.builder, callback, prePostCallback, null);
		}

		//NEVER USE CACHE TOKEN FOR USER SPECIFIC CALLS

		final BasicRequest request = new AtPlayDataPostRequest(calls, externalGameSessionId, level, gameIds, leaderBoardsFilters, locale);
		// Sent to the service url immediately, without waiting for a token.
		return buildUrlAndTransmit(false, request, AtPlayDataPostResponse.builder, callback, prePostCallback);
	}

	/**
	 * Gets generic reward details by rewardId and rewardType
	 *
	 * @param rewardId
	 * The id of the generic reward
	 * @param rewardType
	 * the type of the reward
	 * @param challengeId
	 * the challenge the reward was won in
	 * @param callback
	 * Callback success.failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return Generic reward
	 */
	public NetworkInvocationResult genericRewardGet(final long rewardId,
				final int rewardType,
				final long challengeId,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.GENERIC_REWARD)) {
			return mockResult(MockResponseFlags.GENERIC_REWARD, GenericRewardGetResponse.builder, callback, prePostCallback, null);
		}

		final BasicRequest request = new GenericRewardGetRequest(rewardId, rewardType, challengeId);
		// Sent to the service url without waiting for a token.
		return buildUrlAndTransmit(false, request, GenericRewardGetResponse.builder, callback, prePostCallback);
	}

	/**
	 * Claims a generic reward
	 *
	 * @param rewardId
	 * The id of the generic reward
	 * @param rewardType
	 * the type of the reward
	 * @param callback
	 * Callback success.failed on error
	 * @param prePostCallback
	 * PrePost callback
	 *
	 * @return Claim result
	 */
	public NetworkInvocationResult genericRewardClaimPost(final long rewardId,
				final int rewardType,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		if (isMockResultEnabled(MockResponseFlags.GENERIC_REWARD_CLAIM)) {
			return mockResult(MockResponseFlags.GENERIC_REWARD_CLAIM, GenericRewardClaimPostResponse.builder, callback,
					prePostCallback, null);
		}

		final BasicRequest request = new GenericRewardClaimPostRequest(rewardId, rewardType, _platform);
		// Sent to the service url without waiting for a token.
		return buildUrlAndTransmit(false, request, GenericRewardClaimPostResponse.builder, callback, prePostCallback);
	}

	/**
	 * Runs the action once a cache token is known, requesting the cache token first if needed
	 *
	 * @param callable
	 * Action to call on cache token known or set
	 *
	 * @return Invocation result
	 */
	protected NetworkInvocationResult onValidCacheToken(final Callable<NetworkInvocationResult> callable)
	{
		if (_cacheToken != null)
		{
			// The action reads the current token, so it runs straight away. If it throws, the
			// exception is printed and control falls through to a fresh token request, which runs
			// the action again once the token arrives.
			try
			{
				return callable.call();
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
		}

		// Reached when no token is known yet, or when the action above threw. In both cases a
		// token is requested under the app setting key "CacheToken", and the action runs from the
		// handler once the answer arrives.
		final AppSettingGetRequest request = new AppSettingGetRequest(_cacheToken, "CacheToken");
		final CacheTokenNetworkResultHandler handler = new CacheTokenNetworkResultHandler(callable);

		// The token request goes to the service url rather than the CDN, and its pre/post callback
		// is null, so only the action's own request invokes the caller's pre/post callback.
		final NetworkInvocationResult result =
				buildUrlAndTransmit(false, request, AppSettingGetResponse.builder, handler, null);
		// The result is handed over only after transmit returns, because a requester that
		// completes synchronously may deliver the response before then. The handler runs the
		// action once both the result and the response are present, whichever comes second.
		handler.setNetworkInvocationResult(result);

		// The caller receives this same object. Once the action runs, its state and cancelable are
		// overwritten with those of the action's request, so cancelling through it afterwards
		// targets the follow-up request rather than the token request.
		return result;
	}

	private NetworkInvocationResult buildUrlAndTransmit(final boolean argUseCdn,
				final BasicRequest argRequest,
				final ResponseBuilder argBuilder,
				final INetworkResponseHandler argHandler,
				final INetworkPreAndPostCommunicationCallback argCallback)
	{

		final String urlString = argRequest.getUrlString();

		if (urlString == null)
		{
			// Both checks return before the request is modified or any callback is invoked.
			return new NetworkInvocationResult(new ErrorState(MobileCoreResponseCodes.ERROR_SERVICEURL_NULL));
		}

		// Checked even for CDN requests. _cdnServiceUrl was fixed in the constructor and does not
		// follow setServiceUrl.
		if (_serviceUrl == null)
		{
			return new NetworkInvocationResult(new ErrorState(MobileCoreResponseCodes.ERROR_SERVICEURL_NULL));
		}

		final String langString = argRequest.excludesLanguage() ? "" : "/" + _language;
		final String baseUrlAppendix = argUseCdn ? _cdnServiceUrl : _serviceUrl;

		// Example: base B, language "en" and request path "games" give "B/en/games". When
		// excludesLanguage() is true, the result is "B/games".
		final String updatedUrlString = String.format("%s/%s", baseUrlAppendix + langString, urlString);
		// The request's url is overwritten in place, so a request object must pass through here
		// only once. Retries go through transmit directly and keep the url that was already
		// prefixed.
		argRequest.setUrlString(updatedUrlString);

		final RequestRetryConfigContainer cfg = _requestRetryConfig;
		// A retry setting registered for the request's class wins; otherwise the default applies.
		// Both may be null.
		final RequestRetryData requestRetryData = (cfg != null) ?
				cfg.getRequestRetryData(argRequest.getClass()) :
				null;

		final RequestRetryData requestRetryData1 = ((requestRetryData == null) ? _defaultRequestRetryData : requestRetryData);
		// The same context serves as call context and as requester callback, so completion and
		// retries come back through it.
		final MobileCoreCallContext callContext = new MobileCoreCallContext(argHandler, argRequest, argBuilder,
				null, getRequestRetryHandler(), requestRetryData1, argCallback);

		return transmit(argRequest, callContext, callContext);
	}

	protected NetworkInvocationResult transmit(final Request argRequest,
				final NetworkCallContext argCallContext,
				final IUrlRequesterCallback argCallback)
	{
		if (argCallContext == null)
		{
			// Returns -1003 without calling the pre callback or the requester.
			return new NetworkInvocationResult(new ErrorState(MobileCoreResponseCodes.ERROR_CALLCONTEXT));
		}

		if (LOG.trace)
		{
			//Log request when tracing is enabled
			logRequest(argRequest);
		}

		// The pre callback fires before the request is handed to the requester, on every attempt
		// including retries.
		argCallContext.invokePreCallback();

		final ICancelable cancelable = _urlRequester.request(argRequest, argCallback);
		// An error-free state here means only that the request was handed over; the outcome
		// arrives through the callback.
		return new NetworkInvocationResult(new ErrorState(), cancelable);
	}

	private IRequestRetryHandler getRequestRetryHandler()
	{
		return new IRequestRetryHandler()
		{
			@Override
			public NetworkInvocationResult retry(final String argCodeString,
						final Request argRequest,
						final NetworkCallContext argCallContext,
						final IUrlRequesterCallback argCallback)
			{
				if (argRequest == null)
				{
					// Without a request nothing is sent and the retry fails with -1001.
					return new NetworkInvocationResult(new ErrorState(MobileCoreResponseCodes.ERROR_REQUEST_OBJECT_NULL));
				}

				// A retry reuses the original request, context and callback unchanged, so it is
				// logged and pre-notified again but its url is not prefixed again.
				return transmit(argRequest, argCallContext, argCallback);
			}
		};
	}

	private void logRequest(final Request r)
	{
		Debug.log(String.format("%s Request: => %s", r.getMethod(), r.getUrlString()));

		final Vector headerProperties = r.getHeaderProperties();
		if (headerProperties != null)
		{
			Debug.log("Header:");
			// Header properties are stored as a flat list of alternating key and value entries,
			// hence the step of two.
			for (int i = 0, len = headerProperties.size(); i < len; i += 2)
			{
				final Object key = headerProperties.get(i);
				final Object val = headerProperties.get(i + 1);
				Debug.log(String.format("    %s = %s", key, val));
			}
		}

		final String requestContent = r.getBody();
		if (requestContent != null)
		{
			// Bodies longer than 2000 characters are logged only up to their first 2000
			// characters.
			if (requestContent.length() > 2000)
			{
				Debug.log("Content:\n" + requestContent.substring(0, 2000));
			}
			else
			{
				Debug.log("Content:\n" + requestContent);
			}
		}

		Debug.log("");
	}

	/**
	 * A response stored by setMockResponse for the flag takes precedence over MockResponses. The
	 * response is delivered synchronously, so the callback and pre/post callback run before this
	 * method returns. If neither source has a response, nothing is delivered and the caller still
	 * gets an error-free result.
	 */
	NetworkInvocationResult mockResult(final MockResponseFlags flag,
				final ResponseBuilder builder,
				final INetworkResponseHandler callback,
				final INetworkPreAndPostCommunicationCallback prePostCallback,
				final Object responseObject)
	{
		//Try to get mock response stored inside MobileCore
		MockResponse mockResponse = _mockResponses != null ? (MockResponse)_mockResponses.get(flag) : null;

		// If not already found in MobileCore, try to get one from API class
		if (mockResponse == null)
		{
			// responseObject reaches only MockResponses; stored responses ignore it.
			mockResponse = MockResponses.getResponse(flag, responseObject);
		}

		if (mockResponse != null)
		{
			// No request, retry handler or retry data is given, so a mock response is never
			// retried or sent over the network.
			final MobileCoreCallContext context =
					new MobileCoreCallContext(callback, null, builder, null, null, null, prePostCallback);
			context.urlRequestCompleted(mockResponse.content, mockResponse.headers, mockResponse.code);
		}
		return new NetworkInvocationResult(new ErrorState());
	}

	boolean isMockResultEnabled(MockResponseFlags flag)
	{
		// Flags stay stored while debug is off, so enabling debug again restores the earlier
		// selection.
		return _debug && _mockResponsesFlags != null && _mockResponsesFlags.get(flag.ordinal());
	}

	private void checkForAndCreateResponseFlagMember()
	{
		if (_mockResponsesFlags == null)
		{
			// Bit indices are enum ordinals, so reordering MockResponseFlags changes which bit
			// each flag maps to.
			_mockResponsesFlags = new BitSet(MockResponseFlags.values().length);
		}
	}

	public void enableMockResponseFlag(MockResponseFlags flag, boolean value)
	{
		checkForAndCreateResponseFlagMember();

		switch (flag)
		{
			case ALL:
				// ALL sets every bit, its own included, so each flag reads as enabled; passing
				// false clears them all. The range end is exclusive and covers ordinals 0 up to
				// the last.
				_mockResponsesFlags.set(0, MockResponseFlags.values().length, value);
				break;
			default:
				_mockResponsesFlags.set(flag.ordinal(), value);
		}
	}

	/**
	 * A null response or flag is ignored. The stored response has no headers and replaces any
	 * earlier one for the same flag; it is used only while debug and the flag are both enabled.
	 */
	public void setMockResponse(final MockResponseFlags flag, final String response, int responseStatusCode)
	{
		if (response == null || flag == null)
		{
			return;
		}

		if (_mockResponses == null)
		{
			_mockResponses = new Hashtable();
		}
		final MockResponse mockResponse = new MockResponse(response, new Hashtable(), responseStatusCode);
		_mockResponses.put(flag, mockResponse);
	}

	public void setServiceUrl(String url)
	{
		_serviceUrl = url;
	}

	public void enableDebug(final boolean enable)
	{
		_debug = enable;
	}

	public void setRequestRetryConfig(final RequestRetryConfigContainer config)
	{
		_requestRetryConfig = config;
	}

	public void setDefaultRequestRetryData(final RequestRetryData data)
	{
		_defaultRequestRetryData = data;
	}

	/**
	 * @return the cache token
	 */
	public String getCacheToken()
	{
		return _cacheToken;
	}

	/**
	 * Ordinals serve as bit indices in _mockResponsesFlags.
	 */
	public enum MockResponseFlags
	{
		ALL,
		APP_SETTING,
		APP_SETTINGS,
		PRODUCTS,
		GAMES,
		TRANSLATIONS,
		TRANSLATIONSV2,
		FEATURED_GAMES,
		RACES,
		RACE_SCORE,
		USER_NOTIFICATION,
		USER_NOTIFICATIONS,
		USER_SCORE,
		BONUS_DEFAULTS,
		VIP_BENEFITS,
		VIP_COINPACKS,
		AT_PLAY_DATA,
		CONSENT_BONUS,
		LEADERBOARD_REWARDS,
		GENERIC_REWARD,
		GENERIC_REWARD_CLAIM,
		BONUS_PREVIEW
	}

	/**
	 * Waits for the "CacheToken" app setting, stores it as the cache token, then runs the pending
	 * action exactly once.
	 */
	private class CacheTokenNetworkResultHandler
			implements INetworkResponseHandler
	{
		private final Callable<NetworkInvocationResult> _callable;
		private boolean _handled;
		private AppSettingGetResponse _response;
		private NetworkInvocationResult _result;

		public CacheTokenNetworkResultHandler(final Callable<NetworkInvocationResult> callable)
		{
			_callable = callable;
		}

		@Override
		public void onNetworkResponseReceived(final IResponse response)
		{
			// Responses of other types leave _response unset, so the action, and with it the
			// caller's callback, run only after a response of this type.
			if (response instanceof AppSettingGetResponse)
			{
				_response = (AppSettingGetResponse)response;
			}

			//check if we have a NetworkInvocationResult and handle the response if data is available
			if (_result != null && _response != null)
			{
				// Covers a response that arrives after the result was handed over.
				handleResponse();
			}
		}

		private void handleResponse()
		{
			if (_handled)
			{
				return;
			}

			// Set before the action runs so that a second delivery through either path cannot run
			// it twice.
			_handled = true;

			// Stored before the action runs because the action's request reads _cacheToken when it
			// is built. If the value is null, the next call fetches the token again.
			_cacheToken = _response.value;

			try
			{
				// If the action throws, the exception is printed and _result keeps the state and
				// cancelable of the token request.
				final NetworkInvocationResult result = _callable.call();

				//set error state and cancelable of the result
				_result.state = result.state;
				_result.cancelable = result.cancelable;
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
		}

		public void setNetworkInvocationResult(final NetworkInvocationResult result)
		{
			_result = result;
			// Covers a response that arrived before transmit returned.
			if (result != null && _response != null)
			{
				handleResponse();
			}
		}
	}

}
