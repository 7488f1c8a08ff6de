/*
 * Runs the shop popup, which shows a coin tab and, only when booster support is ON, a booster tab.
 * The view gets the list of tabs on enter and may be sent to one of them, either by a ShopTypes
 * enter parameter or by a MessageShowTab. After the in-transition, coin packs and the shop bonus
 * are fetched, with a 20-second fallback timer. When the coin packs resolve, the timer is
 * cancelled and updateController refreshes whichever tab onNavigate last recorded. Booster data is
 * fetched lazily, the first time tab 1 is refreshed. Purchase messages disable and re-enable the
 * close button and are forwarded to the booster cards.
 */
package com.rennonex.app.mvc.components.coin_shop.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.FreespinsModel;
import com.ixledor.gta.app.usecases.FreespinsUseCases;
import com.ixledor.gta.app.usecases.ShopUseCases;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerBoosterCard;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerBoosterShop;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerCoinShop;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerShopBonus;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerStampCardBar;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerVipInformation;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.widgets.ITabHostWidget;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.CancelableRunnable;
import com.rennonex.async.Promise;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.scope.AutoCleanupScope;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides which shop to show and navigates to this one.
 */
public class StateShop extends StatePopupBase<ComponentShop, AppContext> implements ITabHostWidget.IListener
{
	private static final String TAB_BOOSTER_TEXT = "loc_booster_title";

	private static final String TAB_COIN_TEXT = "loc_vc";

	/**
	 * Texts:
	 * "loc_shop_title"
	 */
	private static final String LABEL_TITLE_TEXT = "loc_shop_title";
	
	/**
	 * View property keys: the list of Tab objects, the index of the currently selected tab, and a
	 * tab index the view should navigate to.
	 */
	public static final String PROPERTY_AVAILABLE_TABS = "propertyAvailableTabs";
	public static final String PROPERTY_SELECTED_TAB = "propertySelectedTab";
	public static final String PROPERTY_NAVIGATE_TO_TAB = "propertyNavigateToTab";

	public static final int LABEL_TITLE = Tag.getNext();
	
	/**
	 * Busy-operation tags passed to setBusy while coin pack or booster data is loading.
	 */
	public static final int OPERATION_FETCH_COINPACK_INFO = Tag.getNext();
	private static final int OPERATION_FETCH_BOOSTER_INFO = Tag.getNext();

	private ControllerCoinShop _controllerCoinShop;
	private ComponentApp _componentApp;
	/**
	 * Pending tab request, set by the enter parameter or MessageShowTab; switchShopTab consumes it
	 * and resets it to null.
	 */
	private ComponentShop.ShopTypes _requestedShopType;
	/**
	 * Fallback timer handle; it is cancelled and nulled once the coin packs arrive, so it only
	 * fires if they take longer than 20 seconds.
	 */
	private ICancelable _tryLoadingTimeout;
	/**
	 * Stays false until the coin pack promise fulfils; until then onNavigate only records the tab
	 * index and does not refresh.
	 */
	private boolean _commonTabInfoLoaded;
	/**
	 * Both booster cards stay null when booster support is off, which is why every use checks for
	 * null.
	 */
	private ControllerBoosterCard _timeCard;
	private ControllerBoosterCard _xpCard;
	/**
	 * Set before the first fetchBoosters, so later refreshes of tab 1 gather card data instead of
	 * fetching again.
	 */
	private boolean _boosterTabInfoLoaded;
	/**
	 * Tab index: 0 is the coin tab and 1 is the booster tab; it defaults to 0 until onNavigate
	 * reports otherwise.
	 */
	private int _currentTabIndex;

	/**
	 * Construct dialog with parameters
	 */
	public StateShop(int tagId, int creationOrder, AppContext context, boolean isVirtual, ComponentShop gameShopComponent, ComponentApp componentApp)
	{
		super(tagId, creationOrder, context, isVirtual, gameShopComponent);
		_componentApp = componentApp;
	}

