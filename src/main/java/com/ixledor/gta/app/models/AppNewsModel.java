/*
 * Holds "what's new" text for three releases (current, last, old), each with its own button text,
 * plus a social promotion string and the HTTP response code of the last fetch. The constructor
 * declares every key with add rather than addPersistent, and each setter writes one key in its own
 * transaction. The getters return whatever was stored, or null if nothing was set. wasSuccessful
 * reads the stored code and counts an unset code as a success.
 */
package com.ixledor.gta.app.models;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

import java.net.HttpURLConnection;

public class AppNewsModel extends Model {
    public static final String MODEL_KEY = "AppNews";
    public static final String CURRENT_VERSION = "currentVersionContent";
    public static final String LAST_VERSION = "lastVersionContent";
    public static final String OLD_VERSION = "oldVersionContent";
    private static final String SOCIAL_PROMOTION = "socialPromotionContent";
    private static final String CURRENT_VERSION_BUTTON_TEXT = "currentVersionButton";
    private static final String LAST_VERSION_BUTTON_TEXT = "lastVersionButton";
    private static final String OLD_VERSION_BUTTON_TEXT = "oldVersionButton";
    private static final String LAST_RESPONSE_CODE = "lastResponseCode";

    /**
     * Package-private, so only code in this package, such as AppModelsProvider, can create the
     * model.
     */
    AppNewsModel(IoHandler ioHandler){
        super(MODEL_KEY, ioHandler);
        add(CURRENT_VERSION_BUTTON_TEXT, String.class);
        add(CURRENT_VERSION, String.class);
        add(LAST_VERSION_BUTTON_TEXT, String.class);
        add(LAST_VERSION, String.class);
        add(OLD_VERSION_BUTTON_TEXT, String.class);
        add(OLD_VERSION, String.class);
        add(SOCIAL_PROMOTION, String.class);
        add(LAST_RESPONSE_CODE, Integer.class);
    }

    /**
     * Set value for current button text
     * @param currentVersionButtonText Contains the text for the button current version
     */
    public void setCurrentVersionButtonText(String currentVersionButtonText){
        // Each setter commits its own transaction, so filling all seven text fields takes seven
        // separate commits.
        beginTransaction().set(CURRENT_VERSION_BUTTON_TEXT, currentVersionButtonText).commit();
    }

    public String getCurrentVersionButtonText(){
        return get(CURRENT_VERSION_BUTTON_TEXT);
    }

    public void setCurrentVersion(String currentVersion){
        beginTransaction().set(CURRENT_VERSION, currentVersion).commit();
    }

    public String getCurrentVersion(){
        return get(CURRENT_VERSION);
    }

    public void setLastVersionButtonText(String lastVersionButtonText){
        beginTransaction().set(LAST_VERSION_BUTTON_TEXT, lastVersionButtonText).commit();
    }

    public String getLastVersionButtonText(){
        return get(LAST_VERSION_BUTTON_TEXT);
    }

    public void setLastVersion(String lastVersion){
        beginTransaction().set(LAST_VERSION, lastVersion).commit();
    }

    public String getLastVersion(){
        return get(LAST_VERSION);
    }

    public void setOldVersionButtonText(String oldVersionButtonText){
        beginTransaction().set(OLD_VERSION_BUTTON_TEXT, oldVersionButtonText).commit();
    }

    public String getOldVersionButtonText(){
        return get(OLD_VERSION_BUTTON_TEXT);
    }

    public void setOldVersion(String oldVersion){
        beginTransaction().set(OLD_VERSION, oldVersion).commit();
    }

    public String getOldVersion(){
        return get(OLD_VERSION);
    }

    public void setSocialPromotion(String socialPromotion){
        beginTransaction().set(SOCIAL_PROMOTION, socialPromotion).commit();
    }

    public String getSocialPromotion(){
        return get(SOCIAL_PROMOTION);
    }

    /**
     * Stores the raw status, for example 200 or 404; no range check is done.
     */
    public void setResponseCode(int responseCode){
        beginTransaction().set(LAST_RESPONSE_CODE, responseCode).commit();
    }

    /**
     * The default of HTTP_OK means this returns true before any code is stored. Only exactly 200
     * counts: with 404 or 204 stored it returns false.
     */
    public boolean wasSuccessful(){
        return get(LAST_RESPONSE_CODE, HttpURLConnection.HTTP_OK) == HttpURLConnection.HTTP_OK;
    }
}
