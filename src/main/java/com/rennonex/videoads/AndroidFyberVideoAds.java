/*
 * Wraps the FairBid rewarded-ad SDK behind IVideoAdsProvider and also acts as FairBid's rewarded
 * listener and a window focus listener. setup starts the SDK at most once and requests the lobby
 * placement. The request callbacks track whether a load is in flight and push availability into
 * the video ads model, and onResume asks again. play returns a promise that shows the ad and parks
 * itself in _func, where onShowFailure rejects it or callResolve resolves it once completion has
 * arrived and window focus has come back. askForConsent runs the Google UMP consent flow when the
 * app config asks for it.
 */
package com.rennonex.videoads;

import android.app.Activity;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.ApiConfigModel;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.VideoAdsModel;
import com.fyber.FairBid;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import com.fyber.fairbid.user.UserInfo;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.rennonex.app.android.view.IFocusChangedListener;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;

import java.util.concurrent.atomic.AtomicBoolean;

public class AndroidFyberVideoAds implements IVideoAdsProvider, RewardedListener, IFocusChangedListener
{
    /**
     * Guards initialize so that the SDK start and the listener registration run at most once per
     * instance, even if setup is called again.
     */
    private final AtomicBoolean _isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private final ApiConfigModel.FyberConfig _fyberConfig;
    private final IActivityProvider _activityProvider;
    private String _appId;
    /**
     * Set by onRequestStart and cleared by onAvailable or onUnavailable; while it is true,
     * startRequesting issues no new request.
     */
    private boolean _requesting;
    private final UserModel _userModel;
    private final VideoAdsModel _videoAdsModel;
    private final AppConfigModel _appConfigModel;
    /**
     * Replaced on each askForConsent call; each consent path flips it before calling the handle
     * and returns if it was already set.
     */
    private AtomicBoolean _isCallbackCalled;
    private ConsentInformation _consentInformation;
    /**
     * True from the show in play, and again from onShow, until onCompletion or onShowFailure;
     * startRequesting skips requests while it is true.
     */
    private boolean _showing;
    /**
     * The pending promise from play; it is set to null after being settled, so a later callback
     * cannot settle it again.
     */
    private Func<Object, VideoState> _func;
    private boolean _userRewarded = false;
    /**
     * Completion alone does not resolve the promise; play clears this, so resolution waits until
     * onWindowFocusChanged reports focus back.
     */
    private boolean _focusReceived = false;
    /**
     * Lock shared by the completion, failure and focus callbacks, so _func is checked, settled and
     * cleared as one step.
     */
    private final Object _syncObject = new Object();

    public AndroidFyberVideoAds(ApiConfigModel.FyberConfig fyberConfig, AppContext appContext, IActivityProvider activityProvider)
    {
        _fyberConfig = fyberConfig;
        _activityProvider = activityProvider;
        ComponentApp componentApp = (ComponentApp) appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
        _userModel = componentApp.getUserModel();
        _videoAdsModel = componentApp.getModels().getVideoAdsModel();
        _appConfigModel = appContext.getAppConfigModel();
    }

    public void setup()
    {
        initialize();
    }

    @Override
    public Promise<VideoState> play(final VideoBonusType videoBonusType, final Data data)
    {
        // Only VideoBonusType.Lobby maps to a placement; other types give null, and the promise
        // then rejects.
        String placementId = FyberVideoAdsHelper.getPlacementStringForVideoBonusType(_fyberConfig, videoBonusType);
        // For example, user "42" with Lobby and bonusId "AB" gives "pid=42&bt=1&cbid=ab", set as
        // the FairBid user id before the ad is shown.
        String userId = FyberVideoAdsHelper.getServerId(_userModel.getUserId(), videoBonusType, data != null ? data.bonusId : null);
        Logger.log(String.format("[Fyber] play - placementId: %s - userId: %s", placementId, userId));
        UserInfo.setUserId(userId);
        return new Promise<VideoState>()
        {
            @Override
            public void call(Object o)
            {
                // Availability is checked when the promise body runs, not when play is called.
                if (placementId == null || Rewarded.isAvailable(placementId) == false)
                {
                    reject(videoBonusType, "rewarded and/or placementId and/or activity is not available");
                    return;
                }
                Activity activity = _activityProvider.getActivity();
                if (activity == null)
                {
                    reject(videoBonusType, "rewarded and/or placementId and/or activity is not available");
                    return;
                }
                // Resets per-show state so that values left from an earlier show cannot satisfy
                // callResolve for this one.
                _userRewarded = false;
                _focusReceived = false;
                // Stored so that the listener callbacks, which only receive a placement id, can
                // settle this promise.
                _func = this;
                _showing = true;
                Rewarded.show(placementId, activity);
            }
        };

    }

