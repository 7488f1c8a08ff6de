package com.rennonex.app.core.network;

/**
 * Receives url request errors for tracking.
 */

public class UrlRequesterTracker {

	/**
	 * Does nothing here; subclasses override it to record request errors.
	 */
	protected void trackError(String errorMessage, String service, String url){

	}
}
