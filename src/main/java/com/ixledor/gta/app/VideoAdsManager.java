/*
 * Fetches video ad availability from the server, stores it in the video ads model and publishes
 * events about it through a blocking broker. A successful fetch updates the model, publishes a
 * count update when the count changed, starts a countdown that ticks every second, and schedules a
 * one-shot refetch for when the next ad becomes available; a failed fetch publishes a server
 * error. For each bonus type, the provider can be polled every second until an ad is available,
 * and an availability event is then published. User model changes to VIP level or level trigger a
 * refetch, and consent changes are passed on to the provider. Pause cancels all timers, and resume
 * sets the provider up again, refetches and restarts the polls.
 */
package com.ixledor.gta.app;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.VideoAd;
import com.ixledor.gta.app.models.VideoAdsModel;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.components.user.models.ConsentData;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.util.IScheduler;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Func;
import com.rennonex.async.Task;
import com.rennonex.broker.BlockingBroker;
import com.rennonex.broker.IBroker;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.videoads.IVideoAdsProvider;
import com.rennonex.videoads.VideoBonusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs network fetches, scheduler timers and provider polling, coordinated through two monitors:
 * _timerSyncObject for the pause flag and timer handles, and the _availabilityUpdates map for the
 * polls.
 */
public class VideoAdsManager implements IMessageHandler, IObserver
{

    /**
     * Marker base type with no payload; subscribers tell events apart by their subclass.
     */
    public static class VideoAdEvent
    {
    }

    public static class OnVideoAdsCountdown extends VideoAdEvent
    {
        /**
         * Whole seconds left until the next fetch, truncated rather than rounded.
         */
        public long remainingTimeInSeconds;

        OnVideoAdsCountdown(long remainingTimeInSeconds)
        {
            this.remainingTimeInSeconds = remainingTimeInSeconds;
        }
    }

    /**
     * Carries no count; subscribers are expected to read the new value from the video ads model,
     * which is updated before this is published.
     */
    public static class OnVideoAdsNumUpdated extends VideoAdEvent
    {
        OnVideoAdsNumUpdated()
        {
        }
    }

    public static class OnVideoAdsServerError extends VideoAdEvent
    {
        OnVideoAdsServerError()
        {
        }
    }

    public static class OnVideoBonusAdAvailable extends VideoAdEvent
    {
        public VideoBonusType videoBonusType;

        OnVideoBonusAdAvailable(final VideoBonusType videoBonusType)
        {
            this.videoBonusType = videoBonusType;
        }
    }

    private final VideoAdsModel _adsModel;
    private final IBroker<VideoAdEvent> _eventBroker;
    private final IScheduler _scheduler;
    /**
     * Guards _paused and both timer handles, which are touched by fetch callbacks, timer ticks and
     * pause/resume messages.
     */
    private final Object _timerSyncObject = new Object();
    private ICancelable _countdownCancelable;
    private ICancelable _nextFetchCancelable;
    /**
     * While true, startCountdown and startNextFetchTimer return early, so a fetch that finishes
     * during a pause starts no timers.
     */
    private boolean _paused;

    private final AppModel _appModel;
    private final Nrgs _nrgs;

    /**
     * Makes the read of the old ad and the write of the new one a single step, so two overlapping
     * fetches cannot both compare against the same old value.
     */
    private final Object _adUpdateSyncObject = new Object();

    private final IVideoAdsProvider _videoAdsProvider;

    /**
     * Fixed at construction; when false, every fetch task is already resolved and no network
     * request is made.
     */
    private final boolean _videoAdsEnabled;

    /**
     * Last VIP level seen, used to refetch only when the level actually changes.
     */
    private VIPLevel _oldVipLevel;

    /**
     * At most one periodic poll per bonus type; an entry is removed once an ad of that type is
     * available.
     */
    private final Map<VideoBonusType, ICancelable> _availabilityUpdates = new HashMap<>();

    /**
     * Reads the initial VIP level, applies the current consent and registers for three user model
     * keys; it does not fetch anything by itself.
     */
    public VideoAdsManager(IScheduler scheduler, VideoAdsModel adsModel, UserModel userModel, AppConfigModel appConfig, AppModel appModel, Nrgs nrgs, AppContext appContext)
    {
        _scheduler = scheduler;
        _eventBroker = new BlockingBroker<>();
        _adsModel = adsModel;
        _appModel = appModel;
        _nrgs = nrgs;
        _videoAdsProvider = appContext.getVideoAdsProvider();

        _videoAdsEnabled = appConfig.getVideoAdsProvider() != AppConfigModel.VideoProvider.OFF;

        final VIPStatus vipStatus = userModel.getVipStatus();
        if (null != vipStatus)
        {
            _oldVipLevel = vipStatus.getLevel();
        }

        setGDPRConsent(userModel);

        userModel.addObserver(this, "vipStatus");
        userModel.addObserver(this, "level");
        userModel.addObserver(this, "mpConsent");
    }

    public IBroker<VideoAdEvent> getEventBroker()
    {
        return _eventBroker;
    }

