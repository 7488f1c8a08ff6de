/*
 * Reports game and purchase events to the Adjust SDK. The constructor configures the SDK from an
 * ApiConfigModel.AdjustConfig for the production environment, starts it, and passes on the launch
 * intent's data. Each overridden MarketingTracker hook picks an event token from that config, adds
 * revenue where one is given, attaches the id stored by setUserID as the "userid" callback
 * parameter, and tracks the event. Hooks that take a string report only the values listed in their
 * switch. resumeTracker and pauseTracker forward the host's lifecycle to the SDK.
 */
package com.ixledor.gta;

import android.app.Activity;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.ixledor.gta.app.models.ApiConfigModel;

import java.util.HashMap;

public class AndroidAdjustTracker extends MarketingTracker {

    private final ApiConfigModel.AdjustConfig _adjustConfig;
    /**
     * Null until setUserID is called; events tracked before then carry no user id.
     */
    private String _userID;

    AndroidAdjustTracker(Activity activity, ApiConfigModel.AdjustConfig adjustConfig) {
        _adjustConfig = adjustConfig;
        AdjustConfig config = new AdjustConfig(activity.getApplicationContext(), adjustConfig.token, "production");
        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                // Returning true lets the SDK launch the deferred deep link it receives.
                return true;
            }
        });
        config.setLogLevel(LogLevel.ERROR);
        // Every secret part is parsed with Long.valueOf, so a non-numeric or null config value
        // throws here, before the SDK is started.
        config.setAppSecret(Long.valueOf(adjustConfig.secretId), Long.valueOf(adjustConfig.info1), Long.valueOf(adjustConfig.info2),
                Long.valueOf(adjustConfig.info3), Long.valueOf(adjustConfig.info4));
        // Runs before Adjust.onCreate, so any subclass override finishes before the SDK starts;
        // here it does nothing.
        initDeviceId(activity);
        Adjust.onCreate(config);
        // Passes the URI that launched the activity, so that a deep link used to open the app is
        // reported to the SDK.
        Adjust.appWillOpenUrl(activity.getIntent().getData(), activity.getApplicationContext());
    }

    protected void initDeviceId(Activity activity) {
    }

    @Override
    protected void purchase(String revenue, String currency, String orderId) throws NumberFormatException {
        AdjustEvent adjustPurchase = new AdjustEvent(_adjustConfig.eventPurchase);
        adjustPurchase.setRevenue(Double.valueOf(revenue), currency);
        setCallbackUserID(adjustPurchase);
        Adjust.trackEvent(adjustPurchase);
    }

    @Override
    protected void firstPurchase(String revenue, String currency) {
        AdjustEvent adjustPurchase = new AdjustEvent(_adjustConfig.eventFirstPurchase);
        adjustPurchase.setRevenue(Double.valueOf(revenue), currency);
        setCallbackUserID(adjustPurchase);
        Adjust.trackEvent(adjustPurchase);
    }

    @Override
    protected void secondPurchase(String revenue, String currency) {
        AdjustEvent adjustPurchase = new AdjustEvent(_adjustConfig.eventSecondPurchase);
        adjustPurchase.setRevenue(Double.valueOf(revenue), currency);
        setCallbackUserID(adjustPurchase);
        Adjust.trackEvent(adjustPurchase);
    }

    @Override
    protected void thirdPurchase(String revenue, String currency) {
        AdjustEvent adjustPurchase = new AdjustEvent(_adjustConfig.eventThirdPurchase);
        adjustPurchase.setRevenue(Double.valueOf(revenue), currency);
        setCallbackUserID(adjustPurchase);
        Adjust.trackEvent(adjustPurchase);
    }

    @Override
    protected void largePurchase(String revenue, String currency) {
        AdjustEvent adjustPurchase = new AdjustEvent(_adjustConfig.eventLargePurchase);
        adjustPurchase.setRevenue(Double.valueOf(revenue), currency);
        setCallbackUserID(adjustPurchase);
        Adjust.trackEvent(adjustPurchase);
    }

    @Override
    protected void fullRegisterSuccess() {
        AdjustEvent adjustRegister = new AdjustEvent(_adjustConfig.eventFullRegistration);
        setCallbackUserID(adjustRegister);
        Adjust.trackEvent(adjustRegister);
    }

    @Override
    protected void gameDownloaded(String gameId) {
    }

    @Override
    protected void gameStarted(String gameId) {
    }

    @Override
    protected void dailyBonus(String bonusDay) {

        switch (bonusDay) {
            case "1":
                AdjustEvent dailyBonusDay1 = new AdjustEvent(_adjustConfig.eventBonusDailyDay1);
                setCallbackUserID(dailyBonusDay1);
                Adjust.trackEvent(dailyBonusDay1);
                break;
            case "2":
                AdjustEvent dailyBonusDay2 = new AdjustEvent(_adjustConfig.eventBonusDailyDay2);
                setCallbackUserID(dailyBonusDay2);
                Adjust.trackEvent(dailyBonusDay2);
                break;
            case "3":
                AdjustEvent dailyBonusDay3 = new AdjustEvent(_adjustConfig.eventBonusDailyDay3);
                setCallbackUserID(dailyBonusDay3);
                Adjust.trackEvent(dailyBonusDay3);
                break;
            case "4":
                AdjustEvent dailyBonusDay4 = new AdjustEvent(_adjustConfig.eventBonusDailyDay4);
                setCallbackUserID(dailyBonusDay4);
                Adjust.trackEvent(dailyBonusDay4);
                break;
            case "5":
                AdjustEvent dailyBonusDay5 = new AdjustEvent(_adjustConfig.eventBonusDailyDay5);
                setCallbackUserID(dailyBonusDay5);
                Adjust.trackEvent(dailyBonusDay5);
                break;
        }
    }

    @Override
    protected void level(String level) {

        switch (level) {
            case "2":
                AdjustEvent level2 = new AdjustEvent(_adjustConfig.eventLevel2);
                setCallbackUserID(level2);
                Adjust.trackEvent(level2);
                break;
            case "10":
                AdjustEvent level10 = new AdjustEvent(_adjustConfig.eventLevel10);
                setCallbackUserID(level10);
                Adjust.trackEvent(level10);
                break;
            case "15":
                AdjustEvent level15 = new AdjustEvent(_adjustConfig.eventLevel15);
                setCallbackUserID(level15);
                Adjust.trackEvent(level15);
                break;
            case "40":
                AdjustEvent level40 = new AdjustEvent(_adjustConfig.eventLevel40);
                setCallbackUserID(level40);
                Adjust.trackEvent(level40);
                break;
            case "60":
                AdjustEvent level60 = new AdjustEvent(_adjustConfig.eventLevel60);
                setCallbackUserID(level60);
                Adjust.trackEvent(level60);
                break;
            case "90":
                AdjustEvent level90 = new AdjustEvent(_adjustConfig.eventLevel90);
                setCallbackUserID(level90);
                Adjust.trackEvent(level90);
                break;
        }
    }

    @Override
    protected void setUserID(String userID) {
        _userID = userID;
    }

    @Override
    public void updateUserProperties(HashMap<String, String> userProperties) {
    }

    @Override
    public void updateDeviceProperties(HashMap<String, String> deviceProperties) {
    }


    @Override
    protected void vipLevelUp(String level) {

        switch (level) {

            case "SILVER":
                AdjustEvent silver = new AdjustEvent(_adjustConfig.eventVipSilver);
                setCallbackUserID(silver);
                Adjust.trackEvent(silver);
                break;
            case "GOLD":
                AdjustEvent gold = new AdjustEvent(_adjustConfig.eventVipGold);
                setCallbackUserID(gold);
                Adjust.trackEvent(gold);
                break;
            case "PLATINUM":
                AdjustEvent platinum = new AdjustEvent(_adjustConfig.eventVipPlatinum);
                setCallbackUserID(platinum);
                Adjust.trackEvent(platinum);
                break;
            case "RUBY":
                AdjustEvent ruby = new AdjustEvent(_adjustConfig.eventVipRuby);
                setCallbackUserID(ruby);
                Adjust.trackEvent(ruby);
                break;
            case "DIAMOND":
                AdjustEvent diamond = new AdjustEvent(_adjustConfig.eventVipDiamond);
                setCallbackUserID(diamond);
                Adjust.trackEvent(diamond);
                break;
            case "BLACK":
                AdjustEvent black = new AdjustEvent(_adjustConfig.eventVipBlack);
                setCallbackUserID(black);
                Adjust.trackEvent(black);
                break;
            case "BRONZE":
                AdjustEvent bronze = new AdjustEvent(_adjustConfig.eventVipBronze);
                setCallbackUserID(bronze);
                Adjust.trackEvent(bronze);
                break;
        }
    }

    @Override
    public void resumeTracker() {
        Adjust.onResume();
    }

    @Override
    public void pauseTracker() {
        Adjust.onPause();
    }

    private void setCallbackUserID(AdjustEvent adjustEvent) {
        // Reads the field once, so the null check and the added value use the same id.
        String userID = _userID;
        if (userID != null) {
            adjustEvent.addCallbackParameter("userid", userID);
        }
    }
}
