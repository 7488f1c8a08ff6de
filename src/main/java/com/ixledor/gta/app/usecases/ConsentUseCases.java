/*
 * Builds asynchronous steps (Promise and Func objects) that read and write the user's consent
 * state for general terms, the data privacy policy and marketing profiling, plus the newsletter
 * setting, through Nrgs. It also fetches bonus data through MobileCore and HTML policy texts. Each
 * network step resolves with its typed response only when the response has the expected class and
 * code 200, and rejects otherwise. Getter tasks chain a get call with a save step that copies the
 * result into UserModel, while update chains set, re-read and save. Static checks on ConsentData
 * decide which GDPR options to offer and whether a marketing-profiling reminder is due, by
 * comparing startup, purchase, challenge and leaderboard counts with AppConfigModel thresholds.
 */
package com.ixledor.gta.app.usecases;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixledor.gta.IUserConsentService;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.Challenge;
import com.ixledor.gta.app.models.ChallengesModel;
import com.ixledor.gta.app.models.ConsentReminderModel;
import com.ixledor.gta.app.models.RacesModel;
import com.ixledor.gta.app.models.UserSettingsModel;
import com.ixledor.gta.app.models.helpers.GdprOptions;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.user.models.ConsentData;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.network.mobilecore.MobileCore;
import com.rennonex.network.mobilecore.calls.BonusPreviewGetResponse;
import com.rennonex.network.mobilecore.calls.ConsentBonusGetResponse;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.BasicHtmlResponse;
import com.rennonex.network.nrgs.calls.ConsentGetResponse;
import com.rennonex.network.nrgs.calls.ConsentSetResponse;
import com.rennonex.network.nrgs.calls.MarketingSettingsGetResponse;
import com.rennonex.network.nrgs.calls.MarketingSettingsSetResponse;
import com.rennonex.network.nrgs.types.ConsentType;

import java.util.List;

/**
 * Holds only static factories with no fields, so each returned step keeps its inputs in captured
 * final parameters rather than shared state.
 */
