package com.rennonex.network.mobilecore;

/**
 * Interface fields are implicitly public static final, so each of these is a compile-time
 * constant.
 */
public interface MobileCoreResponseCodes {

	/**
	 * default response code, if request was executed and status code was 200 (OK)
	 */
	int OK = 200;

	/**
	 * default response code, if request was executed and status code was 201 (Resource created)
	 */
	int CREATED = 201;

	/**
	 * default response code, if status code was 400 (Bad Request)
	 */
	int ERROR_BAD_REQUEST = 400;

	/**
	 * default response code, if status code was 401 (Unauthorized)
	 */
	int ERROR_UNAUTHORIZED = 401;

	/**
	 * default response code, if status code was 403 (Forbidden)
	 */
	int ERROR_FORBIDDEN = 403;

	/**
	 * default response code, if status code was 404 (Not Found)
	 */
	int ERROR_NOT_FOUND = 404;

	/**
	 * default response code, if status code was 500 (Internal Server Error)
	 */
	int ERROR_INTERNAL_SERVER_ERROR = 500;

	/**
	 * default response code, if status code was 503 (Service unavailable)
	 */
	int ERROR_SERVER_UNAVAILABLE = 503;

	/**
	 * response code for "unavailable for legal reasons"
	 */
	int ERROR_UNAVAILABLE_FOR_LEGAL_REASONS = 503;

	/**
	 * Negative codes are outside the HTTP status range, so they never coincide with a real status
	 * code.
	 */
	int ERROR_UNKNOWN = -2000;
	
	int ERROR_PROVIDER_NULL = -1001;
	
	/**
	 * Alias of ERROR_PROVIDER_NULL; the three cases share -1001 and cannot be told apart by code.
	 */
	int ERROR_HANDLER_OBJECT_NULL = ERROR_PROVIDER_NULL;

	int ERROR_REQUEST_OBJECT_NULL = ERROR_PROVIDER_NULL;
	
	int ERROR_SERVICEURL_NULL = -1002;
	
	int ERROR_CALLCONTEXT = -1003;
	
	/**
	 * this code is used by mobile core to indicate a connection problem
	 */
	int CONNECTION_ERROR = 10;
	
	/**
	 * ResponseHelper substitutes this when the error state code is 2.
	 */
	int ERROR_DESERIALIZATION_FAILED = -1000;
}
