/*
 * Drives the user login, welcome, forgot-password and login-trouble screens through the
 * component's state machine, and runs the related network flows against Nrgs. Each state tag is
 * mapped to a concrete state in createStateInstance, and the start and change methods push or
 * change to those states. Network work is chained as promises: the anonymous login, then the user
 * state, then the VIP login and favourites; or the welcome screen, then the consent fetches, then
 * an optional policy update. The setter methods must supply the user model, Nrgs, the result
 * handler and the sibling components before these flows run, because those fields are read
 * directly.
 */
package com.rennonex.app.mvc.components.nrgs_user_core;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.ISupport;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.helpers.GdprOptions;
import com.ixledor.gta.app.usecases.ConsentUseCases;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.interfaces.nrgs_user_core.IUserRegister;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.models.IComponentModelsProvider;
import com.rennonex.app.mvc.components.nrgs_user_core.models.NrgsUserCoreModelsProvider;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateForgotPassword;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateLoginTrouble;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateUserLogin;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateWelcome;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IActionCompleteHandler;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.resources.IResources;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.NotificationsGetResponse;
import com.rennonex.network.nrgs.calls.PersonalSettingsBirthdayGetResponse;
import com.rennonex.network.nrgs.calls.PersonalSettingsBirthdaySetResponse;
import com.rennonex.util.DateTimeUtil;

import java.util.Date;

/**
 * Component handling the NRGS user core flows: login, welcome, forgot password and login trouble.
 */
public class ComponentNrgsUserCore extends Component<AppContext> implements IComponentModelsProvider<NrgsUserCoreModelsProvider>
{
	/**
	 * Values come from Tag.getNext() when the class is initialised; createStateInstance and the
	 * view factory compare state ids against these constants.
	 */
	public static class States
	{
		public final static int LOGIN = Tag.getNext();
		public final static int FORGOT_PASSWORD = Tag.getNext();
		public final static int WELCOME = Tag.getNext();
		public final static int LOGIN_TROUBLE = Tag.getNext();
	}
	
	/**
	 * Action ids passed to IComponentActionHandler.onActionComplete so the caller can tell which
	 * flow finished.
	 */
	public static class Actions
	{
		public final static int LOGIN = Tag.getNext();
		public final static int AUTO_LOGIN = Tag.getNext();
		public final static int WELCOME = Tag.getNext();
		public final static int FETCH_USER_DATA = Tag.getNext();
		public final static int ANONYMOUS_LOGIN = Tag.getNext();
	}
	
	public static final int COMPONENT_KEY = Tag.getNext(); 
	public static final int ABORT_NO_CREDENTIALS_STORED = Tag.getNext();

	/**
	 * Set through setComponentModelDependencies and handed to the login, user state and consent
	 * use cases.
	 */
	private UserModel _userModel;
	private Nrgs _nrgs;
	
	private IResponseResultHandler _nrgsResponseResultHandler;
	
	private IUserRegister _registerComponent;
	private TrackerHandler _trackerHandler;
	private ISupport _support;
	private ComponentGameList _componentGameList;
	/**
	 * Used for the VIP login and for the policy update dialog after the welcome screen.
	 */
	private ComponentApp _componentApp;
	private NrgsUserCoreModelsProvider _modelProvider;
	
	/**
	 * Instantiates a new <code>ComponentNrgsUserCore</code>.
	 * @param aContext An <code>AppContext</code>.
	 */
	public ComponentNrgsUserCore(AppContext aContext)
	{
		super(aContext);
	}
	
	@Override
	public void createModelsProvider()
	{
		// The provider's base constructor attaches its model under the shared components model and
		// throws if a provider with the same class name is already there, so a second call on the
		// same model tree fails.
		_modelProvider = new NrgsUserCoreModelsProvider(this._context.getModelFactory());
	}
	
	@Override
	public NrgsUserCoreModelsProvider getModels()
	{
		return _modelProvider;
	}
	
	@Override
	public int getComponentKey()
	{
		return COMPONENT_KEY;
	}