    /**
     * A vipStatus change refetches when no level was known before or when the level's integer
     * value changed; a single notification carrying both vipStatus and level can start two
     * fetches.
     */
    @Override
    public void notifyChanges(Model observedModel, Set<String> keys)
    {
        if (observedModel instanceof UserModel)
        {
            if (keys.contains("vipStatus"))
            {
                final UserModel userModel = (UserModel) observedModel;
                final VIPStatus vipStatus = userModel.getVipStatus();

                if (null != vipStatus)
                {
                    final VIPLevel newVipLevel = vipStatus.getLevel();
                    if (null == _oldVipLevel)
                    {
                        //update currently active videoAds with new vip level
                        updateVideoAds();
                    }
                    // only update if a new vip level is known and differs from the old one
                    else if (newVipLevel != null && _oldVipLevel.getIntValue() != newVipLevel.getIntValue())
                    {
                        //update currently active videoAds with new vip level
                        updateVideoAds();
                    }
                    // Stored even when null, so the next non-null level will be treated as
                    // unknown-before and trigger a refetch.
                    _oldVipLevel = newVipLevel;
                }
            }
            if (keys.contains("level"))
            {
                updateVideoAds();
            }
            if (keys.contains("mpConsent"))
            {
                setGDPRConsent((UserModel)observedModel);
            }
        }
    }

    @Override
    public void handleMessage(Message message)
    {
        if (message instanceof MessageAppPause)
        {
            synchronized ((_timerSyncObject))
            {
                _paused = true;

                if (_countdownCancelable != null)
                {
                    _countdownCancelable.cancel();
                    _countdownCancelable = null;
                }

                if (_nextFetchCancelable != null)
                {
                    _nextFetchCancelable.cancel();
                    _nextFetchCancelable = null;
                }
            }
            // Polls are cancelled but their map entries are kept, so resume knows which bonus
            // types to poll again.
            synchronized ((_availabilityUpdates))
            {
                final Set<VideoBonusType> videoBonusAdTypes = _availabilityUpdates.keySet();
                for ( final VideoBonusType videoBonusType : videoBonusAdTypes)
                {
                    final ICancelable cancelable = _availabilityUpdates.get(videoBonusType);
                    if (null != cancelable)
                    {
                        cancelable.cancel();
                    }
                }
            }
        }
        else if (message instanceof MessageAppResume)
        {
            synchronized ((_timerSyncObject))
            {
                _paused = false;
            }

            //we call setup on the AdsProvider
            _videoAdsProvider.setup();

            //refresh the video ads
            updateVideoAds();

            synchronized ((_availabilityUpdates))
            {
                final Set<VideoBonusType> keySet = _availabilityUpdates.keySet();
                // The keys are copied into a list first because the loop removes entries, and
                // updateVideoBonusTypeAvailability re-enters this same monitor and puts each key
                // back with a new poll.
                List<VideoBonusType> videoBonusType = (null != keySet) ? new ArrayList<>(keySet) : Collections.emptyList();

                for ( final VideoBonusType key : videoBonusType)
                {
                    _availabilityUpdates.remove(key);
                    updateVideoBonusTypeAvailability(key);
                }
            }
        }
    }

    /**
     * Starts the fetch without waiting for it; getVideoAdsTask gives callers a task they can chain
     * or wait on instead.
     */
    public void updateVideoAds()
    {
        getVideoAdsTask().start();
    }

    public Task getVideoAdsTask()
    {
        if (!_videoAdsEnabled)
        {
            return Task.createResolvedTask();
        }

        return new Task()
        {
            @Override
            public void call(Object o)
            {
                AppUseCases.getVideoAdFetchingPromise(_nrgs, _appModel)
                        .then(new Func<VideoAd, Object>()
                        {
                            @Override
                            public void call(VideoAd s)
                            {
                                // The model is updated before the timers start so
                                // getMillisToNextFetch reads the newly fetched ad.
                                sendVideoAdsNumUpdatedIfNecessary(s);

                                //(re-)start countdown
                                startCountdown();
                                startNextFetchTimer();
                                resolve(null);
                            }
                        })
                        .onRejected(new AsyncRejectedHandler()
                        {
                            @Override
                            public void rejected(Object o, String s)
                            {
                                //notify subscribers about the server error
                                sendVideoAdsServerError();
                                // The task is rejected after the error event is published, so
                                // callers chaining on it also see the failure.
                                reject(o, s);
                            }
                        })
                        .onResolved(new Callback<Object>()
                        {
                            @Override
                            public void handle(Object o)
                            {
                                resolve();
                            }
                        }).start();
            }
        };
    }

    public boolean isAdAvailable(final VideoBonusType videoBonusType)
    {
        return _videoAdsProvider.isAdAvailable(videoBonusType);
    }

