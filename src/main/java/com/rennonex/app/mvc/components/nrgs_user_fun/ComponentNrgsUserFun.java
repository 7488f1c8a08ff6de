/*
 * Runs the fun-user account flows and wraps the fun-user server calls on the Nrgs client. The four
 * flow states (register, update email, password and security question) are started through the
 * state machine, and createStateInstance builds them with this component as their owner. Each
 * request method returns a Promise or Task that sends its Nrgs call when run. It resolves or
 * rejects from the response type and code, and some results are written into injected models. The
 * three setComponent…Dependencies methods and createModelsProvider must run before these methods
 * are used, because they dereference the injected fields and _modelProvider without checks.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppConfigModel;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.coin_shop.models.PurchasedItems;
import com.rennonex.app.mvc.components.interfaces.nrgs_user_core.IUserRegister;
import com.rennonex.app.mvc.components.interfaces.user.models.TransactionsFun;
import com.rennonex.app.mvc.components.models.IComponentModelsProvider;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.DailyBonusModel;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.NrgsUserFunModel;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.NrgsUserFunModelsProvider;
import com.rennonex.app.mvc.components.nrgs_user_fun.network.NrgsUserFunNetworkModelMapper;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateRegisterFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateUpdateEmail;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateUpdatePassword;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateUpdateSecurityQuestion;
import com.rennonex.app.mvc.components.user.models.ClaimableBonusModel;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.types.Pair;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.ClaimableBonusesAvailabilityResponse;
import com.rennonex.network.nrgs.calls.ClaimableBonusesClaimBonusResponse;
import com.rennonex.network.nrgs.calls.ClaimableBonusesClaimBonusesResponse;
import com.rennonex.network.nrgs.calls.ClaimableBonusesValuesResponse;
import com.rennonex.network.nrgs.calls.DailyBonusCollectResponse;
import com.rennonex.network.nrgs.calls.DailyBonusValuesResponse;
import com.rennonex.network.nrgs.calls.TransactionsFunResponse;
import com.rennonex.network.nrgs.calls.TransactionsPurchasesResponse;
import com.rennonex.network.nrgs.types.ClaimableBonus;
import com.rennonex.network.nrgs.types.TransactionCategory;
import com.rennonex.network.nrgs.types.TransactionType;
import com.rennonex.util.ValuePicker;

import java.util.List;

/**
 * Component to
 * - Register Fun Users by providing register credentials to their NRGS account (StateRegisterFun)
 * - Update EMail address for Fun User (StateUpdateEmail)
 * - Update Password for Fun User (StateUpdatePassword)
 * - Update SecurityQuestion for Fun User (StateUpdateSecurityQuestion)
 */
public class ComponentNrgsUserFun extends Component<AppContext> implements IUserRegister, IComponentModelsProvider<NrgsUserFunModelsProvider>
{
	//-----------------------------------------------------------------------------------------------------------------
	// Statics
	//-----------------------------------------------------------------------------------------------------------------
	public static final int COMPONENT_KEY = Tag.getNext();
	public static final String GAME_CLIENTNAME = "gameClientName";

    /** Tracking parameter user level */
    public static final String LEVEL = "level";
    /** Tracking parameter gameId */
    public static final String GAME_ID = "gameId";
    /** Tracking parameter amount */
    public static final String AMOUNT = "amount";
    public static final String FUN_MONEY_BONUS = "funMoneyBonus";

    /**
     * Row count sent with every getTransactionsFunPromise request; getPurchasesPromise takes its
     * row count from the caller instead.
     */
    private static final int MAX_TRANSACTION_ITEMS = 20;

	// States go here
	public static class States
	{
		/**
		 * createStateInstance and NrgsUserFunViewFactory compare state ids against these values to
		 * choose which state and popup view to build.
		 */
		public static final int REGISTER				 		= Tag.getNext();
		public static final int UPDATEEMAIL				 		= Tag.getNext();
		public static final int UPDATEPASSWORD			 		= Tag.getNext();
        public static final int UPDATESECURITYQUESTION			= Tag.getNext();
	}

	// Commands go here
	public static class Commands
	{
	}

	// Views go here
	public static class Views
	{
		/**
		 * Child view ids that NrgsUserFunViewFactory.createView maps to ViewUpdateProfile or to
		 * ViewWithWidgetBuilderInContainer.
		 */
		public static final int UPDATE_PROFILE 					= Tag.getNext();

