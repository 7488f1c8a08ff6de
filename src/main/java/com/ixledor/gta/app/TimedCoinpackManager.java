/*
 * Tracks which timed coin pack in the shop model is inside its start/end window right now and
 * broadcasts stage and countdown events for it through a two-way broker. start() subscribes this
 * object to the broker's subscription events, observes the shop model's "timed_coinpacks" key and
 * runs a first scan. Each scan picks the active pack, compares it with the previous one to publish
 * activation, update or deactivation events, and restarts a 500 ms timer. Each timer tick
 * publishes a countdown until the pack's end time passes and then rescans. The current pack and
 * countdown are guarded by _coinpackSyncObject, the timer handle by _timerSyncObject, and
 * pause/resume messages stop and restart the timer.
 */
package com.ixledor.gta.app;

import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.TimedCoinpackShopItem;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.IScheduler;
import com.rennonex.broker.IBroker;
import com.rennonex.broker.ISubscriber;
import com.rennonex.broker.ITwoWayBroker;
import com.rennonex.broker.TwoWayBlockingBroker;

import java.util.Set;

/**
 * Plays three roles at once: subscriber to the broker's own subscription events so it can send
 * snapshots, handler of app pause/resume messages, and observer of the shop model.
 */
public class TimedCoinpackManager implements ISubscriber<ITwoWayBroker.SubscriptionEvent<TimedCoinpackManager.TimedCoinpackEvent>>, IMessageHandler, IObserver
{
    /**
     * Base payload for every event; the pack is null for a deactivation and may be null in a
     * stage-active snapshot.
     */
    public static class TimedCoinpackEvent
    {
        public final TimedCoinpackShopItem timedCoinpackShopItem;

        TimedCoinpackEvent(TimedCoinpackShopItem timedCoinpackShopItem)
        {
            this.timedCoinpackShopItem = timedCoinpackShopItem;
        }
    }

    /**
     * Published when a pack becomes current and either no pack was current before or its
     * identifier or promotion id differs from the previous one.
     */
    public static class OnTimedCoinpackStageActivated extends TimedCoinpackEvent
    {
        OnTimedCoinpackStageActivated(final TimedCoinpackShopItem timedCoinpackShopItem)
        {
            super(timedCoinpackShopItem);
            Logger.log("OnTimedCoinpackStageActivated: " + timedCoinpackShopItem.getName());
        }
    }

    /**
     * Published when the new current pack has VIP points above -1 while the previous pack had
     * exactly -1; it can follow an activation event in the same scan.
     */
    public static class OnTimedCoinpackStageUpdated extends TimedCoinpackEvent
    {
        OnTimedCoinpackStageUpdated(final TimedCoinpackShopItem timedCoinpackShopItem)
        {
            super(timedCoinpackShopItem);
            Logger.log("OnTimedCoinpackStageUpdated: " + timedCoinpackShopItem.getName());
        }
    }

    /**
     * Carries a null pack and is published only when a pack was current and the new scan finds
     * none.
     */
    public static class OnTimedCoinpackDeactivated extends TimedCoinpackEvent
    {
        OnTimedCoinpackDeactivated()
        {
            super(null);
            Logger.log("OnTimedCoinpackDeactivated");
        }
    }

    /**
     * Sent only to a single new subscriber as a snapshot, never through publish; the log line
     * handles a null pack.
     */
    public static class OnTimedCoinpackStageActive extends TimedCoinpackEvent
    {
        OnTimedCoinpackStageActive(final TimedCoinpackShopItem currentCoinpack)
        {
            super(currentCoinpack);
            Logger.log("OnTimedCoinpackStageActive: " + ((null != currentCoinpack) ? currentCoinpack.getName() : "- none"));
        }
    }

    /**
     * Both the formatted text and the raw remaining milliseconds are carried so subscribers can
     * display or compute with either.
     */
    public static class OnTimedCoinpackCountdown extends TimedCoinpackEvent
    {
        public final String formattedTimeLeft;
        public final long timeLeftInMillis;

        OnTimedCoinpackCountdown(final TimedCoinpackShopItem timedCoinpackShopItem, final String formattedTimeLeft, final long timeLeftInMillis)
        {
            super(timedCoinpackShopItem);
            this.formattedTimeLeft = formattedTimeLeft;
            this.timeLeftInMillis = timeLeftInMillis;
            // Dereferences the pack, so it must be non-null; the timer only builds one while a
            // current pack exists.
            Logger.log("OnTimedCoinpackCountdown: " + timedCoinpackShopItem.getName() + "-" + formattedTimeLeft);
        }
    }

    private final ShopModel _shopModel;

    private final IScheduler _scheduler;
    private final IResources _resources;

    /**
     * Latest countdown, replayed to new subscribers; it is reset to null on every rescan so a
     * snapshot never shows a countdown for a replaced pack.
     */
    private OnTimedCoinpackCountdown _currentTimedCoinpackCountdown;