	@Override
	public State createStateInstance(int aStateTag, AppContext aContext)
	{
		// Each tag gets a new state object. The fourth argument is true only for WELCOME, and only
		// FORGOT_PASSWORD gets the CHANGE_DATA_POPUP category instead of -1002. Unknown tags
		// return null.
		if(aStateTag == States.LOGIN)
		{
			return new StateUserLogin(aStateTag, -1002, aContext, false, this);
		}
		if(aStateTag == States.FORGOT_PASSWORD)
		{
			return new StateForgotPassword(aStateTag, Categories.CHANGE_DATA_POPUP, aContext, false, this);
		}
		if(aStateTag == States.WELCOME)
		{
			return new StateWelcome(aStateTag, -1002, aContext, true, this);
		}
		if(aStateTag == States.LOGIN_TROUBLE)
		{
			return new StateLoginTrouble(aStateTag, -1002, aContext, false, this);
		}
		return null;
	}
	
	/**
	 * Pushes the login screen.
	 */
	public void startLogin(IComponentActionHandler handler)
	{
		getStateMachine().pushState(States.LOGIN, handler);
	}
	
	/**
	 * Performs a transition to the login screen.
	 */
	public void changeToLogin(IComponentActionHandler handler)
	{
		getStateMachine().changeState(States.LOGIN, handler);
	}
	
	/**
	 * Shows the login trouble screen to the user.
	 */
	public void startLoginTrouble()
	{
		// No handler is passed, so no caller is told when this screen completes.
		getStateMachine().pushState(States.LOGIN_TROUBLE, null);
	}

	/**
	 * Shows the forgot password screen to the user.
	 */
	public void startForgotPassword()
	{
		getStateMachine().pushState(States.FORGOT_PASSWORD, null);
	}
	
	/**
	 * Identify the user as anonymous.
	 * Calls the anonymous login, requests the user state, then performs the VIP login and retrieves the favourites list.
	 */
	public void startAnonymousLogin(final IComponentActionHandler handler, final INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback) 
	{
		// The pre hook fires before the chain is even built; its matching post hook is registered
		// through onFulfilled at the end of the chain.
		if(preAndPostCommunicationCallback != null)
		{
			preAndPostCommunicationCallback.preCommunicationCallback();
		}
		// The chain runs the anonymous login, then the user state call, then the VIP login promise
		// and the favourites task. _componentGameList.getGameListModel() is evaluated here, while
		// the chain is built, so setComponentDependencies must already have run.
		Promise.submit(UserUseCases.getAnonymousLoginCall(getContext(), _userModel))
			.then(UserUseCases.getUserStateCall(getNrgs(), _userModel))
			.thenResolved(null, null, VIPBackendUseCases.getVIPLoginPromise(_componentApp), GameListUseCases.getFavouriteGamesTask(getContext(), _componentGameList.getGameListModel()))
			.onResolved(new Callback<Object>()
			{
				@Override
				public void handle(Object result)
				{
					if (handler != null)
					{
						handler.onActionComplete(Actions.ANONYMOUS_LOGIN, null);
					}
				}
			})
			.onRejected(new AsyncRejectedHandler()
			{

				@Override
				public void rejected(Object errorCode, String errorMessqge)
				{
					if (handler != null)
					{
						// On failure the error code is passed as the result, whereas success
						// passes null.
						handler.onActionComplete(Actions.ANONYMOUS_LOGIN, errorCode);
					}
				}
				
			}).onFulfilled(new Runnable() 
						  {
								@Override
								public void run()
								{
									if(preAndPostCommunicationCallback != null)
									{
										preAndPostCommunicationCallback.postCommunicationCallback();
									}
								}
						  }).start();
	}
	
