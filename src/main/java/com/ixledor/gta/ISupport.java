package com.ixledor.gta;

public interface ISupport {
    /**
     * These are field labels for the data attached to a support request.
     */
    public static final String APP_IDENTIFIER = "App Identifier";
    public static final String APP_NAME = "App Name";
    public static final String APP_VERSION = "App Version";
    public static final String OS = "OS";
    public static final String OS_VERSION = "OS Version";
    public static final String DEVICE_MODEL = "Device Model";
    public static final String USER_ID = "User Id";
    public static final String USERNAME = "Username";
    public static final String COUNTRY_CODE = "Country Code";
    public static final String LANGUAGE_CODE = "Language Code";
    public static final String EMAIL = "Email";

    /**
     * These are the chat thresholds for purchases and logins. They carry no unit or comparison
     * here, so check their callers before changing them.
     */
    public static final int CHAT_PURCHASE_THRESHOLD = 2;
    public static final int CHAT_LOGIN_THRESHOLD = 4;

    /**
     * Launches the customer support UI with the provided ticket data.
     */
    void sendFeedback(SupportData data);

    /**
     * Starts the chat UI for the given ticket number.
     */
    void showConversations(String digitalTicketNumber);

    /**
     * Shows the help UI.
     */
    void getHelp();
}