    /**
     * Replaces any existing poll for this type with a new one that checks the provider every 1000
     * ms.
     */
    public void updateVideoBonusTypeAvailability(final VideoBonusType videoBonusType)
    {
        synchronized ((_availabilityUpdates))
        {
            final ICancelable oldCancelable = _availabilityUpdates.remove(videoBonusType);
            if (null != oldCancelable)
            {
                oldCancelable.cancel();
            }

            ICancelable cancelable = SchedulerHelper.runPeriodically(_scheduler, new SchedulerHelper.ICallback()
            {
                @Override
                public boolean run()
                {
                    sendVideoBonusAdAvailableIfNecessary(videoBonusType);
                    // Always asks to continue; the poll is ended from
                    // sendVideoBonusAdAvailableIfNecessary by cancelling its handle.
                    return true;
                }
            }, 1000);

            _availabilityUpdates.put(videoBonusType, cancelable);
        }
    }

    /**
     * When an ad is available, the poll is removed and cancelled before publishing, so each
     * registration publishes at most once.
     */
    private void sendVideoBonusAdAvailableIfNecessary(final VideoBonusType videoBonusType)
    {
        synchronized ((_availabilityUpdates))
        {
            if (isAdAvailable(videoBonusType))
            {
                final ICancelable cancelable = _availabilityUpdates.remove(videoBonusType);
                if (null != cancelable)
                {
                    cancelable.cancel();
                }

                _eventBroker.publish(new OnVideoBonusAdAvailable(videoBonusType));
            }
        }
    }

    private void sendVideoAdsServerError()
    {
        _eventBroker.publish(new OnVideoAdsServerError());
    }

    /**
     * Example: an old count of 3 and a new count of 3 publish nothing, 3 to 2 publishes an update,
     * and a missing old ad always publishes.
     */
    private void sendVideoAdsNumUpdatedIfNecessary(VideoAd s)
    {
        VideoAd oldValue;
        synchronized (_adUpdateSyncObject)
        {
            //apply to model
            oldValue = _adsModel.getVideoAd();
            _adsModel.setVideoAd(s);
        }

        // did number change? or was empty before update
        if ((null == oldValue) || (oldValue.getNumVideosAvailable() != s.getNumVideosAvailable()))
        {
            _eventBroker.publish(new OnVideoAdsNumUpdated());
        }

    }

    /**
     * The target time is fixed when the countdown starts. Example: nextVideoAvailableInSeconds of
     * 90 gives a target of now plus 90,000 ms, and each second publishes the seconds left (89, 88,
     * …) until the target passes and the countdown cancels itself.
     */
    private void startCountdown()
    {
        synchronized ((_timerSyncObject))
        {
            if (_paused)
                return;

            if (_countdownCancelable != null)
                _countdownCancelable.cancel();

            long millisToNextFetch = getMillisToNextFetch(_adsModel.getVideoAd());
            final long timeOfNextFetch = System.currentTimeMillis() + millisToNextFetch;

            _countdownCancelable = SchedulerHelper.runPeriodically(_scheduler, new SchedulerHelper.ICallback()
            {
                @Override
                public boolean run()
                {
                    sendCountDownEvents(timeOfNextFetch);
                    return true;
                }
            }, 1000);
        }
    }

    /**
     * A one-shot refetch is scheduled only for a positive wait; with 0 seconds no refetch is
     * scheduled here.
     */
    private void startNextFetchTimer()
    {
        synchronized ((_timerSyncObject))
        {
            if (_paused)
                return;

            if (_nextFetchCancelable != null)
            {
                _nextFetchCancelable.cancel();
                _nextFetchCancelable = null;
            }

            long millisToNextFetch = getMillisToNextFetch(_adsModel.getVideoAd());
            if (millisToNextFetch > 0)
            {
                _nextFetchCancelable = SchedulerHelper.runWithDelay(_scheduler, new SchedulerHelper.ICallback()
                {
                    @Override
                    public boolean run()
                    {
                        updateVideoAds();
                        return false;
                    }
                }, millisToNextFetch);
            }
        }
    }

    private void sendCountDownEvents(final long timeOfNextFetch)
    {
        final long deltaInMilliSeconds = timeOfNextFetch - System.currentTimeMillis();

        if (deltaInMilliSeconds > 0)
        {
            // Integer division truncates, so 1,999 ms left is published as 1 second.
            _eventBroker.publish(new OnVideoAdsCountdown(deltaInMilliSeconds / 1000));
        }
        else
        {
            // Once the target has passed, the countdown cancels and clears its own handle under
            // the timer lock.
            synchronized ((_timerSyncObject))
            {
                if (_countdownCancelable != null)
                {
                    _countdownCancelable.cancel();
                    _countdownCancelable = null;
                }
            }
        }
    }

    private long getMillisToNextFetch(final VideoAd videoAd)
    {
        // The 1000L literal makes the multiplication use long arithmetic.
        return videoAd.getNextVideoAvailableInSeconds() * 1000L;
    }

    /**
     * A null user model, a missing provider or missing consent data leaves the provider's consent
     * setting unchanged.
     */
    private void setGDPRConsent(UserModel userModel)
    {
        // get gdpr state:
        if(null != userModel)
        {
            final ConsentData mpConsent = userModel.getMPConsentData();
            if (_videoAdsProvider != null && mpConsent != null)
            {
                _videoAdsProvider.setGDPRConsent(mpConsent.hasAcceptedLatestVersion());
            }
        }

    }
}
