/*
 * Holds the fixed strings used to build requests: API method path fragments, request parameter
 * keys and mail field names. The class cannot be instantiated.
 */
package com.torvanor.iagent.webservice.http;

/**
 * APIConstants holding the API methods names and parameter names
 */
public final class APIConstants {

	// API Methods
	public static final String METHOD_API_HELP_CONTEXTS = "contexts/";
	public static final String METHOD_API_HELP_FAQS = "faqs";
	/**
	 * Differs from METHOD_API_HELP_FAQS only by its trailing slash, as ASKQUESTION does from ASK,
	 * so pick the form whose path shape the request needs.
	 */
	public static final String METHOD_API_HELP_FAQ = "faqs/";
	public static final String METHOD_API_HELP_EVENTS = "events/";
	public static final String METHOD_API_HELP_ASK = "ask";
	public static final String METHOD_API_HELP_ASKQUESTION = "ask/";
	public static final String METHOD_API_HELP_EVALUATE = "evaluate";

	public static final String METHOD_ICHAT = "chats";
	/**
	 * Unlike the other method names, these begin with a slash, so they can be joined onto a
	 * preceding path segment without adding a separator.
	 */
	public static final String METHOD_CHAT_CHANGES = "/changes";
	public static final String METHOD_CHAT_MESSAGES = "/messages";

	// API Parameter Keys
	public static final String FAQS_ORDER = "order";
	public static final String FAQS_CONTEXT = "context";
	public static final String FAQS_SEARCH = "search";
	public static final String FAQS_LIMIT = "limit";
	public static final String ASKQUESTION_TEXT = "text";
	public static final String EVALUATE_TYPE = "type";
	public static final String EVALUATE_COMMENT = "comment";
	public static final String EVALUATE_QUESTION_NUMBER = "questionNumber";
	public static final String EVALUATE_EVALUATION = "evaluation";

	//Mailing constants
	public static final String MAIL_FROM = "from";
	public static final String MAIL_BODY_HTML = "bodyHtml";
	public static final String MAIL_BODY_TEXT = "bodyText";
	public static final String MAIL_SUBJECT = "subject";
	public static final String MAIL_CC = "cc";

	/**
	 * Being private, this constructor keeps the class a holder of static constants only.
	 */
	private APIConstants() {
		// private Constructor
	}

}
