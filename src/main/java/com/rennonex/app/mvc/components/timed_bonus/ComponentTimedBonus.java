/*
 * Claims the timed bonus over the network and reports the outcome to a caller's
 * IComponentActionHandler. The caller must first supply the Nrgs session, the response handler,
 * the tracker and the notification service through the setters. A claim sends a request through a
 * Promise, retries once if the action fails, and on success schedules a local notification and
 * records a tracking event. Errors with response code 10 show an error box and abort the claim
 * without a retry.
 */
package com.rennonex.app.mvc.components.timed_bonus;

import com.ixledor.gta.LocalNotificationService;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.interfaces.timed_bonus.models.ITimedBonusModelsProvider;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.models.IComponentModelsProvider;
import com.rennonex.app.mvc.components.timed_bonus.models.TimedBonusModelsProvider;
import com.rennonex.app.mvc.components.timed_bonus.network.TimedBonusNetworkModelMapper;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.resources.IResources;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.TimeBonusCollectResponse;
import com.rennonex.network.nrgs.types.ClaimableBonus;

public class ComponentTimedBonus extends Component<IComponentsContext> implements IComponentModelsProvider<ITimedBonusModelsProvider> {

	public static final int COMPONENT_KEY = Tag.getNext();
	/**
	 * Created in createModelsProvider from the context's model factory; getModels returns null
	 * until that has run.
	 */
	private TimedBonusModelsProvider _modelProvider;
	private UserModel _userModel;
	/**
	 * The next two are set by setComponentNetworkDependencies; performTimeBonusClaim checks _nrgs
	 * for null but handleConnectionErrors does not check the handler.
	 */
	private Nrgs _nrgs;
	private IResponseResultHandler _networkResponseHandler;
	private TrackerHandler _trackerHandler;
	private	LocalNotificationService _localNotificationService;

	@Override
	public int getComponentKey() {
		return COMPONENT_KEY;
	}

	public ComponentTimedBonus(IComponentsContext componentsContext) {
		super(componentsContext);
	}

	@Override
	public State createStateInstance(int gameState, IComponentsContext context) {
		return null;
	}

	@Override
	public void createModelsProvider() {
		_modelProvider = new TimedBonusModelsProvider(_context.getModelFactory());
	}

	@Override
	public ITimedBonusModelsProvider getModels() {
		return _modelProvider;
	}

	public void setComponentModelDependencies(UserModel userModel) {
		_userModel = userModel;
	}

	public void setComponentNetworkDependencies(Nrgs nrgs, IResponseResultHandler networkResponseHandler) {
		_nrgs = nrgs;
		_networkResponseHandler = networkResponseHandler;
	}

	public void setComponentDependencies(LocalNotificationService localNotificationService, TrackerHandler trackerHandler) {
		_localNotificationService = localNotificationService;
		_trackerHandler = trackerHandler;
	}

	public TrackerHandler getTracker() {
		return _trackerHandler;
	}

	public void claimTimedBonus(final IComponentActionHandler handler, final INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback) {
		performTimeBonusClaim(new IComponentActionHandler() {
			// The counter lives in this wrapper, and the wrapper passes itself into each retry, so
			// the count carries over. The first failure makes it 1 and triggers one retry; the
			// second makes it 2 and reaches the caller's handler.
			private int _retries = 0;
			@Override
			public void onActionComplete(int actionId, Object data) {
				if (handler != null) { handler.onActionComplete(actionId, data); }
			}

			@Override
			public void onActionAborted(int actionId, int reason) {
				if (handler != null) { handler.onActionAborted(actionId, reason); }
			}

			@Override
			public void onActionFailed(int actionId, int reason, String message) {
				_retries++;
				if (_retries < 2) {
					// The same pre/post callback is reused, so a busy indicator tied to it covers
					// the retry as well.
					performTimeBonusClaim(this, preAndPostCommunicationCallback);
				} else {
					if (handler != null) { handler.onActionFailed(actionId, reason, message); }
				}
			}
		}, preAndPostCommunicationCallback);
	}

	private void performTimeBonusClaim(final IComponentActionHandler handler, final INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback) {
		// Without a session the wrapper's onActionFailed is called at once with reason -1, which
		// also counts toward the retry.
		if (_nrgs != null && _nrgs.isSessionAvailable()) {
			Promise.submit(new TimeBonusCollectPromise(_nrgs, handler, preAndPostCommunicationCallback))
					.onResolved(new Callback<TimeBonusCollectResponse>() {
						@Override
						public void handle(TimeBonusCollectResponse value) {
							// Runs only when the promise resolved, which happens only after
							// saveClaimedTimeBonus returned true.
							claimTimedBonusSuccessful(handler, value);
						}
					}).onRejected(new AsyncRejectedHandler() {
				@Override
				public void rejected(Object reason, String message) {
					handleConnectionErrors(reason, message);
				}
			}).onFulfilled(new Runnable() {
				@Override
				public void run() {
					// Once the promise settles, a time-bonus task from StartupUseCases is started
					// for this component.
					StartupUseCases.getTimeBonusTask(_nrgs, ComponentTimedBonus.this).start();
				}
			}).start();
		} else {
			handler.onActionFailed(Actions.CLAIM_TIMED_BONUS, -1, null);
		}
	}