		//----------------------------------------------------
		// Register Popup Views
		//----------------------------------------------------
		public static final int REGISTER_PAGE_INDICATOR 		= Tag.getNext();
		public static final int REGISTER_EMAIL 					= Tag.getNext();
		public static final int REGISTER_USERNAME 				= Tag.getNext();
		public static final int REGISTER_PASSWORD 				= Tag.getNext();
		public static final int REGISTER_SECURITY_QUESTION 		= Tag.getNext();
		public static final int REGISTER_MARKETING_CONSENT 		= Tag.getNext();
	}

	// CustomActions go here
	public static class Actions
	{
		public static final int REGISTER_COMPLETE 				= Tag.getNext();
        public static final int PICK_SECURITY_QUESTION 			= Tag.getNext();
	}

	// Categories go here
	public static class Categories
	{
		/**
		 * Category given to the three update states in createStateInstance; the register state
		 * gets a literal category instead.
		 */
		public static final int CHANGE_DATA_POPUP 				= Tag.getNext();
	}

	//-----------------------------------------------------------------------------------------------------------------
	// Fields
	//-----------------------------------------------------------------------------------------------------------------

	/**
	 * ModelsProvider that is used to add Models to and read out Models from
	 */
	private NrgsUserFunModelsProvider 	_modelProvider;

	/**
	 * Models that were injected from other components which are needed here
	 */

	private UserModel 					_userModel;

    private AppConfigModel              _appConfigModel;

	private ClaimableBonusModel			_claimableBonusModel;

	private DailyBonusModel 			_dailyBonusModel;

    // Helper
    private FunMoneyHelper 				_funMoneyHelper;

	/**
	 * NRGS used for communication
	 */
	private Nrgs _nrgs;

	/**
	 * ResponseResultHandler to convert NRGS responses into user-friendly error messages
	 */
	private IResponseResultHandler 			_nrgsResponseResultHandler;

    private TrackerHandler                  _trackerHandler;

    /**
     *  For email defaults to false, so has to be enabled true if email nulls should be allowed for register
     */
    private boolean _emailOptional;

	//-----------------------------------------------------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------------------------------------------------
	public ComponentNrgsUserFun(AppContext context)
	{
		super(context);
	}

	@Override
	public void startRegister(IComponentActionHandler componentActionHandler)
	{
		// Pushes REGISTER with the caller's action handler wrapped in RegisterParams;
		// changeToRegister builds the same params but uses changeState instead of pushState.
		this.getStateMachine().pushState(States.REGISTER, new StateRegisterFun.RegisterParams(componentActionHandler));
	}

    @Override
    public void changeToRegister(IComponentActionHandler componentActionHandler)
    {
        this.getStateMachine().changeState(States.REGISTER, new StateRegisterFun.RegisterParams(componentActionHandler));
    }

	public void startUpdateEmail()
	{
		// No need for params for this State at the moment
		this.getStateMachine().pushState(States.UPDATEEMAIL, null);
	}

	public void startUpdatePassword()
	{
		// No need for params for this State at the moment
		this.getStateMachine().pushState(States.UPDATEPASSWORD, null);
	}

    public void startUpdateSecurityQuestion()
    {
        // No need for params for this State at the moment
        this.getStateMachine().pushState(States.UPDATESECURITYQUESTION, null);
    }

    /**
     * Shows a picker titled with the localized "loc_update_security_question_title" string and
     * filled with the security questions from NrgsUserFunModel. The Pair<Integer, Object> promise
     * comes straight from ValuePicker.show. createModelsProvider must have run, or
     * getNrgsUserFunModel dereferences a null provider.
     */
    public Promise<Pair<Integer, Object>> startPickSecurityQuestion()
    {
        return ValuePicker.builder()
            .setTitle(this._context.getResources().getString("loc_update_security_question_title"))
            .setValues(this.getNrgsUserFunModel().getSecurityQuestions())
            .show(this.getStateMachine());
    }

