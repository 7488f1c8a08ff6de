/*
 * Puts an ApiCache in front of the Nrgs calls. Read calls go through the cache, and write calls
 * clear the matching cached entry before the request goes out. Each read builds a key, usually the
 * current user id paired with a constant name. It then hands ApiCache.getCacheAwareResult the
 * caller's handler and a Callable that makes the real superclass request with a caching response
 * handler. Each write rebuilds the key its read counterpart uses and clears that entry, so the old
 * value cannot answer a later read. All calls share the cache, which may be null or replaced
 * through setApiCache.
 */
package com.ixledor.gta.app.network;

import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.network.UrlRequesterBase;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.types.Pair;
import com.rennonex.app.types.Triple;
import com.rennonex.network.nrgs.INrgsInformationProvider;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.AnonymousUpgradeRequest;
import com.rennonex.network.nrgs.types.ConsentType;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class CachedNrgs extends Nrgs
{
	/**
	 * Not final, because setApiCache can replace it. The set methods skip clearing when it is
	 * null. The get methods pass it unchecked to the static ApiCache helpers.
	 */
	private ApiCache _apiCache;
	/**
	 * These names form the second part of each cache key. A read and the write that clears it must
	 * use the same name, or the clear misses the stored entry.
	 */
	private static final String COINPACKS_CACHE_KEY = "nrgs_coinpacks";
	private static final String TIMED_COINPACKS_CACHE_KEY = "nrgs_timedCoinpacks";
	private static final String SECURITY_QUESTIONS_CACHE_KEY = "nrgs_securityQuestions";
	private static final String MARKETING_SETTINGS_CACHE_KEY = "nrgs_marketingSettings";
	private static final String CONSENT_GET_CACHE_KEY = "nrgs_consentGet";
	private static final String PERSONAL_SETTINGS_CACHE_KEY = "nrgs_personalSettings";
	private static final String CHANGE_EMAIL_CACHE_KEY = "nrgs_changeEmailGet";
	private static final String UPGRADE_CACHE_KEY = "nrgs_upgrade";
	private static final String USERSTATE_CACHE_KEY = "nrgs_userstate";
	/**
	 * Supplies the user id that scopes most keys, so two users never share a coinpacks or settings
	 * entry.
	 */
	private final UserModel _userModel;


	/**
	 * The cache may be given as null here and supplied later through setApiCache.
	 */
	public CachedNrgs(INrgsInformationProvider infoProvider, UrlRequesterBase urlRequester, ApiCache apiCache, UserModel userModel)
	{
		super(infoProvider, urlRequester);
		_apiCache = apiCache;
		_userModel = userModel;
	}

	/**
	 * Each Callable reads this field when it runs, not when it is built. A replacement made while
	 * a request is pending changes which cache that response is stored into.
	 */
	public void setApiCache(ApiCache apiCache)
	{
		_apiCache = apiCache;
	}

	/**
	 * The key is built from the same three fields as in consentGet, user id, consent type and
	 * name. The clear therefore removes only that consent type's cached answer, and other types
	 * stay cached.
	 */
	@Override
	public NetworkInvocationResult consentSet(final ConsentType consentType, final boolean isConsentGiven, final INetworkResponseHandler handler, final INetworkPreAndPostCommunicationCallback preAndPostCallback)
	{
		// The entry is cleared before the request is sent, so a consentGet made while this call is
		// in flight cannot be answered from the old entry.
		final Triple<String, ConsentType, String> cacheKey = new Triple<>(_userModel.getUserId(), consentType, CONSENT_GET_CACHE_KEY);
		if (_apiCache != null) _apiCache.clearCacheEntry(cacheKey);

		return super.consentSet(consentType, isConsentGiven, handler, preAndPostCallback);
	}

	/**
	 * Clears the per-user entry that marketingSettingsGet stores under the same pair.
	 */
	@Override
	public NetworkInvocationResult marketingSettingsSet(final boolean isMarketingEnabled, final INetworkResponseHandler handler, final INetworkPreAndPostCommunicationCallback preAndPostCallback)
	{
		final Pair<String, String> cacheKey = new Pair<>(_userModel.getUserId(), MARKETING_SETTINGS_CACHE_KEY);
		if (_apiCache != null) _apiCache.clearCacheEntry(cacheKey);

		return super.marketingSettingsSet(isMarketingEnabled, handler, preAndPostCallback);
	}

	/**
	 * Clears the per-user entry that changeEmailGet stores before the new email is submitted.
	 */
	@Override
	public NetworkInvocationResult changeEmailSet(final String email, final String emailSecurityCode, final INetworkResponseHandler handler, final INetworkPreAndPostCommunicationCallback preAndPostCallback)
	{
		final Pair<String, String> cacheKey = new Pair<>(_userModel.getUserId(), CHANGE_EMAIL_CACHE_KEY);
		if (_apiCache != null) _apiCache.clearCacheEntry(cacheKey);

		return super.changeEmailSet(email, emailSecurityCode, handler, preAndPostCallback);
	}

	@Override
	public NetworkInvocationResult anonymousUpgrade(AnonymousUpgradeRequest.Builder parameters, INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCallback)
	{
		// Uses the change-email key, so an upgrade clears the entry changeEmailGet stores for this
		// user.
		final Pair<String, String> cacheKey = new Pair<>(_userModel.getUserId(), CHANGE_EMAIL_CACHE_KEY);
		if (_apiCache != null) _apiCache.clearCacheEntry(cacheKey);

		return super.anonymousUpgrade(parameters, responseHandler, preAndPostCallback);
	}

	/**
	 * Coinpacks are cached per user for the shortest duration used in this class, one second.
	 */
	@Override
	public NetworkInvocationResult coinpacks(final INetworkResponseHandler handler, final INetworkPreAndPostCommunicationCallback preAndPostCallback)
	{
		final Pair<String, String> cacheKey = new Pair<>(_userModel.getUserId(), COINPACKS_CACHE_KEY);
		// The request is wrapped in a Callable so it runs only if getCacheAwareResult calls it. It
		// is not sent eagerly on every read.
		final Callable<NetworkInvocationResult> remoteInvocation = new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
			{
				// The caller's handler is wrapped so that a response from the server can also be
				// stored under cacheKey, with a duration of 1 second.
				return CachedNrgs.super.coinpacks(ApiCache.getCachingNetworkResponseHandler(_apiCache, cacheKey, handler, 1, TimeUnit.SECONDS), preAndPostCallback);
			}
		};
		// Takes the handler unwrapped, alongside the Callable. It is the one that would answer
		// from a cached entry.
		return ApiCache.getCacheAwareResult(_apiCache, cacheKey, handler, remoteInvocation);
	}

	@Override
	public NetworkInvocationResult securityQuestions(final INetworkResponseHandler handler, final INetworkPreAndPostCommunicationCallback preAndPostCallback)
	{
		// The key is a bare string with no user id, so the security questions entry is shared by
		// every user. It is cached for one hour.
		final String cacheKey = SECURITY_QUESTIONS_CACHE_KEY;
		final Callable<NetworkInvocationResult> remoteInvocation = new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
			{
				return CachedNrgs.super.securityQuestions(ApiCache.getCachingNetworkResponseHandler(_apiCache, cacheKey, handler, 1, TimeUnit.HOURS), preAndPostCallback);
			}
		};
		return ApiCache.getCacheAwareResult(_apiCache, cacheKey, handler, remoteInvocation);
	}

	@Override
	public NetworkInvocationResult marketingSettingsGet(final INetworkResponseHandler handler, final INetworkPreAndPostCommunicationCallback preAndPostCallback)
	{
		// Cached per user for one hour. marketingSettingsSet clears this same pair.
		final Pair<String, String> cacheKey = new Pair<>(_userModel.getUserId(), MARKETING_SETTINGS_CACHE_KEY);
		final Callable<NetworkInvocationResult> remoteInvocation = new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
			{
				return CachedNrgs.super.marketingSettingsGet(ApiCache.getCachingNetworkResponseHandler(_apiCache, cacheKey, handler, 1, TimeUnit.HOURS), preAndPostCallback);
			}
		};
		return ApiCache.getCacheAwareResult(_apiCache, cacheKey, handler, remoteInvocation);
	}

	@Override
	public NetworkInvocationResult consentGet(final ConsentType consentType, final INetworkResponseHandler handler, final INetworkPreAndPostCommunicationCallback preAndPostCallback)
	{
		// The consent type is part of the key, so each type is cached separately for one minute.
		// consentSet builds the identical Triple to clear it.
		final Triple<String, ConsentType, String> cacheKey = new Triple<>(_userModel.getUserId(), consentType, CONSENT_GET_CACHE_KEY);
		final Callable<NetworkInvocationResult> remoteInvocation = new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
			{
				// consentType is captured as a final parameter so the deferred request asks for
				// the same type the key names.
				return CachedNrgs.super.consentGet(consentType, ApiCache.getCachingNetworkResponseHandler(_apiCache, cacheKey, handler, 1, TimeUnit.MINUTES), preAndPostCallback);
			}
		};
		return ApiCache.getCacheAwareResult(_apiCache, cacheKey, handler, remoteInvocation);
	}

	@Override
	public NetworkInvocationResult changeEmailGet(final INetworkResponseHandler handler, final INetworkPreAndPostCommunicationCallback preAndPostCallback)
	{
		// Cached per user for one minute. changeEmailSet and anonymousUpgrade both clear this
		// pair.
		final Pair<String, String> cacheKey = new Pair<>(_userModel.getUserId(), CHANGE_EMAIL_CACHE_KEY);
		final Callable<NetworkInvocationResult> remoteInvocation = new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
			{
				return CachedNrgs.super.changeEmailGet(ApiCache.getCachingNetworkResponseHandler(_apiCache, cacheKey, handler, 1, TimeUnit.MINUTES), preAndPostCallback);
			}
		};
		return ApiCache.getCacheAwareResult(_apiCache, cacheKey, handler, remoteInvocation);
	}

	@Override
	public NetworkInvocationResult personalSettingsGet(final INetworkResponseHandler handler, final INetworkPreAndPostCommunicationCallback preAndPostCallback)
	{
		// Cached per user for one minute. No method in this class clears this key.
		final Pair<String, String> cacheKey = new Pair<>(_userModel.getUserId(), PERSONAL_SETTINGS_CACHE_KEY);
		final Callable<NetworkInvocationResult> remoteInvocation = new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
			{
				return CachedNrgs.super.personalSettingsGet(ApiCache.getCachingNetworkResponseHandler(_apiCache, cacheKey, handler, 1, TimeUnit.MINUTES), preAndPostCallback);
			}
		};
		return ApiCache.getCacheAwareResult(_apiCache, cacheKey, handler, remoteInvocation);
	}

	@Override
	public NetworkInvocationResult timedCoinpacks(final INetworkResponseHandler handler, final INetworkPreAndPostCommunicationCallback preAndPostCallback)
	{
		// Cached per user for one second, the same as plain coinpacks but under its own name.
		final Pair<String, String> cacheKey = new Pair<>(_userModel.getUserId(), TIMED_COINPACKS_CACHE_KEY);
		final Callable<NetworkInvocationResult> remoteInvocation = new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
			{
				return CachedNrgs.super.timedCoinpacks(ApiCache.getCachingNetworkResponseHandler(_apiCache, cacheKey, handler, 1, TimeUnit.SECONDS), preAndPostCallback);
			}
		};
		return ApiCache.getCacheAwareResult(_apiCache, cacheKey, handler, remoteInvocation);
	}

	@Override
	public NetworkInvocationResult userState(final INetworkResponseHandler handler, final INetworkPreAndPostCommunicationCallback preAndPostCallback)
	{
		String userId = "";
		// Unlike the other reads, this method tolerates a null user model or user id. It falls
		// back to an empty id, so all such calls share one entry.
		if (_userModel != null && _userModel.getUserId() != null)
		{
			userId = _userModel.getUserId();
		}
		final Pair<String, String> cacheKey = new Pair<>(userId, USERSTATE_CACHE_KEY);
		final Callable<NetworkInvocationResult> remoteInvocation = new Callable<NetworkInvocationResult>()
		{
			@Override
			public NetworkInvocationResult call()
			{
				// Uses a duration of 4 seconds, longer than coinpacks but shorter than any minute-
				// or hour-based entry.
				return CachedNrgs.super.userState(ApiCache.getCachingNetworkResponseHandler(_apiCache, cacheKey, handler, 4, TimeUnit.SECONDS), preAndPostCallback);
			}
		};
		return ApiCache.getCacheAwareResult(_apiCache, cacheKey, handler, remoteInvocation);
	}
}
