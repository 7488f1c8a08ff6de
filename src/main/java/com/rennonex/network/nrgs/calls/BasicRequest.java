/*
 * Base of the NRGS requests: it turns a module path and an optional API version into the URL
 * string, defaults the target module to nrgs, and lets subclasses append URL-encoded query
 * parameters. The two exclusion flags start false and change only through the protected setters.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.Request;
import com.rennonex.network.nrgs.types.ApiModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Basic class for implementing requests to NRGS interface.
 */
public abstract class BasicRequest extends Request {
	
	private ApiModule _apiModule;
	private boolean _excludeLanguageCode;
	private boolean _excludeApplicationId;
	
	BasicRequest (final String modulePath, final String apiVersion) {
		this(modulePath, apiVersion, null);
	}
	
	BasicRequest (final String modulePath, final String apiVersion, final String method) {
		this(modulePath, apiVersion, method, null);
	}
	
	BasicRequest (final String modulePath, final String apiVersion, final String method, final String body) {
		// A non-empty version is appended with a dash, so ("changeEmail", "v1") gives
		// "changeEmail-v1"; a null or empty version keeps the path alone.
		super(String.format("%s%s",
			modulePath,
			apiVersion != null && apiVersion.length() > 0 ? String.format("-%s", apiVersion) : ""
		), method, body);
		/* preset default -- can be overruled */
		setApiModule(ApiModule.nrgs);
	}
	
	void setApiModule (final ApiModule module) { _apiModule = module; }
	public ApiModule getApiModule () { return _apiModule; }
	
	public boolean excludesLanguageCode () { return _excludeLanguageCode; }
	protected void setLanguageCodeExclusion (final boolean excludeLanguageCode) { _excludeLanguageCode = excludeLanguageCode; }
	
	public boolean excludesApplicationId () { return _excludeApplicationId; }
	protected void setApplicationIdExclusion (final boolean excludeApplicationId) { _excludeApplicationId = excludeApplicationId; }
	
	/**
	 * Utility method that allows a automation class of this hierarchy to quickly perform the a potentially long
	 * chain of add*UrlParam calls.
	 * For inner materialization logic, see RequestHelper sibling class. */
	protected void addUrlParams (final Object[] keysAndValues) {
		// A null or odd-length array is ignored as a whole and adds no parameters.
		if (keysAndValues != null && (keysAndValues.length % 2 == 0)) {
			String url = getUrlString();
			// Only the first pair uses the separator RequestHelper picks for the current URL;
			// every later pair is joined with "&", so {"a", 1, "b", 2} adds a=1 and then &b=2.
			String sep = RequestHelper.getSeparator(url);
			int i = 0;
			while (i < keysAndValues.length) {
				setUrlString(getUpdatedUrl(url, sep, keysAndValues[i], keysAndValues[i + 1]));
				url = getUrlString();
				sep = "&";
				i += 2;
			}
		}
	}
	
	protected void addUrlParam (final Object key, final Object value) {
		final String url = getUrlString();
		final String sep = RequestHelper.getSeparator(url);
		setUrlString(getUpdatedUrl(url, sep, key, value));
	}
	
	private static String getUpdatedUrl (final String url, final String separator, Object key, Object value) {
		// A null key or value leaves the URL unchanged; otherwise the toString text of each is
		// URL-encoded as UTF-8.
		if (key != null && value != null) {
			try {
				return String.format("%s%s%s=%s",
					url,
					separator,
					URLEncoder.encode(key.toString(), "UTF-8"),
					URLEncoder.encode(value.toString(), "UTF-8")
				);
			} catch (UnsupportedEncodingException uee) {}
		}
		return url;
	}
	
};
