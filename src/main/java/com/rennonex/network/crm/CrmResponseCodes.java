package com.rennonex.network.crm;

/**
 * Negative codes are client-side errors raised without an HTTP response. 200 and above are HTTP
 * statuses, and 10 marks a connection error.
 */
public interface CrmResponseCodes {
	/**
	 * ResponseHelper counts this as a connection or server problem.
	 */
	public static final int CONNECTION_ERROR                 = 10;

	/**
	 * -1001 is shared by three constants, so they cannot be told apart by value or used as
	 * separate case labels in one switch.
	 */
	public static final int ERROR_PROVIDER_NULL             = -1001;

	/** Error code used when the call context that was received for Request handling is null */
	public static final int ERROR_CALLCONTEXT          		= -1003;

	/** Error code used when the send {@link Request} object is null */
	public static final int ERROR_REQUEST_OBJECT_NULL       = -1001;

	/** Error code used when the send {@link Request} object has no service URL specified */
	public static final int ERROR_SERVICEURL_NULL           = -1002;

	/** Error code used when the received object to notify about the request outcome is null */
	public static final int ERROR_HANDLER_OBJECT_NULL       = -1001;

	/** Error code used when the received object could not be deserialized */
	public static final int ERROR_DESERIALIZATION_FAILED    = -1000;

	/** general problem with request */
	public static final int ERROR_UNKNOWN = -2000;

	/** Server error codes */
	public static final int OK                              	= 200;
	public static final int CREATED                         	= 201;
	public static final int ERROR_BAD_REQUEST               	= 400;
	public static final int ERROR_UNAUTHORIZED              	= 401;
	public static final int ERROR_FORBIDDEN                 	= 403;
	public static final int ERROR_NOT_FOUND                 	= 404;
	public static final int ERROR_INTERNAL_SERVER_ERROR     	= 500;
	public static final int ERROR_SERVER_UNAVAILABLE        	= 503;
	public static final int ERROR_UNAVAILABLE_FOR_LEGAL_REASONS	= 451;
}