	/**
	 * Show the welcome screen to the user.
	 */
	public Task getStartWelcomeTask(boolean fromCleanLogin)
	{

		// The first task only opens the welcome screen and waits. The state's handler callbacks
		// resolve it on completion, or reject it with the reason on abort or failure. Because of
		// that, the consent fetches that follow run only after the welcome screen reports back.
		return Promise.submit(new Task()
		{
			@Override
			public void call(Object input)
			{
				IComponentActionHandler handler = new IComponentActionHandler()
				{
					@Override
					public void onActionComplete(int actionId, Object result)
					{
						resolve();
					}

					@Override
					public void onActionAborted(int actionId, int reason)
					{
						reject(reason, "aborted");
					}

					@Override
					public void onActionFailed(int actionId, int reason, String message)
					{
						reject(reason, message);
					}
				};

				// After a clean login the welcome state is entered with changeState; otherwise it
				// is pushed with pushState over the current state.
				if (fromCleanLogin)
				{
					getStateMachine().changeState(States.WELCOME, handler);
				} else
				{
					getStateMachine().pushState(States.WELCOME, handler);
				}
			}
		}).then(ConsentUseCases.getGTCAndDPPGetterTask(getNrgs(), _userModel),
			    ConsentUseCases.getMPGetterTask(getNrgs(), _userModel))
		  .then(new Func<Object[], Object>()
		{
			@Override
			public void call(Object[] input)
			{
				// Null means no policy update is pending, so the chain resolves at once. Otherwise
				// it resolves only when the policy update flow calls back.
				GdprOptions options = ConsentUseCases.getAvailablePolicyUpdates(_userModel);
				if(options == null)
				{
					resolve(null);
				}
				else
				{
					_componentApp.startPolicyUpdate(options, new IActionCompleteHandler()
					{
						@Override
						public void onActionComplete(){
							resolve(null);
						}
					}, true);
				}
			}
		}).asTask();
	}
	
	/**
	 * Takes the response code from an IResponse, or keeps the default when the object is anything
	 * else. The title is always looked up from that code, while a non-null errorText replaces the
	 * looked-up message.
	 */
	private void showNetworkResponseError(final Object responseObject, String errorText)
	{
		IResources textData = getContext().getResources();
		int returnCode = 2000; // unknown

		if (responseObject instanceof IResponse)
		{
			returnCode = ((IResponse) responseObject).getResponseCode();
		}

		String title = _nrgsResponseResultHandler.getTitle(returnCode);
		String message = errorText;
		if (message == null)
		{
			message = _nrgsResponseResultHandler.getMessage(returnCode, this.getClass());
		}

		MessageBoxHelper.showErrorWithOk(title, message, textData, new Runnable()
		{
			@Override
			public void run()
			{
				// Only a notifications response also makes the OK button unwind the state machine
				// with popStateToCategory.
				if (responseObject instanceof NotificationsGetResponse)
				{
					getStateMachine().popStateToCategory(-1001, StateMachine.POP_TYPE_FIRST_EQUAL, null);
				}
			}
		});
	}
	
	/**
	 * User wants to log out
	 */
	public void logout(final IActionCompleteHandler actionCompleteHandler, final TrackingEvent trackingEvent)
	{
		// Tracking and the completion handler both run inside the response callback, so they
		// happen only once the logout request is answered. They run for any response. getTracker()
		// must already be set.
		_nrgs.authLogout(new INetworkResponseHandler()
		{

			@Override
			public void onNetworkResponseReceived(IResponse response)
			{
				getTracker().notifyTrackers(trackingEvent);
				if (actionCompleteHandler != null)
				{
					actionCompleteHandler.onActionComplete();
				}
			}
		}, null);
	}
	
	/**
	 * Formats a <code>Date</code> according to the common birthday format.
	 * @param aDate A <code>Date</code>.
	 * @return A <code>String</code>.
	 */
	public static String getFormattedBirthDay(Date aDate)
	{
		// The quoted T and Z are emitted literally, which gives strings shaped like
		// 1990-03-01T12:00:00Z.
		String theFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
		return (DateTimeUtil.getFormattedDateAndTimeString(aDate, theFormat));
	}
	
	public Task getSetBirthdayCall(final Date birthDay, final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		// The request is issued from call(), not when this method runs, so the Task can be chained
		// and started later.
		return new Task()
		{
			@Override
			public void call(Object input)
			{
				INetworkResponseHandler setBirth = new INetworkResponseHandler()
				{
					@Override
					public void onNetworkResponseReceived(IResponse response)
					{
						// Resolves with null only for a birthday-set response with code 200. Any
						// other response, including the right type with another code, rejects with
						// the response object as the error.
						if(response instanceof PersonalSettingsBirthdaySetResponse && response.getResponseCode() == 200)
						{
							resolve(null);
						}
						else
						{
							reject(response, null);
						}
					}
				};

				_nrgs.personalSettingsBirthdaySet(getFormattedBirthDay(birthDay), false, setBirth, prePostCallback);
			}
		};
	}
	