	private void claimTimedBonusSuccessful(IComponentActionHandler handler, TimeBonusCollectResponse response) {
		// getTracker() is dereferenced without a check, so setComponentDependencies must have
		// supplied a tracker. The bonus amount is read from the timed bonus model.
		scheduleTimedBonusLocalNotification();
		getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getBonusClaimed(ClaimableBonus.Type.Time, getModels().getTimedBonusModel().getTimeBonusAmount()));
		handler.onActionComplete(Actions.CLAIM_TIMED_BONUS, response);
	}

	public void scheduleTimedBonusLocalNotification() {
		// Does nothing if no service is set or if the user is not subscribed to the timed bonus
		// channel; the notification fires at the model's end time.
		if (_localNotificationService != null && _localNotificationService.isSubscribedTo(LocalNotificationService.Channel.TIMED_BONUS)) {
			_localNotificationService.scheduleLocalNotification(LocalNotificationService.Channel.TIMED_BONUS, getModels().getTimedBonusModel().getEndTime());
		}
	}

	private void handleConnectionErrors(Object reason, String message) {
		// Only an Integer reason equal to 10 shows an error box; a missing message falls back to
		// the response handler's text for that code.
		if (reason instanceof Integer) {
			int error = ((Integer)reason).intValue();
			if (error == 10) {
				IResources resources = getContext().getResources();
				MessageBoxHelper.showErrorWithOk(_networkResponseHandler.getTitle(error),  message != null ? message : _networkResponseHandler.getMessage(error, this.getClass()), resources);
			}
		}
	}

	/**
	 * A promise whose call() sends the collect request, with itself as the response handler. It
	 * settles the promise and tells the action handler about failures or an abort.
	 */
	private static class TimeBonusCollectPromise extends Promise<TimeBonusCollectResponse> implements INetworkResponseHandler {
		private Nrgs _nrgs;
		private IComponentActionHandler _handler;
		private INetworkPreAndPostCommunicationCallback _preAndPostCommunicationCallback;

		public TimeBonusCollectPromise(Nrgs nrgs, IComponentActionHandler handler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback) {
			_preAndPostCommunicationCallback = preAndPostCommunicationCallback;
			_handler = handler;
			_nrgs = nrgs;
		}

		@Override
		public void call(Object value) {
			_nrgs.timeBonusCollect(this, _preAndPostCommunicationCallback);
		}

		@Override
		public void onNetworkResponseReceived(IResponse response) {
			// Responses of any other type leave the promise unsettled.
			boolean isTimedBonusResponse = response instanceof TimeBonusCollectResponse;
			if (isTimedBonusResponse) {
				TimeBonusCollectResponse collectResponse = (TimeBonusCollectResponse)response;
				// Example: 200 with a successful save resolves; 200 with a failed save, 400, or
				// any code except 10 rejects and reports a failure. Code 10 is handled below.
				if (collectResponse.getResponseCode() == 200) {
					if (TimedBonusNetworkModelMapper.saveClaimedTimeBonus(collectResponse)) {
						resolve(collectResponse);
					} else {
						doReject(collectResponse.getResponseCode(), collectResponse.getMessage());
					}
				} else if (collectResponse.getResponseCode() == 400) {
					doReject(collectResponse.getResponseCode(), collectResponse.getMessage());
				} else if (collectResponse.getResponseCode() != 10) {
					doReject(collectResponse.getResponseCode(), collectResponse.getMessage());
				}
			}

			if (response.getResponseCode() == 10 && isTimedBonusResponse)
			{
				TimeBonusCollectResponse collectResponse = (TimeBonusCollectResponse)response;
				// The rejection passes code 10 to handleConnectionErrors, which shows the error
				// box.
				reject(collectResponse.getResponseCode(), collectResponse.getMessage());
				// The error box tells of it; the caller shows the collect button again (no retry).
				_handler.onActionAborted(Actions.CLAIM_TIMED_BONUS, collectResponse.getResponseCode());
			}
		}

		/**
		 * Rejects first, then passes an Integer code to onActionFailed; in claimTimedBonus this
		 * can lead to one retry.
		 */
		private void doReject(Object responseCode, String message) {
			reject(responseCode, message);
			if (responseCode instanceof Integer) {
				_handler.onActionFailed(Actions.CLAIM_TIMED_BONUS, ((Integer)responseCode).intValue(), message);
			}
		}
	}

	public static class Actions {
		/**
		 * Action ids from Tag.getNext(), passed as actionId to the handler callbacks.
		 */
		public static final int CLAIM_TIMED_BONUS = Tag.getNext();
		public static final int RESET_TIMED_BONUS = Tag.getNext();
	}

	public static class States {
	}

	public static interface Commands {
	}

}
