package com.torvanor.iagent.webservice.http;

/**
 * HttpConstants holds HTTP request header parameter key values.
 */
public final class HttpConstants {
	//Generel
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String JSON_ENCODED = "application/json";
	public static final String ACCEPT = "Accept";
	public static final String URL_ENCODED = "application/x-www-form-urlencoded";
	public static final String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
	public static final String MULTI_PART = "multipart/form-data";

	public static final String GZIP = "gzip";

	//HTTP methods POST or GET
	public static final String POST = "POST";
	public static final String GET = "GET";

	//ICHAT Specific
	public static final String CHAT_TOKEN = "X-torvanor-iAGENT-chat-token";

	private HttpConstants() {
		//Private Constructor
	}

}