    /**
     * Holds a copy made by findActiveTimedCoinpack, so the timer reads end times without going
     * back to the model.
     */
    private TimedCoinpackShopItem _currentTimedCoinpackShopItem;
    private final Object _coinpackSyncObject = new Object();

    private final ITwoWayBroker<TimedCoinpackEvent> _eventBroker;

    public TimedCoinpackManager(ShopModel shopModel, IScheduler scheduler, IResources resources)
    {
        _shopModel = shopModel;
        _scheduler = scheduler;
        _resources = resources;
        _eventBroker = new TwoWayBlockingBroker<>();
    }

    /**
     * Subscribing comes before the first scan so any subscriber added later is handed a snapshot;
     * the scan then sets the current pack and starts the timer.
     */
    public void start()
    {
        _eventBroker.getSubscriberBroker().subscribe(this);
        _shopModel.addObserver(this, "timed_coinpacks");
        initFromShopModel();
    }

    public IBroker<TimedCoinpackEvent> getEventBroker()
    {
        return _eventBroker;
    }

    /**
     * Only a change to the "timed_coinpacks" key triggers a rescan; other shop model changes are
     * ignored.
     */
    @Override
    public void notifyChanges(Model observedModel, Set<String> keys)
    {
        if (observedModel instanceof ShopModel)
        {
            if (keys.contains("timed_coinpacks"))
            {
                initFromShopModel();
            }
        }
    }

    /**
     * The timer is restarted even when no pack is active; in that case its first tick finds a null
     * pack and returns false.
     */
    private void initFromShopModel()
    {
        sendActivationEventsAndStoreCurrentCoinpack(_shopModel.getTimedCoinPackages());
        initTimer();
    }

    private final Object _timerSyncObject = new Object();
    private ICancelable _timerCancelable;

    private void initTimer()
    {
        // Cancelling the previous handle keeps a single timer running after repeated rescans or
        // resumes.
        synchronized ((_timerSyncObject))
        {
            if (null != _timerCancelable)
            {
                _timerCancelable.cancel();
            }

            _timerCancelable = SchedulerHelper.runPeriodically(_scheduler, new SchedulerHelper.ICallback()
            {

                @Override
                public boolean run()
                {
                    // The coinpack lock is held for the whole tick so a concurrent rescan cannot
                    // swap the pack halfway; the nested lock taken by a rescan inside is the same
                    // monitor, which Java allows to re-enter.
                    synchronized ((_coinpackSyncObject))
                    {
                        if (null == _currentTimedCoinpackShopItem)
                        {
                            return false;
                        }

                        // May replace the current pack with the next one or with null when the old
                        // one has expired.
                        updateCurrentTimedCoinpackAndSendEvents(_currentTimedCoinpackShopItem);

                        //as long as a coinpack promise exists, we have a fresh _currentTimedCoinpackShopItem
                        return (null != _currentTimedCoinpackShopItem);
                    }
                }
            }, 500);
        }
    }

    /**
     * Example: an end time 10,000 ms after now gives a delta of 10,000, and a countdown with that
     * value is stored and published; a delta of 0 or less means the pack has ended and the model
     * is rescanned instead. It is called from the timer with the coinpack lock held.
     */
    void updateCurrentTimedCoinpackAndSendEvents(TimedCoinpackShopItem oldCoinpack)
    {
        //use local cached coinpack - don't want to access model in _timer all the time (could be null as well)
        final long now = System.currentTimeMillis();
        final long deltaInMilliSeconds = oldCoinpack.getEndTime() - now;

        final boolean isCoinpackExpired = (deltaInMilliSeconds <= 0);
        if (!isCoinpackExpired)
        {
            // Stored as well as published so publishSnapshot can replay the latest countdown to
            // subscribers who arrive between ticks.
            _currentTimedCoinpackCountdown = new OnTimedCoinpackCountdown(oldCoinpack, AppUseCases.getFormattedTimeWithDaysFromMilliSeconds(deltaInMilliSeconds, _resources.getString("loc_day"), _resources.getString("loc_days"), true), deltaInMilliSeconds);

            _eventBroker.publish(_currentTimedCoinpackCountdown);
        }
        else
        {
            // On expiry the model's live list is read rather than the cached copy, so the next
            // pack in the list or a deactivation is picked up.
            sendActivationEventsAndStoreCurrentCoinpack(_shopModel.getTimedCoinPackages());
        }
    }

