/*
 * Tracks the user's active boosters and turns changes to them into events on a two-way broker. A
 * network fetch stores boosters in the user model under a lock, and the model's change
 * notification makes this observer compare the new active list with a kept reference list. That
 * comparison publishes activation and deactivation events and restarts a one-second timer. Each
 * tick publishes countdown text for running boosters and drops expired ones with a deactivation
 * event. App pause cancels the timer and resume restarts it, each new subscriber receives a
 * snapshot of the active boosters, and start must run before any of this reacts.
 */
package com.ixledor.gta.app;

import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.BoosterUseCases;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.IScheduler;
import com.rennonex.async.Func;
import com.rennonex.broker.IBroker;
import com.rennonex.broker.ISubscriber;
import com.rennonex.broker.ITwoWayBroker;
import com.rennonex.broker.TwoWayBlockingBroker;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.functional.Reducer;
import com.rennonex.network.nrgs.Nrgs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BoosterManager
    implements IMessageHandler, ISubscriber<ITwoWayBroker.SubscriptionEvent<BoosterManager.BoosterEvent>>,
               IObserver {
  /**
   * Common base so that every booster event travels through one broker type.
   */
  public static class BoosterEvent {
  }

  public static class BoosterEventWithBooster
      extends BoosterEvent {
    public final Booster booster;

    BoosterEventWithBooster(Booster booster) {
      this.booster = booster;
    }
  }

  public static class OnBoosterDeactivated
      extends BoosterEventWithBooster {
    public OnBoosterDeactivated(Booster booster) {
      super( booster );
    }
  }

  public static class OnBoosterCountdown
      extends BoosterEventWithBooster {
    public final String formattedTimeLeft;

    OnBoosterCountdown(Booster booster, String formattedTimeLeft) {
      super( booster );
      this.formattedTimeLeft = formattedTimeLeft;
    }
  }

  public static class OnBoosterActivated
      extends BoosterEventWithBooster {
    public OnBoosterActivated(Booster booster) {
      super( booster );
    }
  }

  /**
   * Snapshot sent to a newly subscribed listener, keyed by booster type; if two boosters share a
   * type, the later one in the list replaces the earlier in the map.
   */
  public static class OnBoosterActive extends BoosterEvent {
    public final HashMap<Booster.Type, Booster> activeBoosters;

    OnBoosterActive(List<Booster> activeBoosters) {
      Reducer<HashMap<Booster.Type, Booster>, Booster> saveBoosterToHashMap =
          new Reducer<HashMap<Booster.Type, Booster>, Booster>() {
            @Override
            public HashMap<Booster.Type, Booster> reduce(HashMap<Booster.Type, Booster> map,
                                                         Booster item) {
              map.put( item.getType(), item );
              return map;
            }
          };

      this.activeBoosters = Functional.reduce( activeBoosters, saveBoosterToHashMap,
          new HashMap<Booster.Type, Booster>() );
    }
  }

  private final UserModel _userModel;
  private final Nrgs _nrgs;
  private final ITwoWayBroker<BoosterEvent> _eventBroker;
  private final Object _boosterUpdateSyncObject = new Object();
  private final Object _timerSyncObject = new Object();
  private final IScheduler _scheduler;
  private final IResponseResultHandler _responseResultHandler;
  private final IResources _resources;
  private final AppConfigModel _appConfigModel;
  /**
   * Handle of the running periodic timer, or null before the first start and after a pause; read
   * and written only under _timerSyncObject.
   */
  private ICancelable _timerCancelable;
  /**
   * Last active list seen; null until the first boosters change, so on that first change every
   * active booster counts as newly activated. Ticks shrink it in place as boosters expire.
   */
  private List<Booster> _referenceBoosterList;


  public BoosterManager(UserModel userModel, Nrgs nrgs, IScheduler scheduler,
                        IResponseResultHandler responseResultHandler, IResources resources,
                        AppConfigModel appConfigModel) {
    _userModel = userModel;
    _nrgs = nrgs;
    _scheduler = scheduler;
    _responseResultHandler = responseResultHandler;
    _resources = resources;
    // The broker also reports subscriptions back to this manager, which onNext uses to send each
    // new subscriber a snapshot.
    _eventBroker = new TwoWayBlockingBroker<>();
    _appConfigModel = appConfigModel;
  }


  /**
   * Subscribes to this manager's own broker for subscription events and watches the model's
   * boosters property; until this runs, no snapshots or change events are produced.
   */
  public void start() {
    _eventBroker.getSubscriberBroker().subscribe( this );
    _userModel.addObserver( this, "boosters" );
  }


  /**
   * Builds the fetch-and-store chain without running it, passing the configured boosters-support
   * setting to the fetch; callers start it themselves, as updateBoosters does.
   */
  public Func<Object, Boolean> getUpdateBoostersCall(INetworkPreAndPostCommunicationCallback downloadCallback) {

    return BoosterUseCases.fetchBoostersForUser( _nrgs, _responseResultHandler, downloadCallback,
                    _appConfigModel.getBoostersSupport() )
            .then( new Func<List<Booster>, Object>() {
              @Override public void call(List<Booster> boosterList) {

                // Serialises writes into the model when several fetch chains complete at once.
                synchronized(_boosterUpdateSyncObject) {
                  _userModel.setBoosters( boosterList );
                }

                resolve( null );
              }
            } )
            .resolveToBoolean();
  }

  public void updateBoosters(INetworkPreAndPostCommunicationCallback downloadCallback) {
    // Starts the chain with no input and ignores its result.
    getUpdateBoostersCall( downloadCallback ).start( null );
  }


  @Override
  public void notifyChanges(Model model, Set<String> changedProperties) {
    if( model instanceof UserModel ) {
      if( changedProperties.contains( "boosters" ) ) {
        // The list is compared and stored before the timer restarts, so the first tick reads the
        // fresh reference list.
        sendBoosterEventsUpdateAndStoreReferenceList( _userModel.getActiveBoosters( System.currentTimeMillis() ) );

        initBoosterTimer();
      }
    }
  }

  /**
   * Cancels any running timer before scheduling a new one, so repeated model changes or resumes
   * never leave two timers publishing. The tick returns false once there is no reference list or
   * it has emptied.
   */
  private void initBoosterTimer() {
    synchronized(_timerSyncObject) {
      if( _timerCancelable != null ) {
        _timerCancelable.cancel();
      }

      // keeps ticking every second while reference boosters remain
      _timerCancelable = SchedulerHelper.runPeriodically( _scheduler, new SchedulerHelper.ICallback() {
        @Override public boolean run() {
          if( _referenceBoosterList == null ) {
            return false;
          }

          // Countdowns are sent before expired entries are removed, so a booster that has just
          // expired gets its deactivation in the same tick but no countdown.
          sendCountDownEvents( _referenceBoosterList );
          updateActiveBoostersAndSendEvents( _referenceBoosterList );

          return _referenceBoosterList != null && !_referenceBoosterList.isEmpty();
        }
      }, 1000 );
    }

  }

  /**
   * Removes expired boosters through the iterator, in place, publishing a deactivation for each.
   * It is given the reference list, so the next tick and the next comparison see the shorter list;
   * null entries are skipped.
   */
  private void updateActiveBoostersAndSendEvents(List<Booster> activeBoosters) {
    if( activeBoosters == null ) {
      return;
    }

    long now = System.currentTimeMillis();
    Iterator<Booster> boosterIterator = activeBoosters.iterator();
    while( boosterIterator.hasNext() ) {
      Booster booster = boosterIterator.next();
      if( booster != null && booster.getEndTime() < now ) {
        _eventBroker.publish( new OnBoosterDeactivated( booster ) );
        boosterIterator.remove();
      }
    }
  }

  private void sendCountDownEvents(List<Booster> activeBoosters) {
    long now = System.currentTimeMillis();
    for( Booster booster : activeBoosters ) {
      long timeToEnd = booster.getEndTime() - now;
      // Only boosters with time left get a countdown; expired ones are left to the removal step.
      if( timeToEnd > 0 ) {
        // The remaining milliseconds are formatted with singular and plural day and hour words
        // taken from resources; the last two arguments are fixed.
        String countdownText =
            AppUseCases.getFormattedTimeWithDaysAndHoursFromMilliSeconds(
                timeToEnd,
                _resources.getString( "loc_day" ),
                _resources.getString( "loc_days" ),
                _resources.getString( "loc_hour" ),
                _resources.getString( "loc_hours" ),
                999,
                false );

        _eventBroker.publish( new OnBoosterCountdown( booster, countdownText ) );
      }
    }
  }

  /**
   * True when at least one booster in the list has the given type; only types are compared, so two
   * boosters of one type count as the same.
   */
  private boolean listContainsBoosterOfType(List<Booster> boosterList, final Booster.Type boosterType) {
    return Functional.filter( boosterList, new Processor<Boolean, Booster>() {
      @Override
      public Boolean process(Booster item) {
        return item.getType() == boosterType;
      }
    } ).size() > 0;
  }

  /**
   * With a previous list, publishes activation for types newly present and deactivation for types
   * now absent; for example, reference [A,B] and active [B,C] give activation of C and
   * deactivation of A, while B produces nothing even if its booster changed. Without a previous
   * list, every active booster is announced as activated.
   */
  private void sendBoosterEventsUpdateAndStoreReferenceList(List<Booster> activeBoosters) {
    if( _referenceBoosterList != null ) {
      for( Booster activeBooster : activeBoosters ) {
        if( !listContainsBoosterOfType( _referenceBoosterList, activeBooster.getType() ) ) {
          _eventBroker.publish( new OnBoosterActivated( activeBooster ) );
        }
      }

      for( Booster referenceBooster : _referenceBoosterList ) {
        if( !listContainsBoosterOfType( activeBoosters, referenceBooster.getType() ) ) {
          _eventBroker.publish( new OnBoosterDeactivated( referenceBooster ) );
        }
      }
    }
    else {
      for( Booster activeBooster : activeBoosters ) {
        _eventBroker.publish( new OnBoosterActivated( activeBooster ) );
      }
    }

    // Stores a copy, so the timer's in-place removals do not touch the list passed in.
    _referenceBoosterList = new ArrayList<>( activeBoosters );
  }


  @Override
  public void handleMessage(Message message) {
    // Pause also nulls the handle. The reference list is kept, so boosters that expired during the
    // pause are deactivated on the first tick after resume.
    if( message instanceof MessageAppPause ) {
      synchronized(_timerSyncObject) {
        if( _timerCancelable != null ) {
          _timerCancelable.cancel();
          _timerCancelable = null;
        }
      }
    }
    else if( message instanceof MessageAppResume ) {
      initBoosterTimer();
    }
  }

  /**
   * Subscriber/Publisher Methods
   */

  public IBroker<BoosterEvent> getEventBroker() {
    return _eventBroker;
  }

  /**
   * Acts only on subscribe events from its own broker; other subscription events are ignored.
   */
  @Override
  public void onNext(ITwoWayBroker.SubscriptionEvent<BoosterEvent> event) {
    if( event instanceof ITwoWayBroker.OnSubscribeEvent ) {
      publishBoosterSnapshot( event.subscriber );
    }
  }

  /**
   * Sends the snapshot straight to the new subscriber rather than through the broker, and leaves
   * the reference list untouched.
   */
  private void publishBoosterSnapshot(ISubscriber<? super BoosterEvent> subscriber) {
    long now = System.currentTimeMillis();
    List<Booster> activeBoosters = _userModel.getActiveBoosters( now );

    subscriber.onNext( new OnBoosterActive( activeBoosters ) );
  }
}
