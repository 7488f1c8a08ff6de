/*
 * Extends MobileCore so that six GET calls are served from an ApiCache when possible. Each
 * override builds a cache key, either a fixed string or one combined with the call's parameters,
 * and asks ApiCache.getCacheAwareResult for it. On a miss, the Callable calls the superclass
 * request with the callback wrapped so that a 200 response is cached for one hour. When no cache
 * is set, each call goes straight to the superclass with the caller's callback.
 */
package com.ixledor.gta.app.network;

import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.network.UrlRequesterBase;
import com.rennonex.app.types.Pair;
import com.rennonex.app.types.Triple;
import com.rennonex.network.mobilecore.MobileCore;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class CachedMobileCore extends MobileCore{

    
    /**
     * Each call uses its own constant, so entries from different calls never share a key in one
     * cache; parameterized calls pair their arguments with these constants.
     */
    private final static String VIP_COINPACKS_CACHE_KEY = "mobilecore_vipCoinpacks";
    private final static String VIP_BENEFITS_CACHE_KEY = "mobilecore_vipBenefits";
    private final static Object BONUS_DEFAULTS_CACHE_KEY = "mobilecore_bonusDefaults";
    private final static String GAME_COLLECTION_CACHE_KEY = "mobilecore_gameCollection";
    private final static String TRANSLATIONS_CACHE_KEY = "mobilecore_translationsV1";
    private final static String TRANSLATIONS_V2_CACHE_KEY = "mobilecore_translationsV2";
    
    
    /**
     * Null is allowed and turns caching off, because the static ApiCache helpers check for it on
     * every call.
     */
    private ApiCache _apiCache;
    
    
    
    public CachedMobileCore(
        String baseUrl, 
        String packageName, 
        String appVersion,
        String platform, 
        UrlRequesterBase requester,
        ApiCache cache
    ) {
        super(baseUrl, packageName, appVersion, platform, requester);
        _apiCache = cache;
    }
    
    
    
    
    /**
     * Only later calls use the new cache; entries stored in the old one are not carried over.
     */
    public void setApiCache(ApiCache apiCache){
        _apiCache = apiCache;
    }
    
    
    
    
    @Override
    public NetworkInvocationResult vipCoinpacksGet(
        final INetworkResponseHandler callback,
        final INetworkPreAndPostCommunicationCallback prePostCallback
    ) {
        // The qualified CachedMobileCore.super is needed inside the anonymous class to reach
        // MobileCore's request instead of this override, which would only check the cache again.
        return ApiCache.getCacheAwareResult(_apiCache, VIP_COINPACKS_CACHE_KEY, callback, new Callable<NetworkInvocationResult>(){
            @Override
            public NetworkInvocationResult call(){
                // The callable runs only on a cache miss, and its wrapped callback stores a 200
                // response for one hour under the same key.
                return CachedMobileCore.super.vipCoinpacksGet(
                    ApiCache.getCachingNetworkResponseHandler(_apiCache, VIP_COINPACKS_CACHE_KEY, callback, 1, TimeUnit.HOURS),
                    prePostCallback
                );
            }
        });
    }
    
    
    
    @Override
    public NetworkInvocationResult vipBenefitsGet(
        final INetworkResponseHandler callback,
        final INetworkPreAndPostCommunicationCallback prePostCallback
    ) {
        return ApiCache.getCacheAwareResult(_apiCache, VIP_BENEFITS_CACHE_KEY, callback, new Callable<NetworkInvocationResult>(){
            @Override
            public NetworkInvocationResult call(){
                return CachedMobileCore.super.vipBenefitsGet(
                    ApiCache.getCachingNetworkResponseHandler(_apiCache, VIP_BENEFITS_CACHE_KEY, callback, 1, TimeUnit.HOURS),
                    prePostCallback
                );
            }
        });
    }


    @Override
    public NetworkInvocationResult bonusDefaultsGet(
        final INetworkResponseHandler callback,
        final INetworkPreAndPostCommunicationCallback prePostCallback
    ) {
        return ApiCache.getCacheAwareResult(_apiCache, BONUS_DEFAULTS_CACHE_KEY, callback, new Callable<NetworkInvocationResult>(){
            @Override
            public NetworkInvocationResult call(){
                return CachedMobileCore.super.bonusDefaultsGet(
                    ApiCache.getCachingNetworkResponseHandler(_apiCache, BONUS_DEFAULTS_CACHE_KEY, callback, 1, TimeUnit.HOURS),
                    prePostCallback
                );
            }
        });
    }
    
    
    
    @Override
    public NetworkInvocationResult gamesGet(
        final String region, 
        final INetworkResponseHandler callback,
        final INetworkPreAndPostCommunicationCallback prePostCallback
    ) {
        // The region is part of the key, so for example "eu" and "us" are cached separately, and a
        // hit needs Pair's equals and hashCode to match on content.
        final Pair cacheKey = new Pair<String, String>(region, GAME_COLLECTION_CACHE_KEY);

        return ApiCache.getCacheAwareResult(_apiCache, cacheKey, callback, new Callable<NetworkInvocationResult>(){
            @Override
            public NetworkInvocationResult call(){
                return CachedMobileCore.super.gamesGet(region,
                    ApiCache.getCachingNetworkResponseHandler(_apiCache, cacheKey, callback, 1, TimeUnit.HOURS),
                    prePostCallback
                );
            }
        });
    }




    @Override
    public NetworkInvocationResult translationsGet(
        final String key,
        final String language,
        final INetworkResponseHandler callback,
        final INetworkPreAndPostCommunicationCallback prePostCallback
    ) {
        // The key and language are both part of the cache key, so each pair of them is cached
        // separately under the versioned constant.
        final Triple cacheKey = new Triple<String, String, String>(key, language, TRANSLATIONS_CACHE_KEY);

        return ApiCache.getCacheAwareResult(_apiCache, cacheKey, callback, new Callable<NetworkInvocationResult>(){
            @Override
            public NetworkInvocationResult call(){
                return CachedMobileCore.super.translationsGet(key, language,
                        ApiCache.getCachingNetworkResponseHandler(_apiCache, cacheKey, callback, 1, TimeUnit.HOURS),
                        prePostCallback
                );
            }
        });
    }
    
    
    
    @Override
    public NetworkInvocationResult translationsV2Get(
        final String filter,
        final INetworkResponseHandler callback,
        final INetworkPreAndPostCommunicationCallback prePostCallback
    ) {
        // The filter is part of the key, and the V2 constant keeps these entries apart from the
        // older translations call.
        final Pair cacheKey = new Pair<String, String>(filter, TRANSLATIONS_V2_CACHE_KEY);

        return ApiCache.getCacheAwareResult(_apiCache, cacheKey, callback, new Callable<NetworkInvocationResult>(){
            @Override
            public NetworkInvocationResult call(){
                // The same filter and cache key are passed through, so the response stored after a
                // miss is the one a later call with this filter will hit.
                return CachedMobileCore.super.translationsV2Get(filter,
                        ApiCache.getCachingNetworkResponseHandler(_apiCache, cacheKey, callback, 1, TimeUnit.HOURS),
                        prePostCallback
                );
            }
        });
    }
    
    
    
    
    
}