	@Override
	protected void init()
	{
		super.init();

		_controllerCoinShop = new ControllerCoinShop(this, ComponentShop.Views.COIN_SHOP, getComponent(), (ComponentNrgsUserCore) getComponent(ComponentNrgsUserCore.COMPONENT_KEY), (ComponentApp) getComponent(ComponentApp.COMPONENT_KEY));
		addController(_controllerCoinShop);
		
		//setup the vip status and score display
		ControllerVipInformation controllerVipInformation = new ControllerVipInformation(this, _componentApp, ComponentShop.Views.VIP_INFORMATION);
		addController(controllerVipInformation);
		// The coin shop controller is handed the VIP information controller so the two can share
		// the VIP display.
		_controllerCoinShop.setControllerVipInformation(controllerVipInformation);
		
		//setup the shopbonus header
		ControllerShopBonus controllerShopBonus = new ControllerShopBonus(this, ComponentShop.Views.SHOP_BONUS, getComponent(), _componentApp.getUserModel(), _componentApp);
		addController(controllerShopBonus);
		
		ControllerStampCardBar controllerStampCardBar = new ControllerStampCardBar(this, ComponentShop.Views.STAMP_CARD_BAR , getComponent(),_componentApp);
		addController(controllerStampCardBar);

		// This is the same feature check onEnter uses to add the booster tab, so the booster tab
		// exists only when its controllers do.
		if (AppConfigModel.FeatureSupport.ON.equals(getContext().getAppConfigModel().getBoostersSupport()))
		{
			ControllerBoosterShop controllerBoosterShop = new ControllerBoosterShop(this, ComponentShop.Views.BOOSTER_SHOP, getComponent(), _componentApp, _componentApp.getUserModel(), getContext().getAppConfigModel());
			_timeCard = new ControllerBoosterCard(this, ComponentShop.Views.BOOSTER_TIME, getComponent(), _componentApp, ControllerBoosterCard.PageMode.Time);
			_xpCard = new ControllerBoosterCard(this, ComponentShop.Views.BOOSTER_XP, getComponent(), _componentApp,
					ControllerBoosterCard.PageMode.Xp);
			addController(controllerBoosterShop);
			addController(_timeCard);
			addController(_xpCard);
		}
	}

	@Override
	protected void initController(IView view)
	{
		super.initController(view);

		view.addLabel(LABEL_TITLE, getString(LABEL_TITLE_TEXT));
	}

	@Override
	public void onEnter(int returnState, Object param)
	{
		super.onEnter(returnState, param);

		// Insertion order fixes the tab indices: coin first (0), booster second (1). switchShopTab
		// and updateController assume these indices.
		List<Tab> availableTabs = new ArrayList<Tab>();
		availableTabs.add(new Tab(TAB_COIN_TEXT, ComponentShop.Views.COIN_SHOP));

		if (AppConfigModel.FeatureSupport.ON.equals(getContext().getAppConfigModel().getBoostersSupport()))
		{
			availableTabs.add(new Tab(TAB_BOOSTER_TEXT, ComponentShop.Views.BOOSTER_SHOP));
		}

		getController().getView().setProperty(PROPERTY_AVAILABLE_TABS, availableTabs);
		
		// -- React on open specific tab command
		if (param instanceof ComponentShop.ShopTypes)
		{
			_requestedShopType = (ComponentShop.ShopTypes) param;
		}
		// Called on every enter; without a ShopTypes parameter and with no pending request it does
		// nothing, and the view keeps its default tab.
		switchShopTab();
	}

	private void switchShopTab()
	{
		if (_requestedShopType != null)
		{
			// For example, BOOSTERSHOP sets PROPERTY_NAVIGATE_TO_TAB to 1.
			if (_requestedShopType == ComponentShop.ShopTypes.COINSHOP)
			{
				getController().getView().setProperty(PROPERTY_NAVIGATE_TO_TAB, 0);
			} else if (_requestedShopType == ComponentShop.ShopTypes.BOOSTERSHOP)
			{
				getController().getView().setProperty(PROPERTY_NAVIGATE_TO_TAB, 1);
			}
			// Cleared so that a later call does not navigate to the same tab again.
			_requestedShopType = null;
		}

	}

