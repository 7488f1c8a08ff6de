/*
 * Keeps network responses in memory, keyed by any object, each with its own expiry time. The cache
 * is used in two steps. getCacheAwareResult looks up the key; on a live hit it hands the stored
 * response straight to the caller's handler and makes no request. On a miss it runs the supplied
 * request callable. getCachingNetworkResponseHandler wraps the caller's handler so that an HTTP
 * 200 response is stored before it is forwarded. The original handler waits in _callbackMap under
 * a tag until that happens. The static overloads fall back to an uncached call or the unwrapped
 * handler when no cache instance exists.
 */
package com.ixledor.gta.app.network;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.mvc.Tag;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class ApiCache{
    private static final String LOG_TAG = "API CACHE: ";
    
    
    
    /**
     * value holds the IResponse stored by the caching handler, and expireTime is an absolute
     * wall-clock time in milliseconds fixed at insert.
     */
    static class CacheEntry{
        Object value;
        long expireTime;
    }
    
    
    /**
     * Original handlers wait here under their Tag.getNext key until their wrapper forwards a
     * response, and they are removed only after that forward.
     */
    private final Map<Integer, INetworkResponseHandler> _callbackMap = new HashMap<Integer, INetworkResponseHandler>();
    /**
     * Lookups use the keys' equals and hashCode, so composite keys hit only when those compare by
     * content.
     */
    private final Map<Object, CacheEntry> _cache = new HashMap<Object, CacheEntry>();
    /**
     * Both counters change only while the _cache lock is held, and cleanup resets them to zero.
     */
    private int _hits = 0;
    private int _misses = 0;
    
    
    /**
     * Entries and counters are cleared under one lock, but _callbackMap is left alone, so pending
     * wrapped handlers still forward and cache their responses.
     */
    public void cleanup(){
        synchronized (_cache){
            _hits = 0;
            _misses = 0;
            _cache.clear();
        }
    }
    
    
    /**
     * After removal the next lookup for this key misses and runs the network call again; removing
     * a key that is absent changes nothing.
     */
    public void clearCacheEntry(Object key){
        synchronized (_cache){
            _cache.remove(key);
        }
    }
    
    
    /**
     * The lookup counts a miss for an absent key, a null entry or an expired entry. Expired
     * entries stay in the map until they are overwritten or cleared.
     */
    private CacheEntry getCachedValue(Object key){
        synchronized (_cache){
            if(!_cache.containsKey(key)){
                _misses++;
                return null;
            }
            
            final CacheEntry entry = _cache.get(key);
            
            if(entry == null){
                _misses++;
                return null;
            }
            
            final long now = System.currentTimeMillis();
            // Strict comparison: an entry stored at t=1,000 ms for 1 hour expires at 3,601,000 ms,
            // and a lookup at exactly 3,601,000 still hits.
            if(now > entry.expireTime){
                _misses++;
                return null;
            }
            else{
                _hits++;
                return entry;
            }
        }
    }
    
    
    
    /**
     * Any existing entry under the key is replaced, which resets its expiry; for example, timeout
     * 1 with HOURS adds 3,600,000 ms to now.
     */
    private void cacheValue(Object key, Object value, int timeout, TimeUnit timeUnit){
        synchronized (_cache){
            CacheEntry entry = new ApiCache.CacheEntry();
            entry.value = value;
            final long now = System.currentTimeMillis();
            entry.expireTime = now + timeUnit.toMillis(timeout);
            _cache.put(key, entry);
            
            Logger.log(LOG_TAG + "object added - total size: " + _cache.size());
        }
    }
    
    
    
    
    final INetworkResponseHandler getCachingNetworkResponseHandler(
        final Object cacheKey, 
        final INetworkResponseHandler originalResponseHandler,
        final int timeout,
        final TimeUnit timeUnit
    ){
        final int callbackKey = Tag.getNext();
        
        synchronized (_callbackMap){
            _callbackMap.put(callbackKey, originalResponseHandler);
        }
        
        return new INetworkResponseHandler(){
            @Override
            public void onNetworkResponseReceived(IResponse response){
                // Only HTTP 200 responses are stored; any other code is forwarded without caching,
                // so the next call goes back to the network.
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK){
                    // The response is cached before forwarding, so code run by the original
                    // handler already sees the new entry.
                    cacheValue(cacheKey, response, timeout, timeUnit);
                }
                
                
                INetworkResponseHandler originalCallback;
                synchronized (_callbackMap){
                    originalCallback = _callbackMap.get(callbackKey);
                }
                
                
                
                
                // The handler is null when the caller passed none or it was already removed by an
                // earlier forward; the response is still cached but reaches no one.
                if (originalCallback != null){
                    originalCallback.onNetworkResponseReceived(response);
                    
                    synchronized (_callbackMap){
                        // Removal comes after the forward, so if the handler throws, its entry
                        // stays in the map.
                        _callbackMap.remove(callbackKey);
                    }
                }
            }
        };
    }
    
    
    /**
     * Any exception from the callable becomes a result carrying COMMON_ERROR, and the exception
     * itself is dropped.
     */
    private static NetworkInvocationResult call(Callable<NetworkInvocationResult> nirCallback){
        try {
            return nirCallback.call();
        } catch (Exception exception) {
            return new NetworkInvocationResult(new ErrorState(ErrorState.COMMON_ERROR));
        }
    }
    
    
    
    
    /**
     * On a hit the handler runs synchronously on the calling thread before a default
     * NetworkInvocationResult is returned. The cast holds because cacheValue stores only response
     * objects.
     */
    NetworkInvocationResult getCacheAwareResult(
            Object key, 
            INetworkResponseHandler responseHandler,
            Callable<NetworkInvocationResult> nirCallback
    ){
        CacheEntry entry = getCachedValue(key);
        
        if (entry != null){
            if (responseHandler != null){
                responseHandler.onNetworkResponseReceived((IResponse)entry.value);
            }
            
            return new NetworkInvocationResult();
        }
        
        return call(nirCallback);
    }
    
    
    private float getHitRatio(){
        // Example: 3 hits and 1 miss give 0.75; with no lookups yet it returns 0 rather than
        // dividing by zero.
        return (_hits + _misses == 0 ? 0.0f : (float)_hits/(float)(_hits + _misses));
    }







    
    static NetworkInvocationResult getCacheAwareResult(
        ApiCache cache,
        Object key, 
        INetworkResponseHandler responseHandler,
        Callable<NetworkInvocationResult> nirCallback)
    {
        // With no cache the request always runs directly.
        if (cache != null){
            return cache.getCacheAwareResult(key, responseHandler, nirCallback);
        }
        
        return call(nirCallback);
    }
    
    
    
    
    static INetworkResponseHandler getCachingNetworkResponseHandler(
        ApiCache cache,
        final Object cacheKey, 
        final INetworkResponseHandler originalResponseHandler,
        final int timeout,
        final TimeUnit timeUnit
    ){
        if (cache != null){
            return cache.getCachingNetworkResponseHandler(cacheKey, originalResponseHandler, timeout, timeUnit);
        }
        
        // With no cache the handler is returned unwrapped, so nothing gets stored.
        return originalResponseHandler;
    }
    
}