	public Promise<Date> getGetBirthdayCall(final INetworkPreAndPostCommunicationCallback prePostCallback)
	{
		// Like the setter, the request starts from call(). A 200 birthday-get response resolves
		// with the parsed Date, and everything else rejects with the response.
		return new Promise<Date>()
		{
			@Override
			public void call(Object input)
			{
				INetworkResponseHandler getBirth = new INetworkResponseHandler()
				{
					@Override
					public void onNetworkResponseReceived(IResponse response)
					{
						if(response instanceof PersonalSettingsBirthdayGetResponse && response.getResponseCode() == 200)
						{
							Date birthday = DateTimeUtil.parseDateAndTimeVariantsUTC(((PersonalSettingsBirthdayGetResponse)response).birthDay);
							resolve(birthday);
						}
						else
						{
							reject(response, null);
						}
					}
				};

				_nrgs.personalSettingsBirthdayGet(getBirth, prePostCallback);
			}
		};
	}

	/**
	 * Sets the dependencies needed by this component.
	 * @param aRegisterComponent A <code>RegisterComponent</code>.
	 * @param aTrackerHandler A <code>TrackerHandler</code>.
	 * @param aSupport A <code>Support</code> instance.
	 * @param aComponentGameList A <code>ComponentGameList</code>.
	 * @param aComponentApp A <code>ComponentApp</code>.
	 */
	public void setComponentDependencies(IUserRegister aRegisterComponent, TrackerHandler aTrackerHandler,
			ISupport aSupport, ComponentGameList aComponentGameList, ComponentApp aComponentApp)
	{
		// The game list and tracker read here are used directly by startAnonymousLogin and logout,
		// so this must run before those methods.
		_registerComponent = aRegisterComponent;
		_trackerHandler = aTrackerHandler;
		_support = aSupport;
		_componentGameList = aComponentGameList;
		_componentApp = aComponentApp;
	}

	public void setComponentModelDependencies(UserModel aUserModel)
	{
		_userModel = aUserModel;
	}

	/**
	 * Sets the dependencies needed by the network handling of this component.
	 * @param aNrgs A <code>Nrgs</code> instance.
	 * @param aNrgsResponseResultHandler A <code>ResponseResultHandler</code> instance.
	 */
	public void setComponentNetworkDependencies(Nrgs aNrgs, IResponseResultHandler aNrgsResponseResultHandler)
	{
		// _nrgs serves logout, the consent fetches and the birthday calls. The result handler
		// supplies error titles and messages to showNetworkResponseError.
		_nrgs = aNrgs;
		_nrgsResponseResultHandler = aNrgsResponseResultHandler;
	}

	/**
	 * @return the nrgs
	 */
	public Nrgs getNrgs() 
	{
		return _nrgs;
	}

	/**
	 * @return the nrgsResponseResultHandler
	 */
	public IResponseResultHandler getNrgsResponseResultHandler() 
	{
		return _nrgsResponseResultHandler;
	}

	/**
	 * @return A <code>UserModel</code>.
	 */
	public UserModel getUserModel()
	{
		return _userModel;
	}
	
	/**
	 * @return the registerComponent
	 */
	public IUserRegister getRegisterComponent()
	{
		return _registerComponent;
	}
	
	/**
	 * @return A <code>TrackerHandler</code>.
	 */
	public TrackerHandler getTracker()
	{
		return _trackerHandler;
	}
	
	/**
	 * @return the support
	 */
	public ISupport getSupport()
	{
		return _support;
	}
	
	/**
	 * Holds the category tag that createStateInstance gives to the forgot-password state.
	 */
	static class Categories
	{
		final static int CHANGE_DATA_POPUP = Tag.getNext();
	}
}
