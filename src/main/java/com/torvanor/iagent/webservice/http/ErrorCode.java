package com.torvanor.iagent.webservice.http;

import java.net.HttpURLConnection;

/**
 * Error codes that any method might return when using iHelp, iChat, iMail
 * Those error codes take the http codes we are receiving from connection manager.
 * Besides the codes defined here, HTTP response codes of the URLConnection are passed on as error codes.
 */
public final class ErrorCode {

	public static final int NO_ERROR = 0;                      //no error
	public static final int NETWORK_FAILURE = 1;               //connection unavailable
	public static final int PARSING_ERROR = 2;                 //parsing error
	public static final int INVALID_EMAIL_FORMAT = 3;          //invalid email format in from field
	public static final int EMPTY_BODY = 4;                   //empty body or processed empty body
	public static final int CHAT_INIT_NOT_ACKNOWLEDGED = 5;    //if init chat response is not acknowledged

	private ErrorCode() {
		// Private constructor
	}

	public static String getLoclizedMessage(int errorCode) {
		String errorMsg;
		switch (errorCode) {
			case ErrorCode.NO_ERROR:
				errorMsg = "";
				break;
			case ErrorCode.NETWORK_FAILURE:
				errorMsg = "Network unavailable";
				break;
			case ErrorCode.PARSING_ERROR:
				errorMsg = "Data cannot be parsed";
				break;
			case ErrorCode.INVALID_EMAIL_FORMAT:
				errorMsg = "Invalid email format";
				break;
			case ErrorCode.EMPTY_BODY:
				errorMsg = "Body cannot be empty";
				break;
			case ErrorCode.CHAT_INIT_NOT_ACKNOWLEDGED:
				errorMsg = "Agent has not acknowledged the chat";
				break;
			default:
				switch (errorCode) {
					case HttpURLConnection.HTTP_BAD_REQUEST:
						errorMsg = "Request malFormed";
						break;
					case HttpURLConnection.HTTP_UNAUTHORIZED:
						errorMsg = "Not authorized/invalid apikey";
						break;
					case HttpURLConnection.HTTP_NOT_FOUND:
						errorMsg = "File not found";
						break;
					case HttpURLConnection.HTTP_INTERNAL_ERROR:
						errorMsg = "Server error";
						break;
					default:
						errorMsg = "An error occurred";
						break;
				}
		}
		return errorMsg;
	}
}