public class ConsentUseCases {
    @NonNull
    public static Promise<BonusPreviewGetResponse> getBonusPreviewCall(@NonNull final MobileCore mobileCore, final int userLevel, final String bonusType) {
        // The value passed in from the previous task is ignored; the request uses only the
        // captured userLevel and bonusType.
        return new Promise<BonusPreviewGetResponse>() {
            @Override
            public void call(@Nullable Object valueFromPreviousTask) {
                mobileCore.bonusPreviewGet(userLevel, bonusType, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        // Stays null when the response is some other IResponse class, so reject
                        // then gets the raw response with no message.
                        String messageForNoHandler = null;
                        if(response instanceof BonusPreviewGetResponse) {
                            // Only code 200 resolves. A BonusPreviewGetResponse with code 500, for
                            // example, falls through and rejects with its own getMessage() text.
                            if (response.getResponseCode() == 200) {
                                BonusPreviewGetResponse resolvingRes = (BonusPreviewGetResponse) response;
                                resolve(resolvingRes);
                                // Returning here keeps the reject below from also running after
                                // the promise has resolved.
                                return;
                            }

                            messageForNoHandler = ((BonusPreviewGetResponse) response).getMessage();
                        }

                        reject(response, messageForNoHandler);
                    }
                }, null);
            }
        };
    }

    @NonNull
    public static Promise<ConsentBonusGetResponse> getConsentBonusCall(@NonNull final MobileCore mobileCore, final int userLevel) {
        // Uses the same resolve/reject rule as getBonusPreviewCall, but with
        // ConsentBonusGetResponse and userLevel as the only request input.
        return new Promise<ConsentBonusGetResponse>() {
            @Override
            public void call(@Nullable Object valueFromPreviousTask) {
                mobileCore.consentBonusGet(userLevel, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        String messageForNoHandler = null;
                        if(response instanceof ConsentBonusGetResponse) {
                            if (response.getResponseCode() == 200) {
                                ConsentBonusGetResponse resolvingRes = (ConsentBonusGetResponse) response;
                                resolve(resolvingRes);
                                return;
                            }

                            messageForNoHandler = ((ConsentBonusGetResponse) response).getMessage();
                        }

                        reject(response, messageForNoHandler);
                    }
                }, null);
            }
        };
    }

    @NonNull
    private static Promise<MarketingSettingsGetResponse> getMarketingSettingsGetCall(@NonNull final Nrgs nrgs) {
        // Uses the same 200-or-reject rule. The resolved response is what
        // getMarketingSettingsSaveCall receives when the two are chained.
        return new Promise<MarketingSettingsGetResponse>() {
            @Override
            public void call(@Nullable Object valueFromPreviousTask) {
                nrgs.marketingSettingsGet(new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        String messageForNoHandler = null;
                        if(response instanceof MarketingSettingsGetResponse) {
                            if (response.getResponseCode() == 200) {
                                MarketingSettingsGetResponse resolvingRes = (MarketingSettingsGetResponse) response;
                                resolve(resolvingRes);
                                return;
                            }

                            messageForNoHandler = ((MarketingSettingsGetResponse) response).getMessage();
                        }

                        reject(response, messageForNoHandler);
                    }
                }, null);
            }
        };
    }

    @NonNull
    private static Promise<MarketingSettingsSetResponse> getMarketingSettingsSetCall(@NonNull final Nrgs nrgs, final boolean newsletter) {
        // Sends the newsletter flag captured when the step was built; any value from a previous
        // task is ignored.
        return new Promise<MarketingSettingsSetResponse>() {
            @Override
            public void call(@Nullable Object valueFromPreviousTask) {
                nrgs.marketingSettingsSet(newsletter, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        String messageForNoHandler = null;
                        if(response instanceof MarketingSettingsSetResponse) {
                            if (response.getResponseCode() == 200) {
                                MarketingSettingsSetResponse resolvingRes = (MarketingSettingsSetResponse) response;
                                resolve(resolvingRes);
                                return;
                            }

                            messageForNoHandler = ((MarketingSettingsSetResponse) response).getMessage();
                        }

                        reject(response, messageForNoHandler);
                    }
                }, null);
            }
        };
    }

    /**
     * Copies the fetched newsletter flag into UserModel. A null input leaves the model unchanged
     * but still resolves, so the chain does not stall.
     */
    @NonNull
    private static Func<MarketingSettingsGetResponse, Object> getMarketingSettingsSaveCall(@NonNull final UserModel userModel) {
        return new Func<MarketingSettingsGetResponse, Object>() {
            @Override
            public void call(MarketingSettingsGetResponse valueFromPreviousTask) {
                if(valueFromPreviousTask != null) {
                    userModel.setIsReceivingNewsletter(valueFromPreviousTask.newsletter);
                }

                // Resolves with null, so a following step gets null rather than the settings
                // response.
                resolve(null);
            }
        };
    }

    @NonNull
    public static Promise<ConsentGetResponse> getConsentGetCall(@NonNull final Nrgs nrgs, final ConsentType type) {
        // Used both by getConsentGetterTask and by getConsentUpdateChain, where it re-reads
        // consent right after a set call.
        return new Promise<ConsentGetResponse>() {
            @Override
            public void call(@Nullable Object valueFromPreviousTask) {
                nrgs.consentGet(type, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        String messageForNoHandler = null;
                        if(response instanceof ConsentGetResponse) {
                            if (response.getResponseCode() == 200) {
                                ConsentGetResponse resolvingRes = (ConsentGetResponse) response;
                                resolve(resolvingRes);
                                return;
                            }

                            messageForNoHandler = ((ConsentGetResponse) response).getMessage();
                        }

                        reject(response, messageForNoHandler);
                    }
                }, null);
            }
        };
    }

    @NonNull
    private static Promise<ConsentSetResponse> getConsentSetCall(@NonNull final Nrgs nrgs, final ConsentType type,
                                                                 final boolean isAccepted) {
        // Same 200-or-reject rule. The accepted flag and consent type are fixed when the step is
        // built.
        return new Promise<ConsentSetResponse>() {
            @Override
            public void call(@Nullable Object valueFromPreviousTask) {
                nrgs.consentSet(type, isAccepted, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        String messageForNoHandler = null;
                        if(response instanceof ConsentSetResponse) {
                            if (response.getResponseCode() == 200) {
                                ConsentSetResponse resolvingRes = (ConsentSetResponse) response;
                                resolve(resolvingRes);
                                return;
                            }

                            messageForNoHandler = ((ConsentSetResponse) response).getMessage();
                        }

                        reject(response, messageForNoHandler);
                    }
                }, null);
            }
        };
    }

    @NonNull
    private static Func<ConsentGetResponse, Object> getConsentSaveCall(@NonNull final UserModel userModel, final ConsentType type) {
        return new Func<ConsentGetResponse, Object>() {
            @Override
            public void call(ConsentGetResponse valueFromPreviousTask) {
                if(valueFromPreviousTask != null) {
                    // Copies the six response fields into ConsentData in constructor order: latest
                    // accepted, latest version, last-known accepted, last-known version,
                    // last-known date, first acceptance.
                    ConsentData consentData = new ConsentData(valueFromPreviousTask.hasLatestConsentAccepted,
                            valueFromPreviousTask.latestConsentVersion,
                            valueFromPreviousTask.hasLastKnownConsentAccepted,
                            valueFromPreviousTask.lastKnownConsentVersion,
                            valueFromPreviousTask.lastKnownConsentDate,
                            valueFromPreviousTask.isFirstAcceptance);
                    // Each of the three handled types has its own slot in UserModel; a type
                    // outside these cases builds the data but stores nothing.
                    switch (type) {
                        case DataPrivacyPolicy:
                            userModel.setDPPConsentData(consentData);
                            break;
                        case MarketingProfiling:
                            userModel.setMPConsentData(consentData);
                            break;
                        case GeneralTerms:
                            userModel.setGTCConsentData(consentData);
                            break;
                    }
                }

                // Resolves even when nothing was saved, so a missing response does not reject the
                // chain.
                resolve(null);
            }
        };
    }

    /**
     * Shared by the three HTML content promises so they keep one copy of the 200-or-reject rule.
     * The promise passed in is the one the handler settles.
     */
    @NonNull
    private static INetworkResponseHandler getHtmlResponseHandler(@NonNull final Promise<BasicHtmlResponse> promise) {
        return new INetworkResponseHandler(){
            @Override
            public void onNetworkResponseReceived(IResponse response) {
                String messageForNoHandler = null;
                if(response instanceof BasicHtmlResponse) {
                    if (response.getResponseCode() == 200) {
                        BasicHtmlResponse resolvingRes = (BasicHtmlResponse) response;
                        promise.resolve(resolvingRes);
                        return;
                    }

                    messageForNoHandler = ((BasicHtmlResponse) response).getMessage();
                }

                promise.reject(response, messageForNoHandler);
            }
        };
    }

    @NonNull
    public static Promise<BasicHtmlResponse> getGTCContentPromise(@NonNull final Nrgs nrgs) {
        return new Promise<BasicHtmlResponse>() {
            @Override
            public void call(@Nullable Object valueFromPreviousTask) {
                // Here this is the anonymous Promise itself, so the handler resolves or rejects
                // this promise when the terms HTML arrives.
                nrgs.gtc(getHtmlResponseHandler(this), null);
            }
        };
    }

    @NonNull
    public static Promise<BasicHtmlResponse> getDPPContentPromise(@NonNull final Nrgs nrgs) {
        return new Promise<BasicHtmlResponse>() {
            @Override
            public void call(@Nullable Object valueFromPreviousTask) {
                // Same pattern as getGTCContentPromise, fetching the privacy policy HTML.
                nrgs.dpp(getHtmlResponseHandler(this), null);
            }
        };
    }

    @NonNull
    public static Promise<BasicHtmlResponse> getMPContentCall(@NonNull final Nrgs nrgs) {
        return new Promise<BasicHtmlResponse>() {
            @Override
            public void call(@Nullable Object valueFromPreviousTask) {
                // Same pattern, fetching the marketing-profiling HTML.
                nrgs.mp(getHtmlResponseHandler(this), null);
            }
        };
    }

    @NonNull
    public static Func<Object, Object[]> getGTCAndDPPGetterTask(@NonNull Nrgs nrgs, @NonNull UserModel userModel) {
        // Combines the general-terms and privacy-policy getter tasks with Promise.submit; each
        // writes its own ConsentData slot in UserModel.
        return Promise.submit(getGTCGetterTask(nrgs, userModel), getDPPGetterTask(nrgs, userModel));
    }

    @NonNull
    public static Func<Object, ConsentSetResponse> getGTCAndDPPSetterChain(@NonNull Nrgs nrgs, boolean isAccepted) {
        // The general-terms step is built with accepted fixed to true (see getGTCSetterChain);
        // only the privacy-policy step receives isAccepted.
        return getGTCSetterChain(nrgs).then(getDPPSetterChain(nrgs, isAccepted));
    }

    @NonNull
    private static Task getGTCGetterTask(@NonNull Nrgs nrgs, @NonNull UserModel userModel) {
        return getConsentGetterTask(nrgs, userModel, ConsentType.GeneralTerms);
    }

    @NonNull
    private static Promise<ConsentSetResponse> getGTCSetterChain(@NonNull Nrgs nrgs) {
        // Always sends true for general terms; no caller input is passed through.
        return getConsentSetCall(nrgs, ConsentType.GeneralTerms, true);
    }

    @NonNull
    private static Task getDPPGetterTask(@NonNull Nrgs nrgs, @NonNull UserModel userModel) {
        return getConsentGetterTask(nrgs, userModel, ConsentType.DataPrivacyPolicy);
    }

    @NonNull
    private static Promise<ConsentSetResponse> getDPPSetterChain(@NonNull Nrgs nrgs, boolean isAccepted) {
        return getConsentSetCall(nrgs, ConsentType.DataPrivacyPolicy, isAccepted);
    }

    @NonNull
    public static Task getMPGetterTask(@NonNull Nrgs nrgs, @NonNull UserModel userModel) {
        return getConsentGetterTask(nrgs, userModel, ConsentType.MarketingProfiling);
    }

    @NonNull
    public static Promise<ConsentSetResponse> getMPSetterChain(@NonNull Nrgs nrgs, boolean isAccepted) {
        return getConsentSetCall(nrgs, ConsentType.MarketingProfiling, isAccepted);
    }

    @NonNull
    public static Task getMarketingSettingsGetterTask(@NonNull Nrgs nrgs, @NonNull UserModel userModel) {
        // Fetches the settings, then stores the newsletter flag through the save step, and wraps
        // the chain as a Task.
        return getMarketingSettingsGetCall(nrgs).then(getMarketingSettingsSaveCall(userModel)).asTask();
    }

    @NonNull
    public static Promise<MarketingSettingsSetResponse> getMarketingSettingsSetterChain(@NonNull Nrgs nrgs, boolean isReceivingNewsletter) {
        return getMarketingSettingsSetCall(nrgs, isReceivingNewsletter);
    }

    @NonNull
    private static Task getConsentGetterTask(@NonNull Nrgs nrgs, @NonNull UserModel userModel, ConsentType type) {
        // Wraps the get call with Promise.submit before chaining the save step for the same
        // consent type, so the slot written always matches the type fetched.
        return Promise.submit(getConsentGetCall(nrgs, type)).then(getConsentSaveCall(userModel, type)).asTask();
    }

    /**
     * True only for non-null data whose last-known date is non-null and non-empty; for example, a
     * date of "" gives false.
     */
    public static boolean hasLastKnownVersionDate(@Nullable ConsentData consentData) {
        return consentData != null &&
                consentData.getLastKnownConsentDate() != null &&
                !consentData.getLastKnownConsentDate().isEmpty();

    }

    public static boolean hasAcceptedLastKnownVersion(@Nullable ConsentData consentData) {
        // Checks the date first, then treats a null Boolean as not accepted, which avoids unboxing
        // a null.
        return hasLastKnownVersionDate(consentData) && (consentData.hasAcceptedLastKnownVersion() != null && consentData.hasAcceptedLastKnownVersion());
    }

    public static boolean hasAcceptedLatestVersion(@Nullable ConsentData consentData) {
        // Unlike the last-known check, this does not require a date; null data or a null flag
        // gives false.
        return consentData != null && (consentData.hasAcceptedLatestVersion() != null && consentData.hasAcceptedLatestVersion());
    }

    private static boolean hasLastKnownVersion(@Nullable ConsentData consentData) {
        // Needs all of: non-null data, a non-null last-known acceptance flag (true or false), a
        // non-empty date and a non-null last-known version.
        return consentData != null && consentData.hasAcceptedLastKnownVersion() != null &&  hasLastKnownVersionDate(consentData) && consentData.getConsentLastKnownVersion() != null;
    }

    private static boolean hasUpdatedVersion(@Nullable ConsentData consentData) {
        // Example: latest "2" and last known "1" gives true; equal strings, or either one null,
        // gives false.
        boolean hasUpdatedVersion = false;
        if(consentData != null) {
            String latestVersion = consentData.getConsentLatestVersion();
            String lastKnownVersion = consentData.getConsentLastKnownVersion();
            if(latestVersion != null &&
                    lastKnownVersion != null &&
                    !latestVersion.equals(lastKnownVersion)) {
                hasUpdatedVersion = true;
            }
        }

        return hasUpdatedVersion;
    }

    private static boolean hasBeenSet(@Nullable final ConsentData consentData) {
        // Adds a non-null latest-acceptance flag to the hasLastKnownVersion checks. The value of
        // either flag does not matter, only that the server reported one.
        return (consentData != null &&
                consentData.hasAcceptedLatestVersion() != null &&
                hasLastKnownVersion(consentData));
    }

    /**
     * Returns null when no disclaimer is needed; otherwise the options hold terms, profiling or
     * both.
     */
    @Nullable
    public static GdprOptions getAvailablePolicyUpdates(@NonNull UserModel userModel) {
        GdprOptions availableGdprDisclaimers = null;
        GdprOptions.GdprOptionsBuilder gdprOptionsBuilder = null;

        boolean hasAcceptedGTCLatestVersion = hasAcceptedLatestVersion(userModel.getGTCConsentData());

        // Terms are offered when either general terms or the privacy policy lacks a latest
        // acceptance; null ConsentData counts as not accepted.
        if(!hasAcceptedGTCLatestVersion || !hasAcceptedLatestVersion(userModel.getDPPConsentData())){
            gdprOptionsBuilder = new GdprOptions.GdprOptionsBuilder();
            gdprOptionsBuilder.addTerms(GdprOptions.TermsMode.HEADER_AND_ACCEPT);
        }

        ConsentData mpConsentData = userModel.getMPConsentData();
        // Profiling is offered when MP data is incomplete or the latest and last-known versions
        // differ, even if the user accepted before. Example: GTC and DPP accepted and MP data null
        // gives a builder with profiling only.
        if(!hasBeenSet(mpConsentData) || hasUpdatedVersion(mpConsentData)) {
            // Creates the builder lazily, so it exists only if at least one option was added.
            if (gdprOptionsBuilder == null) {
                gdprOptionsBuilder = new GdprOptions.GdprOptionsBuilder();
            }
            gdprOptionsBuilder.addProfiling(GdprOptions.ProfilingMode.CHECK);
        }

        if(gdprOptionsBuilder != null) {
            availableGdprDisclaimers = gdprOptionsBuilder.createGdprOptions();
        }

        return availableGdprDisclaimers;
    }

    public static boolean shouldShowConsentReminder(@NonNull UserModel userModel,
                                                    @NonNull ChallengesModel challengesModel,
                                                    @NonNull RacesModel racesModel,
                                                    int gameId,
                                                    @NonNull AppConfigModel appConfigModel,
                                                    @NonNull ConsentReminderModel reminderModel,
                                                    @NonNull AppModel appModel) {
        // Figure out if the user has accepted marketing profiling
        ConsentData mpConsent = userModel.getMPConsentData();
        // Same test as hasAcceptedLatestVersion. Because the return uses short-circuit order,
        // shouldShow is evaluated only when MP is not accepted and the reminder is available.
        boolean acceptedMarketingProfiling = mpConsent != null &&
                (mpConsent.hasAcceptedLatestVersion() != null &&
                        mpConsent.hasAcceptedLatestVersion());

        // No need to show the reminder if the consent has been accepted or the reminder is not available
        return !acceptedMarketingProfiling && reminderModel.isAvailable() && shouldShow(userModel, challengesModel, racesModel, gameId, appConfigModel, appModel);
    }

    /**
     * Tries each trigger in turn and returns true at the first match; later triggers are not
     * evaluated.
     */
    private static boolean shouldShow(@NonNull UserModel userModel,
                                      @NonNull ChallengesModel challengesModel,
                                      @NonNull RacesModel racesModel,
                                      int gameId,
                                      @NonNull AppConfigModel appConfigModel,
                                      @NonNull AppModel appModel) {
        // Evaluate by startup
        int currentStartup = appModel.getAppStartupCount();
        int requiredStartup = appConfigModel.getConsentStart();

        // Exact match only. With a configured value of 3, the reminder shows on the third startup
        // but not the fourth. A count of 0 never triggers, even if the config is 0.
        if (currentStartup > 0 && currentStartup == requiredStartup) {
            return true;
        }

        // Evaluate by purchase
        int currentPurchase = userModel.getNumPurchases();
        int requiredPurchase = appConfigModel.getConsentPurchase();

        // The first purchase always triggers; otherwise the count must equal the config. With a
        // required value of 5, counts 1 and 5 trigger but 6 does not.
        if (currentPurchase == 1 || (currentPurchase > 0 && currentPurchase == requiredPurchase)) {
            return true;
        }

        // Evaluate by challenge
        Challenge currentChallenge = challengesModel.getCurrentChallenge();

        // The challenge trigger is skipped entirely when there is no current challenge.
        if (currentChallenge != null) {
            int currentChallengeCount = challengesModel.getCompletedMilestoneCount();
            int requiredChallengeCount = appConfigModel.getConsentChallenge();

            // The first completed milestone, or any count at or above the threshold, qualifies,
            // but only if gameId is in the challenge's supported list.
            if (currentChallengeCount == 1 || currentChallengeCount >= requiredChallengeCount) {
                List<Integer> supportedGames = currentChallenge.allSupportedGameIds;

                // A null list never matches. contains autoboxes gameId to an Integer for the
                // comparison.
                if (supportedGames != null && supportedGames.contains(gameId)) {
                    return true;
                }
            }
        }

        // Evaluate by leaderboard
        long currentLeaderboard = racesModel.getGainedPoints();
        // The int threshold is widened to long for the comparison with the gained points.
        int requiredLeaderboard = appConfigModel.getConsentLeaderboard();

        // Zero points never trigger. With a threshold of 100, 150 points gives true and 99 gives
        // false.
        return currentLeaderboard != 0 && currentLeaderboard >= requiredLeaderboard;
    }

    @NonNull
    public static Task getConsentUpdateChain(@NonNull final ConsentType consentType,@NonNull Nrgs nrgs,
                                             @NonNull final UserModel userModel, final boolean isAccepted) {
        // Sets the consent, then reads it back and saves it, so UserModel holds the server's
        // reported state rather than the flag that was sent.
        return getConsentSetCall(nrgs, consentType, isAccepted).then(getConsentGetCall(nrgs, consentType)).then(getConsentSaveCall(userModel, consentType)).asTask();
    }

    @NonNull
    public static Task getNewsletterUpdateChain(@NonNull Nrgs nrgs,
        @NonNull final UserModel userModel, final boolean isAccepted) {
        // Unlike the consent chain, this does not re-read from the server; after the set call
        // succeeds it writes the requested flag into UserModel.
        return getMarketingSettingsSetCall(nrgs, isAccepted).then(new Promise<Boolean>() {
            @Override
            public void call(@Nullable Object valueFromPreviousTask) {
                userModel.setIsReceivingNewsletter(isAccepted);

                resolve(null);
            }
        }).asTask();
    }

    @NonNull
    public static Promise askForGoogleUserTrackingConsent(@Nullable final IUserConsentService userConsentService,
                                                          @NonNull final AppConfigModel appConfigModel,
                                                          @Nullable final UserSettingsModel settingsModel) {
        return new Promise () {

            @Override
            public void call(Object valueFromPreviousTask) {
                // Resolves at once without prompting when there is no consent service or the
                // config flag is off.
                if (userConsentService == null || !appConfigModel.getShowGoogleUserConsent()) {
                    resolve(null);
                    return;
                }

                // The user's answer is not used; the promise resolves with null whether isAccepted
                // is true, false or null. settingsModel is passed through and may be null.
                userConsentService.askForConsent(new Callback<Boolean>() {
                    @Override
                    public void handle(Boolean isAccepted) {
                        resolve(null);
                    }
                }, settingsModel);
            }
        };
    }
}
