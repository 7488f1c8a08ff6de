/*
 * Classifies a response code: true only for CONNECTION_ERROR, 500 and 503; any other code,
 * including other 5xx codes, gives false.
 */
package com.rennonex.network.crm;

public class ResponseHelper {
	public static boolean isConnectionOrServerProblem(int responseCode) {
		switch (responseCode) {
			case CrmResponseCodes.CONNECTION_ERROR:
			case CrmResponseCodes.ERROR_INTERNAL_SERVER_ERROR:
			case CrmResponseCodes.ERROR_SERVER_UNAVAILABLE:
				return true;
			default:
				return false;
		}
	}
}