	/**
	 * Performs a transactionsFun request to the nrgs and resolves the result
	 *
	 * @param maxKey            the latest key to get history from plus one (0 means start without an offset)
	 * @param transactionTypes  the list of TransactionCategories for which entries should be returned
	 * @return {@link TransactionsFun} a sorted (newest to oldest) list of TransactionsFun for the given parameters
	 */
	public Promise<TransactionsFun[]> getTransactionsFunPromise(final String maxKey, final TransactionCategory[] transactionTypes)
	{
        return new Promise<TransactionsFun[]>()
        {
            @Override
            public void call(Object value)
            {
                // Sends maxKey, the fixed page size of 20 and the categories, with no pre/post
                // communication callback.
                _nrgs.transactionsFun(maxKey, MAX_TRANSACTION_ITEMS, transactionTypes, new INetworkResponseHandler()
                {
                    @Override
                    public void onNetworkResponseReceived(IResponse response)
                    {
                        // Stays null when the response is not a TransactionsFunResponse, so the
                        // rejection message then comes from the result handler.
                        String specificMessage = null;
                        if (response instanceof TransactionsFunResponse)
                        {
                            int responseCode = response.getResponseCode();
                            TransactionsFunResponse transactionsFunResponse = (TransactionsFunResponse) response;
                            // Success needs both code 200 and the mapper reporting that it saved
                            // into the user model. The resolved array is then read back from the
                            // user model rather than from the response. A 200 whose save fails
                            // falls through to rejection with the server message.
                            if (responseCode == 200 && NrgsUserFunNetworkModelMapper.saveTransactionsFunResponse(transactionsFunResponse, getUserModel()))
                            {
                                TransactionsFun[] transactionsFunList = getUserModel().getTransactionsFunList();
                                resolve(transactionsFunList);
                                return;
                            }
                            else
                            {
                                specificMessage = transactionsFunResponse.getMessage();
                            }
                        }
                        // Also reached when the typed response carries no message; the handler
                        // maps the code using this component's class as context.
                        String message = specificMessage != null ? specificMessage : _nrgsResponseResultHandler.getMessage(response.getResponseCode(), ComponentNrgsUserFun.class);
                        reject(response, message);
                    }
                }, null);
            }
        };
	}

    /**
     * Fetches the purchase transactions from the NRGS and resolves them as PurchasedItems
     * @param maxKey The latest key to get history from plus one (0 means start without an offset)
     * @param maxRows The maximum number of purchases to fetch
     * @param transactionTypes The list of TransactionTypes for which entries should be returned.
     * @return the parsed PurchasedItems for the given parameters
     */
    public Promise<PurchasedItems> getPurchasesPromise(final String maxKey,int maxRows, final TransactionType[] transactionTypes)
    {
        return new Promise<PurchasedItems>()
        {
            @Override
            public void call(Object value)
            {
                // Do NRGS call
                _nrgs.transactionsPurchases(maxKey, maxRows, transactionTypes, new INetworkResponseHandler()
                {
                    @Override
                    public void onNetworkResponseReceived(IResponse response)
                    {
                        if (response instanceof TransactionsPurchasesResponse)
                        {
                            TransactionsPurchasesResponse transactionsPurchasesResponse = (TransactionsPurchasesResponse)response;
                            if (transactionsPurchasesResponse.getResponseCode() == 200)
                            {
                                // Parse response
                                PurchasedItems purchasedItems = NrgsUserFunNetworkModelMapper.parseTransactionsPurchasesResponse(transactionsPurchasesResponse);
                                // The mapper returns null when it cannot build PurchasedItems from
                                // a 200 response, and that case rejects with a fixed "Unknown
                                // Error" text.
                                if (purchasedItems != null)
                                {
                                    // Call resolve to bring parsed response items back to the caller
                                    resolve(purchasedItems);
                                }
                                else
                                {
                                    // If purchasedItems cannot be parsed, reject with specific message
                                    reject(response, "Unknown Error");
                                }
                                // Returning here keeps the non-200 rejection below from also
                                // running after a resolve or reject.
                                return;
                            }
                            // If response code is not successful, reject with message from server
                            String message = transactionsPurchasesResponse.getMessage();
                            reject(response, message);
                        }
                    }
                }, null);
            }
        };
    }

	//-----------------------------------------------------------------------------------------------------------------
	// Methods
	//-----------------------------------------------------------------------------------------------------------------

	public void configureRegister(boolean emailIsOptionalFlag)
	{
		// Stores the flag returned by isEmailOptional; until this is called the field keeps Java's
		// default of false.
		this._emailOptional = emailIsOptionalFlag;
	}

