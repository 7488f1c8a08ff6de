/*
 * Sends Request objects over OkHttp, either queued with a cancel handle or blocking, and returns
 * the code, headers and body as strings. Both paths build the call in createRequest, then read the
 * code, headers and body through the optional listener hooks in that order, close the response,
 * log if enabled and finally report to the callback or builder. Connection failures are reported
 * as NetworkCallContext.CONNECTION_ERROR and forwarded to the optional tracker. An optional
 * per-host cookie store lives in memory and is shared by all calls of one instance.
 */
package com.rennonex.app.core.network;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.rennonex.app.core.TLSSocketFactory;
import com.rennonex.app.core.type.HashtableHelper;
import com.rennonex.app.core.util.ICancelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUrlRequester extends UrlRequesterBase
{
	private OkHttpClient _client;
	
	public AndroidUrlRequester(boolean logEnabled)
	{
		this(logEnabled, 20000);
	}
	
	public AndroidUrlRequester(boolean logEnabled, int connectionTimeout)
	{
		this(logEnabled, connectionTimeout, false);
	}
	
	public AndroidUrlRequester(boolean logEnabled, int connectionTimeout, boolean enableCookies)
	{
		this(logEnabled, connectionTimeout, enableCookies, null);
	}
	
	public AndroidUrlRequester(boolean logEnabled, int connectionTimeout, boolean enableCookies, UrlRequesterTracker requesterTracker)
	{
		super(logEnabled, requesterTracker);

		// The one timeout value is used for connect, read and write alike.
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().
			connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS).
			readTimeout(connectionTimeout, TimeUnit.MILLISECONDS).
			writeTimeout(connectionTimeout, TimeUnit.MILLISECONDS);
		
		if(enableCookies)
		{
			// In-memory jar keyed first by host and then by cookie name, so a newer cookie of the
			// same name replaces the older one, and nothing outlives this requester instance.
			clientBuilder.cookieJar(new CookieJar()
			{
				private final HashMap<String, HashMap<String,Cookie>> _cookieStore = new HashMap<String, HashMap<String,Cookie>>();

				@Override
				public void saveFromResponse(HttpUrl url, List<Cookie> cookies)
				{
					// Synchronized because queued calls reach the jar from OkHttp's worker
					// threads.
					synchronized (_cookieStore)
					{
						if (!cookies.isEmpty())
						{
							String host = url.host();
							HashMap<String, Cookie> storedCookies = _cookieStore.get(host);
							if (storedCookies == null)
							{
								storedCookies = new HashMap<String, Cookie>();
								_cookieStore.put(host, storedCookies);
							}
							
							long currentTime = System.currentTimeMillis();
							
							for (Cookie cookie : cookies)
							{
								if (cookie != null)
								{
									// A cookie that has already expired when it is saved deletes
									// the stored cookie of that name, which is how a server clears
									// one.
									if ((cookie.expiresAt() < currentTime))
									{
										storedCookies.remove(cookie.name());
									}
									else
									{
										storedCookies.put(cookie.name(), cookie);
									}
								}	
							}
						}
					}
				}

				@Override
				public List<Cookie> loadForRequest(HttpUrl url)
				{
					synchronized (_cookieStore)
					{
						// Lookup is by exact host, so cookies received from a parent domain's host
						// are not found for a subdomain request.
						String host = url.host();
						List<Cookie> returnedCookies = new ArrayList<Cookie>();
						HashMap<String, Cookie> storedCookies = _cookieStore.get(host);
						if (storedCookies != null)
						{
							long currentTime = System.currentTimeMillis();
							
							// Expired entries are pruned through iterator.remove, which avoids a
							// ConcurrentModificationException, and the remaining entries are
							// filtered by Cookie.matches.
							for (Iterator<Cookie> iterator = storedCookies.values().iterator(); iterator.hasNext();)
							{
								Cookie cookie = iterator.next();
								if (cookie != null)
								{
									if ((cookie.expiresAt() < currentTime))
									{
										iterator.remove();
									}
									else if (cookie.matches(url))
									{
										returnedCookies.add(cookie);
									}
								}	
							}
						}
						return returnedCookies;
					}
				}
			});
		}

		_client = TLSSocketFactory.setCustomTLSSocketFactory (clientBuilder).build();

		this._urlRequesterTracker = requesterTracker;
	}
	
	@Override
	public ICancelable request(Request request, IUrlRequesterCallback callback)
    {
        return performAsyncCall(_client.newCall(createRequest(request)), callback);
    }

	@Override
	public IResponse requestSynchronous(Request request, ResponseBuilder builder)
	{
		return performSyncCall(_client.newCall(createRequest(request)), builder);
	}

	@Override
	public boolean checkForExistingRemoteTarget(Request request)
	{
		// Passes no builder and looks only at the code, so only an exact 200 counts as existing,
		// while a 204 or a connection error gives false.
		IResponse res =  requestSynchronous(request, null);
		return res !=  null && res.getResponseCode() == NetworkCallContext.HTTP_OK;
	}

	private ICancelable performAsyncCall(final okhttp3.Call call, final IUrlRequesterCallback urlRequesterCallback)
	{
	    FirebasePerfOkHttpClient.enqueue(call, new okhttp3.Callback()
		{
			@Override
			public void onFailure(okhttp3.Call call, IOException e)
			{
				// A cancelled call ends silently, with no error tracking, log entry or callback.
				if (!call.isCanceled())
				{
					applyErrorTracking(call, e);
							
					if (_logEnabled)
					{
						String url = (call.request() != null && call.request().url() != null ? call.request().url().toString() : null);
						logResponse(NetworkCallContext.CONNECTION_ERROR, null, e.getMessage(), 0, url);
					}

					if (urlRequesterCallback != null)
					{
						// The callback receives code 10 with null content and headers.
						urlRequesterCallback.urlRequestCompleted(null, null, NetworkCallContext.CONNECTION_ERROR);
				    }
				}
			}

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException
            {
                // Code, headers and body are each read and passed through their listener hook
                // before close; the body string consumes the stream, so it must be read before
                // response.close().
                int code = getCode(response);

                Hashtable headers = getHeaders(response);

                String body = getBody(response);

                try
                {
                    response.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (_logEnabled)
                {
                    String url = (call.request() != null && call.request().url() != null ? call.request().url().toString() : null);
                    logResponse(code, headers, body, response.receivedResponseAtMillis() - response.sentRequestAtMillis(), url);
                }

                if (urlRequesterCallback != null)
                {
                    urlRequesterCallback.urlRequestCompleted(body, headers, code);
                }
            }
        });

	    return new ICancelable()
		{
			@Override
			public void cancel()
			{
				call.cancel();
			}
		};
	}

	private IResponse performSyncCall(final okhttp3.Call call, ResponseBuilder builder)
	{
		Response response = null;
		try
		{
            // Blocks the calling thread until a response arrives or a timeout or I/O error fails
            // the call.
            response = FirebasePerfOkHttpClient.execute(call);
		}
		catch (IOException e)
		{
			e.printStackTrace();

			applyErrorTracking(call, e);
		}

		// With no response after an IOException, the code becomes CONNECTION_ERROR, headers and
		// body are null and the logged duration is 0.
		int code = (response != null ? getCode(response) : NetworkCallContext.CONNECTION_ERROR);

		Hashtable headers = (response != null ? getHeaders(response) : null);

		String body = (response != null ? getBody(response) : null);

		if (response != null)
		{
			try
			{
				response.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		if (_logEnabled)
		{
			String url = (call.request() != null && call.request().url() != null ? call.request().url().toString() : null);
			logResponse(code, headers, body, (response != null ? response.receivedResponseAtMillis() - response.sentRequestAtMillis() : 0), url);
		}

		return createSynchronousResponse(builder, body, headers, code);
	}
	
    private okhttp3.Request createRequest(Request request)
    {
        if(_listener != null)
        {
        	// The listener may substitute the whole request, and logging runs afterwards, so the
        	// log shows the substituted request.
        	request = _listener.onRequest(request);
        }
        
        if(_logEnabled)
        {
            logRequest(request);
        }

        okhttp3.Request.Builder okBuilder = new okhttp3.Request.Builder().url(request.getUrlString());
        
        Vector header = request.getHeaderProperties();
        
        MediaType type = null;
        if(header != null)
        {
            // Headers are a flat list of alternating names and values, so index i is a name and i
            // + 1 is its value.
            for(int i = 0; i < header.size(); i += 2)
            {
	            String headerName = (String)header.get(i);
	            String headerValue = (String)header.get(i + 1);
	            
	            if("Content-Type".equals(headerName))
	            {
	                // A Content-Type header also sets the body's media type; without one, the body
	                // is sent with no type.
	                type = MediaType.parse(headerValue);
	            }
            	okBuilder.addHeader(headerName, headerValue);
           }
        }
        
        String body = request.getBody();
        RequestBody requestBody = (body != null ? RequestBody.create(type, body) : null);
        // OkHttp's method() rejects a body on GET and HEAD and requires one for POST and PUT, so
        // the body must suit the method or building the request throws.
        okBuilder.method(request.getMethod(), requestBody);
        
        return okBuilder.build();
    }
    
	private int getCode(Response response)
	{
		int code = response.code();
		if (_listener != null)
		{
			// The listener can rewrite the code, and callbacks, logs and
			// checkForExistingRemoteTarget all see the rewritten value.
			code = _listener.onResponseCodeReceived(code);
		}
		return code;
	}
	
	private Hashtable getHeaders(Response response)
	{
		Headers header = response.headers();

		Hashtable headers = null;
		if (header != null)
		{
			headers = HashtableHelper.extractHT(header.toMultimap());
			
			if(_listener != null)
	        {
				headers = _listener.onResponseHeaderReceived(headers);
	        }
		}
		return headers;
	}
	
	private String getBody(Response response)
	{
		ResponseBody responseBody = response.body();
		
		String body = null;
		if (responseBody != null)
		{
			try
			{
				// Reads the whole body into memory; if that throws, body stays null, the listener
				// is skipped and the body is still closed.
				body = responseBody.string();

				if(_listener != null)
		        {
		        	body = _listener.onResponseContentReceived(body);
		        }
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			responseBody.close();
		}
		return body;
	}

	private void applyErrorTracking(Call call, Exception e)
	{
		if (_urlRequesterTracker != null)
		{
			okhttp3.Request okRequest = call.request();
			// Reports the host as the API name and the URL path as the query name; a null
			// exception gives an empty message.
			HttpUrl requestUrl = ( okRequest != null ? okRequest.url() : null );
			String api = ( (requestUrl != null) ? requestUrl.host() : null );
			String queryName = ( (requestUrl != null) ? requestUrl.url().getPath() : null );

			_urlRequesterTracker.trackError(api, queryName, e != null ? e.getMessage() : "");
		}
	}

	@Override
	protected void logPrettyJson(String message)
	{
		if(message != null && message.length() > 0)
		{
			try
			{
				JSONObject jObject = new JSONObject(message);
				// Re-indents a JSON object with 4 spaces; anything that does not parse as an
				// object, a JSON array included, is logged unchanged.
				message = jObject.toString(4);
			}
			catch (JSONException e)
			{
			}

			// Output is cut to _logLimit characters, so with a limit of 100 a 250-character
			// message logs only its first 100.
			logString(message.length() > _logLimit ? message.substring(0, _logLimit) : message);
		}
	}
}