    /**
     * Example: if the old pack had identifier A with promotion 1 and the new one has A with
     * promotion 2, an activation is published; if the new one is A with promotion 1 but its VIP
     * points went from -1 to 5, only an update is published. When neither an old nor a new pack
     * exists, nothing is published.
     */
    void sendActivationEventsAndStoreCurrentCoinpack(final TimedCoinpackShopItem[] timedCoinpackShopItems)
    {
        synchronized ((_coinpackSyncObject))
        {
            final TimedCoinpackShopItem oldCoinpack = _currentTimedCoinpackShopItem;
            TimedCoinpackShopItem newCoinpack = findActiveTimedCoinpack(System.currentTimeMillis(), timedCoinpackShopItems);

            _currentTimedCoinpackShopItem = newCoinpack;
            // Cleared so the next timer tick builds a fresh countdown for whatever pack is now
            // current.
            _currentTimedCoinpackCountdown = null;

            final boolean newCoinpackExists = (null != _currentTimedCoinpackShopItem);
            if (newCoinpackExists)
            {
                if ((null == oldCoinpack) ||
                        !_currentTimedCoinpackShopItem.getIdentifier().equals(oldCoinpack.getIdentifier()) ||
                        _currentTimedCoinpackShopItem.getPromotionId() != oldCoinpack.getPromotionId())
                {
                    _eventBroker.publish(new OnTimedCoinpackStageActivated(_currentTimedCoinpackShopItem));
                }
            }

            // The update and deactivation branches exclude each other, but the update check runs
            // independently of the activation above.
            if ((null != _currentTimedCoinpackShopItem) &&
                    (null != oldCoinpack) &&
                    (_currentTimedCoinpackShopItem.getVIPPoints() > -1 && oldCoinpack.getVIPPoints() == -1))
            {
                _eventBroker.publish(new OnTimedCoinpackStageUpdated(_currentTimedCoinpackShopItem));
            }
            else if ((null == _currentTimedCoinpackShopItem) && (null != oldCoinpack))
            {
                _eventBroker.publish(new OnTimedCoinpackDeactivated());
            }
        }
    }

    /**
     * Only subscribe events lead to a snapshot; every other subscription event is ignored.
     */
    @Override
    public void onNext(ITwoWayBroker.SubscriptionEvent<TimedCoinpackEvent> timedCoinpackEventSubscriptionEvent)
    {
        if (timedCoinpackEventSubscriptionEvent instanceof ITwoWayBroker.OnSubscribeEvent)
        {
            ISubscriber<? super TimedCoinpackEvent> subscriber = timedCoinpackEventSubscriptionEvent.subscriber;

            Logger.log("publishing snaptop to: " + subscriber.toString());
            publishSnapshot(subscriber);
        }
    }

    /**
     * Runs under the coinpack lock so the pack and countdown sent belong together. The
     * stage-active event is always sent, even with a null pack; the countdown is sent only when it
     * exists, which it does not right after a rescan until the next timer tick, up to 500 ms
     * later.
     */
    public void publishSnapshot(ISubscriber<? super TimedCoinpackEvent> subscriber)
    {
        synchronized ((_coinpackSyncObject))
        {
            subscriber.onNext(new OnTimedCoinpackStageActive(_currentTimedCoinpackShopItem));

            if (null != _currentTimedCoinpackShopItem)
            {
                //there should be a countdown at this point
                if (null != _currentTimedCoinpackCountdown)
                {
                    subscriber.onNext(_currentTimedCoinpackCountdown);
                }
            }
        }
    }

    /**
     * Returns the stored copy, not the item held by the shop model.
     */
    public TimedCoinpackShopItem getActiveTimedCoinpack()
    {
        synchronized ((_coinpackSyncObject))
        {
            return _currentTimedCoinpackShopItem;
        }
    }

    /**
     * Returns a copy of the first entry, in array order, whose window includes its start and
     * excludes its end. Example: start 100 and end 200 match for now = 100 up to 199 but not for
     * now = 200. A null array, null entries or no match yield null.
     */
    TimedCoinpackShopItem findActiveTimedCoinpack(final long now, final TimedCoinpackShopItem[] timedCoinpackShopItems)
    {
        TimedCoinpackShopItem resultTimedCoinpackShopItem = null;

        if (null == timedCoinpackShopItems)
        {
            return resultTimedCoinpackShopItem;
        }

        //return a copy of the first coinpack whose time window contains now
        for (TimedCoinpackShopItem item : timedCoinpackShopItems)
        {
            if ((null != item) &&
                    (item.getStartTime() <= now) &&
                    (item.getEndTime() > now))
            {
                resultTimedCoinpackShopItem = new TimedCoinpackShopItem(item);
                break;
            }
        }

        return resultTimedCoinpackShopItem;
    }

    /**
     * Pause cancels and clears the timer; resume only restarts it through initTimer without
     * rescanning the model, so the first tick after resume works from the cached pack.
     */
    @Override
    public void handleMessage(Message message)
    {
        if (message instanceof MessageAppPause)
        {
            synchronized ((_timerSyncObject))
            {
                if (_timerCancelable != null)
                {
                    _timerCancelable.cancel();
                    _timerCancelable = null;
                }
            }
        }
        else if (message instanceof MessageAppResume)
        {
            initTimer();
        }
    }
}