	public boolean isEmailOptional()
	{
		return this._emailOptional;
	}

	//-----------------------------------------------------------------------------------------------------------------
	// IComponent Methods
	//-----------------------------------------------------------------------------------------------------------------

	@Override
	public int getComponentKey()
	{
		return COMPONENT_KEY;
	}

	@Override
	public void createModelsProvider()
	{
		// Must run before getModels, getNrgsUserFunModel or any daily bonus values response, since
		// those read _modelProvider directly.
		this._modelProvider = new NrgsUserFunModelsProvider(this._context.getModelFactory());
	}

	@Override
	public NrgsUserFunModelsProvider getModels()
	{
		return this._modelProvider;
	}

    /**
     * Stores models owned by other components. getTransactionsFunPromise writes into the user
     * model, getClaimableBonusesPromise can write into the claimable bonus model, and
     * getDailyBonusValuesTask records response codes on the daily bonus model.
     */
    public void setComponentModelDependencies(UserModel userModel, AppConfigModel appConfigModel,
		ClaimableBonusModel claimableBonusModel, DailyBonusModel dailyBonusModel)
    {
        this._userModel = userModel;
        this._appConfigModel = appConfigModel;
		this._claimableBonusModel = claimableBonusModel;
		this._dailyBonusModel = dailyBonusModel;
    }

	/**
	 * Every request method reads _nrgs only when its Promise or Task runs, so this must be called
	 * before any of them is executed.
	 */
	public void setComponentNetworkDependencies(Nrgs nrgs, IResponseResultHandler responseResultHandler)
	{
		this._nrgs = nrgs;
		this._nrgsResponseResultHandler = responseResultHandler;
	}

    public void setComponentDependencies(FunMoneyHelper funMoneyHelper, TrackerHandler trackerHandler)
    {
        this._funMoneyHelper = funMoneyHelper;
        this._trackerHandler = trackerHandler;
    }

    @Override
	public State createStateInstance(int stateId, AppContext context)
	{

		// Each state receives this component as its owner and false as the same flag. REGISTER
		// gets category -1002, and the three update states share CHANGE_DATA_POPUP.
		if (stateId == States.REGISTER)
		{
			return new StateRegisterFun(stateId, -1002, context, false, this);
		}

		else if (stateId == States.UPDATEEMAIL)
		{
			return new StateUpdateEmail(stateId, Categories.CHANGE_DATA_POPUP, context, false, this);
		}

		else if (stateId == States.UPDATEPASSWORD)
		{
			return new StateUpdatePassword(stateId, Categories.CHANGE_DATA_POPUP, context, false, this);
		}

        else if (stateId == States.UPDATESECURITYQUESTION)
        {
            return new StateUpdateSecurityQuestion(stateId, Categories.CHANGE_DATA_POPUP, context, false, this);
        }

        // An id not declared in States yields no state instance.
        return null;
	}

	public UserModel getUserModel()
	{
		return this._userModel;
	}

	public ClaimableBonusModel getClaimableBonusModel()
	{
		return this._claimableBonusModel;
	}

	public DailyBonusModel getDailyBonusModel()
	{
		return this._dailyBonusModel;
	}

	/**
	 * Read from the models provider created in createModelsProvider, not from the injected
	 * dependencies.
	 */
	public NrgsUserFunModel getNrgsUserFunModel()
	{
		return this._modelProvider.getNrgsUserFunModel();
	}

	public FunMoneyHelper getFunMoneyHelper()
	{
		return this._funMoneyHelper;
	}

	public Nrgs getNrgs()
	{
		return this._nrgs;
	}

	public IResponseResultHandler getNrgsResponseResultHandler()
	{
		return this._nrgsResponseResultHandler;
	}

    public TrackerHandler getTracker()
	{
		return this._trackerHandler;
	}