	@Override
	public void onResume(int returnState, Object param)
	{
		super.onResume(returnState, param);

		getController().getButtonInterface().setEnabled(BUTTON_CLOSE, true);
	}

	@Override
	public void onInTransitionComplete(int returnState, Object param)
	{
		super.onInTransitionComplete(returnState, param);

		// -- Start Fallback
		_tryLoadingTimeout = getContext().getScheduler().runDelayed(this, new CancelableRunnable(this, new Runnable()
		{
			@Override
			public void run()
			{
				// Runs 20 * 1000L = 20000 ms after the in-transition, unless the coin pack
				// fulfilment cancels it first, so the current tab still gets refreshed if the coin
				// packs never arrive.
				updateController();
			}
		}), 20 * 1000L);
		// -- Fetch Data

		fetchCoinPacks();
		// Fire-and-forget; it sets no busy flag and does not take part in the fallback timer.
		fetchShopBonus();
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		// A finished booster purchase is forwarded to both cards, and the close button, disabled
		// while the purchase was in progress, is re-enabled.
		if (msg instanceof MessageBoosterPurchaseCompleted)
		{
			if (_xpCard != null)
			{
				_xpCard.handleMessage(msg);
			}
			if (_timeCard != null)
			{
				_timeCard.handleMessage(msg);
			}
			getController().getButtonInterface().setEnabled(BUTTON_CLOSE, true);
		}

		if (msg instanceof MessagePurchaseTriggered)
		{
			// Closing is blocked while a purchase is in progress; MessageBoosterPurchaseCompleted
			// or MessagePurchaseCancelled enables it again.
			getController().getButtonInterface().setEnabled(BUTTON_CLOSE, false);
			if (_xpCard != null)
			{
				_xpCard.handleMessage(msg);
			}
			if (_timeCard != null)
			{
				_timeCard.handleMessage(msg);
			}
		}
		
		if (msg instanceof MessagePurchaseCancelled)
		{
			getController().getButtonInterface().setEnabled(BUTTON_CLOSE, true);
		}
		
		if(msg instanceof MessageShowTab)
		{
			// Uses the same navigation path as a ShopTypes parameter passed on enter.
			_requestedShopType = ((MessageShowTab)msg).shopType;
			switchShopTab();
		}
	}

	/**
	 * fetch the shop bonus values
	 */
	private void fetchShopBonus()
	{

		Nrgs nrgs = getContext().getNrgs();

		ShopUseCases.getShopBonusValuesCall(nrgs, getComponent()).start();

	}