    @Override
    public void askForConsent(Callback<Boolean> handle)
    {
        _isCallbackCalled = new AtomicBoolean(false);
        // Reported when consent is not required or when ads can already be requested.
        Boolean result = true;
        if (_appConfigModel.getShowAdmobGdprConsent())
        {
            final Activity activity = _activityProvider.getActivity();
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            // If ads can already be requested, the form is skipped and the handle gets true at
            // once.
            _consentInformation = UserMessagingPlatform.getConsentInformation(activity);
            if (_consentInformation.canRequestAds())
            {
                if (_isCallbackCalled.getAndSet(true)) return;
                handle.handle(result);
            }
            else
            {
                // handle reports whether ads can be requested after the form. If the update
                // request fails, the error is logged and handle gets false.
                _consentInformation.requestConsentInfoUpdate(activity, params, () ->
                {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, loadAndShowError ->
                    {
                        if (loadAndShowError != null)
                        {
                            Logger.log(String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
                        }
                        if (_isCallbackCalled.getAndSet(true)) return;
                        handle.handle(_consentInformation.canRequestAds());
                    });
                }, requestConsentError ->
                {
                    Logger.log(String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
                    if (_isCallbackCalled.getAndSet(true)) return;
                    handle.handle(false);
                });
            }
        }
        else
        {
            // The consent flow is off in config, so the handle gets true right away.
            if (_isCallbackCalled.getAndSet(true)) return;
            handle.handle(result);
        }
    }

    private void initialize()
    {

        // verify if mobile ads have already been initialized
        if (_isMobileAdsInitializeCalled.getAndSet(true))
            return;

        // A null config returns after the once-flag is already set, so later setup calls do not
        // retry.
        if (_fyberConfig == null)
            return;

        Activity activity = _activityProvider.getActivity();

        // The SDK starts, and this object becomes the rewarded listener, only when both a config
        // appId and an activity exist; startRequesting runs either way.
        if (_appId == null && (_appId = _fyberConfig.appId) != null && activity != null)
        {
            Logger.log("[Fyber] start - appId: " + _appId);
            FairBid.configureForAppId(_appId).start(activity);
            Rewarded.setRewardedListener(this);
        }

        startRequesting();
    }

    private void startRequesting()
    {
        if (_fyberConfig == null)
            return;

        // Only the lobby placement is pre-requested, as it is the only placement
        // getPlacementStringForVideoBonusType returns.
        String placementId = _fyberConfig.placementLobby;

        Logger.log("[Fyber] startRequesting");

        // Nothing happens while a request is in flight or an ad is showing; an already loaded ad
        // only marks the model available.
        if (_requesting == false && _showing == false)
        {
            if (Rewarded.isAvailable(placementId) == false)
            {
                Logger.log("[Fyber] request - placementId: " + placementId);
                Rewarded.request(placementId);
            }
            else
            {
                _videoAdsModel.setVideoAdAvailable(true);
            }
        }

    }

    @Override
    public void onResume()
    {
        // Re-checks the lobby placement on every resume and requests it if it is not loaded.
        startRequesting();
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public boolean isAdAvailable(VideoBonusType type)
    {
        String placementId = FyberVideoAdsHelper.getPlacementStringForVideoBonusType(_fyberConfig, type);
        // Non-lobby types have no placement and report false.
        return placementId != null && Rewarded.isAvailable(placementId);
    }

    @Override
    public void setGDPRConsent(boolean value)
    {
        UserInfo.setGdprConsent(value, _activityProvider.getActivity());
    }

    @Override
    public void onShow(String placementId, ImpressionData impressionData)
    {
        Logger.log("[Fyber] onShow - placementId: " + placementId);
        // Keeps startRequesting from requesting while the ad is on screen.
        _showing = true;
    }

    @Override
    public void onClick(String s)
    {

    }

    @Override
    public void onHide(String s)
    {

    }

    @Override
    public void onShowFailure(String placementId, ImpressionData impressionData)
    {
        Logger.log("[Fyber] onShowFailure - placementId: " + placementId);
        synchronized (_syncObject)
        {
            _showing = false;
            // Only a pending play promise is rejected, then dropped so that no other callback
            // settles it.
            if (_func != null)
            {
                _func.reject(placementId, "Failed to show videoAd");
                _func = null;
            }
        }
    }

    @Override
    public void onCompletion(String placementId, boolean completed)
    {
        Logger.log("[Fyber] onCompletion - userRewarded: " + completed);
        synchronized (_syncObject)
        {
            _showing = false;
            // FairBid's completed flag picks COMPLETED or ERROR in callResolve.
            _userRewarded = completed;
            callResolve();
        }
    }

    private void callResolve()
    {
        // Called from both onCompletion and onWindowFocusChanged, so whichever arrives last
        // resolves. For example, completion while unfocused does nothing, and the later focus gain
        // resolves with the stored reward flag.
        if (_func != null && _focusReceived && _showing == false)
        {
            // A close without reward resolves with ERROR; SKIPPED is never produced here.
            _func.resolve(_userRewarded ? VideoState.COMPLETED : VideoState.ERROR);
            _func = null;
        }
    }

    @Override
    public void onAvailable(String placementId)
    {
        Logger.log("[Fyber] onAvailable - placementId: " + placementId);
        _videoAdsModel.setVideoAdAvailable(true);
        // Ends the in-flight request so that startRequesting may request again.
        _requesting = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        synchronized (_syncObject)
        {
            // Focus loss stores false, so only a focus gain after completion resolves.
            _focusReceived = hasFocus;
            callResolve();
        }
    }

    @Override
    public void onUnavailable(String placementId)
    {
        Logger.log("[Fyber] onUnavailable - placementId: " + placementId);
        _videoAdsModel.setVideoAdAvailable(false);
        // Ends the in-flight request, as onAvailable does.
        _requesting = false;
    }

    @Override
    public void onRequestStart(String placementId, String adSystemVendorId)
    {
        Logger.log("[Fyber] onRequestStart - placementId: " + placementId);
        _requesting = true;
    }

    @Override
    public boolean shouldClaimBonusOnSocketMessage()
    {
        // This provider always answers true.
        return true;
    }
}