	/**
	 * Fetch DailyBonusValues from Server to display information about possible gifts, additions and twists
	 * and store them in the DailyBonusModel
	 */
	public Task getDailyBonusValuesTask()
	{
		// Fetches the daily bonus values and fills a DailyBonusModel. Codes 200 and 403 resolve
		// with null, other codes reject with the server message, and a response of another type
		// rejects with a handler-mapped message.
		return new Task()
		{
			@Override
			public void call(Object value)
			{
				_nrgs.dailyBonusValues(new INetworkResponseHandler()
				{
					@Override
					public void onNetworkResponseReceived(IResponse response)
					{
						int responseCode = response.getResponseCode();
						// The code is recorded on the injected DailyBonusModel before any type
						// check, so it is stored even when the response is of another type.
						getDailyBonusModel().setDailyBonusValuesResponseCode(responseCode);
						if (response instanceof DailyBonusValuesResponse)
						{
							DailyBonusValuesResponse dailyBonusValuesResponse = (DailyBonusValuesResponse)response;
							// Values and the fetch time go to the DailyBonusModel held by this
							// component's models provider, not to the injected one used just
							// above.
							DailyBonusModel dailyBonusModel = _modelProvider.getDailyBonusModel();
							// The fetch time is set for any typed response, including ones that
							// are then rejected.
							dailyBonusModel.setTimestampOfLastFetch(System.currentTimeMillis());
							// A 403 counts as success here, just like 200, and resolves the task.
							if (responseCode == 200 || responseCode == 403)
							{
								// With no gamble values in the response, the task still resolves,
								// but no values are stored and the consent reminder is not
								// touched.
								if (dailyBonusValuesResponse.bonusGambleValues != null)
								{
									int[] dailyBonusValues = new int[dailyBonusValuesResponse.bonusGambleValues.size()];
									for (int index = 0; index < dailyBonusValuesResponse.bonusGambleValues.size(); index++)
									{
										// Each list element is narrowed through Number.intValue,
										// so a list such as [100, 250.0] becomes {100, 250}.
										dailyBonusValues[index] = ((Number) dailyBonusValuesResponse.bonusGambleValues.get(index)).intValue();
									}
									dailyBonusModel.setValues(dailyBonusValues, dailyBonusValuesResponse.winningIndex,
										dailyBonusValuesResponse.streakDaysCounter, dailyBonusValuesResponse.streakDaysValues,
										dailyBonusValuesResponse.winningTwists);
									((ComponentApp) getContext().
										getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY)).getModels().getConsentReminderModel().setAvailable(true);
								}
								resolve(null);
							}
							else
							{
								String message = dailyBonusValuesResponse.getMessage();
								reject(dailyBonusValuesResponse, message);
							}
						}
						else
						{
							// Unlike getTransactionsFunPromise, this fallback maps the code using
							// ComponentNrgsUserCore.class as context.
							String message = _nrgsResponseResultHandler.getMessage(responseCode, ComponentNrgsUserCore.class);
							reject(response, message);
						}
					}
				}, null);
			}
		};
	}

	/**
	 * Resolves with the whole availability response on code 200. Other codes reject with the
	 * server message, and a response of another type rejects with a null message. The pre/post
	 * callback is passed straight to Nrgs.
	 */
	public Promise<ClaimableBonusesAvailabilityResponse> getBonusAvailablePromise(final INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		return new Promise<ClaimableBonusesAvailabilityResponse>()
		{
			@Override
			public void call(Object value)
			{
				_nrgs.claimableBonusesAvailability(new INetworkResponseHandler()
				{
					@Override
					public void onNetworkResponseReceived(IResponse response)
					{
						if (response instanceof ClaimableBonusesAvailabilityResponse)
						{
							ClaimableBonusesAvailabilityResponse claimableBonusesAvailabilityResponse = (ClaimableBonusesAvailabilityResponse)response;
							if (claimableBonusesAvailabilityResponse.getResponseCode() == 200)
							{
								resolve(claimableBonusesAvailabilityResponse);
							}
							else
							{
								String message = claimableBonusesAvailabilityResponse.getMessage();
								reject(claimableBonusesAvailabilityResponse, message);
							}
						}
						else
						{
							reject(response, null);
						}
					}
				}, preAndPostCommunicationCallback);
			}
		};
	}

	/**
	 * Fetches claimable bonuses for the given type filter and resolves with the response on code
	 * 200. When storeToModel is true, the bonus list is written into the injected
	 * ClaimableBonusModel before resolving, so listeners of the model see it first.
	 */
	public Promise<ClaimableBonusesValuesResponse> getClaimableBonusesPromise(final ClaimableBonus.Type bonusTypeFilter, final boolean storeToModel, final INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		return new Promise<ClaimableBonusesValuesResponse>()
		{
			@Override
			public void call(Object value)
			{
				_nrgs.claimableBonusesValues(bonusTypeFilter, new INetworkResponseHandler()
				{
					@Override
					public void onNetworkResponseReceived(IResponse response)
					{
						if (response instanceof ClaimableBonusesValuesResponse)
						{
							ClaimableBonusesValuesResponse claimableBonusesValuesResponse = (ClaimableBonusesValuesResponse)response;
							if (claimableBonusesValuesResponse.getResponseCode() == 200)
							{
								if (storeToModel)
								{
									_claimableBonusModel.setClaimableBonuses(claimableBonusesValuesResponse.bonuses);
								}
								resolve(claimableBonusesValuesResponse);
							}
							else
							{
								String message = claimableBonusesValuesResponse.getMessage();
								reject(claimableBonusesValuesResponse, message);
							}
						}
						else
						{
							reject(response, null);
						}
					}
				}, preAndPostCommunicationCallback);
			}
		};
	}

	/**
	 * Claims one bonus by id and resolves with no value on code 200 or 403. Other codes reject
	 * with the server message, and a response of another type rejects with a null message.
	 */
	public Task getClaimClaimableBonusTask(final long id, final INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		return new Task()
		{
			@Override
			public void call(Object value)
			{
				_nrgs.claimableBonusesClaim(id, new INetworkResponseHandler()
				{
					@Override
					public void onNetworkResponseReceived(IResponse response)
					{
						if (response instanceof ClaimableBonusesClaimBonusResponse)
						{
							ClaimableBonusesClaimBonusResponse claimableBonusesClaimBonusResponse = (ClaimableBonusesClaimBonusResponse)response;
							if (claimableBonusesClaimBonusResponse.getResponseCode() == 200 ||
								claimableBonusesClaimBonusResponse.getResponseCode() == 403)
							{
								resolve();
							}
							else
							{
								String message = claimableBonusesClaimBonusResponse.getMessage();
								reject(claimableBonusesClaimBonusResponse, message);
							}
						}
						else
						{
							reject(response, null);
						}
					}
				}, preAndPostCommunicationCallback);
			}
		};
	}

	/**
	 * Claims several bonuses in one request, expecting the plural
	 * ClaimableBonusesClaimBonusesResponse type. As with the single claim, 200 and 403 both
	 * resolve.
	 */
	public Task getClaimClaimableBonusesTask(final List<Long> ids, final INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		return new Task()
		{
			@Override
			public void call(Object value)
			{
				_nrgs.claimableBonusesClaim(ids, new INetworkResponseHandler()
				{
					@Override
					public void onNetworkResponseReceived(IResponse response)
					{
						if (response instanceof ClaimableBonusesClaimBonusesResponse)
						{
							ClaimableBonusesClaimBonusesResponse claimableBonusesClaimBonusesResponse = (ClaimableBonusesClaimBonusesResponse)response;
							if (claimableBonusesClaimBonusesResponse.getResponseCode() == 200 ||
								claimableBonusesClaimBonusesResponse.getResponseCode() == 403)
							{
								resolve();
							}
							else
							{
								String message = claimableBonusesClaimBonusesResponse.getMessage();
								reject(claimableBonusesClaimBonusesResponse, message);
							}
						}
						else
						{
							reject(response, null);
						}
					}
				}, preAndPostCommunicationCallback);
			}
		};
	}

	/**
	 * Performs a dailyBonusCollect request to the nrgs
	 */
	public Task getDailyBonusCollectTask()
	{
		// Only code 200 resolves; unlike the daily bonus values and claim tasks, a 403 here
		// rejects with the server message.
		return new Task()
		{
			@Override
			public void call(Object value)
			{
				_nrgs.dailyBonusCollect(new INetworkResponseHandler()
				{
					@Override
					public void onNetworkResponseReceived(IResponse response)
					{
						if (response instanceof DailyBonusCollectResponse)
						{
							DailyBonusCollectResponse dailyBonusGiftyDinerGameCollectResponse = (DailyBonusCollectResponse)response;
							if (dailyBonusGiftyDinerGameCollectResponse.getResponseCode() == 200)
							{
								resolve();
							}
							else
							{
								String message = dailyBonusGiftyDinerGameCollectResponse.getMessage();
								reject(dailyBonusGiftyDinerGameCollectResponse, message);
							}
						}
						else
						{
							reject(response, null);
						}
					}
				}, null);
			}
		};
	}
}