	/**
	 * fetch information about available coin package(s) to show
	 */
	public void fetchCoinPacks()
	{
		// In this class, this flag is cleared only by updateController's booster branch once
		// booster data has been loaded.
		setBusy(OPERATION_FETCH_COINPACK_INFO, true);

		// necessary objects for fetching coin packs

		Nrgs nrgs = getContext().getNrgs();
		final UserModel userModel = _componentApp.getUserModel();

		ShopModel shopModel = _componentApp.getShopComponent().getModels().getShopModel();
		final GameListModel gameListModel = ((ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();

		final Nrgs finalNrgs = nrgs;
		// Timed coin packs, coin packs, VIP benefits and VIP status are submitted together; VIP
		// coin packs run after them, and onFulfilled runs when the whole chain succeeds.
		Promise.submit(ShopUseCases.getTimedCoinPacksTask(getContext(), shopModel),
						ShopUseCases.getCoinPacksTask(getContext(), shopModel),
						VIPBackendUseCases.getVIPBenefitsTask(_componentApp),
						VIPBackendUseCases.getVIPStatusPromise(_componentApp)).then(VIPBackendUseCases.getVIPCoinpacksTask(_componentApp))
							.onFulfilled(new Runnable()
							{
								@Override
								public void run()
								{
									// Handler to stop waiting for a response
									AutoCleanupScope.bindToScope(StateShop.this, new Runnable()
										{
										@Override
										public void run()
											{
												// Stops the fallback timer so it cannot trigger a
												// second refresh after the real data is in.
												if (_tryLoadingTimeout != null)
												{
													_tryLoadingTimeout.cancel();
													_tryLoadingTimeout = null;
												}
												_commonTabInfoLoaded = true;

												updateController();

											}
									});

									// Started after the UI refresh and not awaited; the UI does
									// not depend on its result.
									startUpdatingUserDataAsync(gameListModel, finalNrgs, userModel, getContext(), _componentApp.getModels().getFreespinsModel());

								}
							}).start();
	}
	
	protected static void startUpdatingUserDataAsync(GameListModel gameListModel,
			Nrgs nrgs, final UserModel userModel, AppContext context, FreespinsModel freespinsModel)
	{
		// Free spin packages and payment statistics run on the background executor, each resolved
		// to a boolean, and nothing here reads the outcome.
		Promise.submitOn(AsyncExecutors.BACKGROUND, 
				FreespinsUseCases.getPlayerPackagesFreeSpinsCall(context, freespinsModel, gameListModel).resolveToBoolean(),
				StartupUseCases.getPaymentStatisticsCall(nrgs, userModel).resolveToBoolean()
				).start();
	}

	/**
	 * fetch information about available boosters to show
	 */
	private void fetchBoosters()
	{
		setBusy(OPERATION_FETCH_BOOSTER_INFO, true);
		// When fulfilled, _boosterTabInfoLoaded is already true, so the updateController call
		// takes the gather branch.
		_componentApp.getContext().getBoosterManager().getUpdateBoostersCall(null).onFulfilled(new CancelableRunnable(this, new Runnable()
		{
			@Override
			public void run()
			{

				setBusy(OPERATION_FETCH_BOOSTER_INFO, false);
				updateController();
			}
		})).start(null);
	}

	/**
	 * update the ui based on data loaded in the background
	 */
	private void updateController()
	{
		// For example, a first visit to tab 1 starts fetchBoosters; when it completes,
		// updateController runs again and gathers data for both cards.
		if (_currentTabIndex == 0)
		{

			if (_controllerCoinShop != null)
			{
				_controllerCoinShop.updateUI();
			}

		} else if (_currentTabIndex == 1)
		{

			// The flag is set before fetching so the fetch callback does not start a second fetch.
			if (!_boosterTabInfoLoaded)
			{
				_boosterTabInfoLoaded = true;
				fetchBoosters();

			} else
			{
				if (_timeCard != null)
				{
					_timeCard.gatherBoosterData();
				}
				if (_xpCard != null)
				{
					_xpCard.gatherBoosterData();
				}
				// Clears the coin pack busy flag, not the booster one; fetchBoosters has already
				// cleared the booster flag.
				setBusy(OPERATION_FETCH_COINPACK_INFO, false);
			}

		}
	}

	@Override
	public void onNavigate(int index)
	{
		// Stored before the refresh so updateController acts on the newly selected tab.
		_currentTabIndex = index;
		if(_commonTabInfoLoaded)
		{
			updateController();
		}
		getController().getView().setProperty(PROPERTY_SELECTED_TAB, index);
	}

	/**
	 * Pairs a localisation text id with the view tag of that tab's content; the view receives a
	 * list of these through PROPERTY_AVAILABLE_TABS.
	 */
	public static class Tab
	{
		private final int _tag;
		private final String _textId;

		Tab(String textId, int tag)
		{
			_tag = tag;
			_textId = textId;
		}

		public int getTag()
		{
			return _tag;
		}

		public String getTextId()
		{
			return _textId;
		}
	}
	
	public static class MessageBoosterPurchaseCompleted extends Message{}
	public static class MessagePurchaseTriggered extends Message{}
	public static class MessagePurchaseCancelled extends Message{}
	public static class MessageShowTab extends Message
	{
		/**
		 * Package-private so that handleMessage can read the requested shop type directly.
		 */
		ComponentShop.ShopTypes shopType;
		
		public MessageShowTab(ComponentShop.ShopTypes shopType)
		{
			this.shopType = shopType;
		}
	}

}
