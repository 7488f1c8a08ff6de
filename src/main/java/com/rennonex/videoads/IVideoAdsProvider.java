/*
 * Contract for a rewarded video provider: set up, forward resume and pause, check availability,
 * play an ad as a promise of its outcome, and handle consent; AndroidFyberVideoAds implements it.
 */
package com.rennonex.videoads;

import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;

public interface IVideoAdsProvider
{
    // ---------------------------------------------------------------------------------------------
    // classes, enums, interfaces

    public static enum VideoState
    {
        ERROR,
        SKIPPED,
        COMPLETED,
    }

    /**
     * Per-play extras; the FairBid provider reads only bonusId, which ends up in the server id
     * string, and debugTest starts false.
     */
    public static class Data
    {
        public String testGroup;
        public String bonusId;
        public boolean debugTest;

        public Data(String testGroup, String bonusId)
        {
            this.testGroup = testGroup;
            this.bonusId = bonusId;
            this.debugTest = false;
        }
    }


    // ---------------------------------------------------------------------------------------------
    // API


    void setup();

    void onResume();

    void onPause();

    boolean isAdAvailable(VideoBonusType videoBonusType);

    Promise<VideoState> play(VideoBonusType videoBonusType, Data data);

    void askForConsent(Callback<Boolean> handle);

    void setGDPRConsent(boolean value);

    /**
     * AndroidFyberVideoAds returns true.
     */
    boolean shouldClaimBonusOnSocketMessage();
}
