/*
 * Runs the coin shop screen: a list of coin packs, each item with its own list item controller,
 * plus one timed coinpack offer that has its own buy button, countdown label and switch animation.
 * Timed coinpack changes come in as broker events and shop model notifications. These update
 * _activeTimedCoinpack under _syncObject and redraw on the main thread once the view exists. A buy
 * disables the buy buttons, posts MessagePurchaseTriggered and hands the item to a shop component.
 * Purchase results for CoinpackShopItem products then record success, re-enable buttons or route
 * the error. The public updateUI fills the list once coin pack data is in the shop model.
 */
package com.rennonex.app.mvc.components.coin_shop.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.TimedCoinpackManager;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.usecases.PurchaseUseCases;
import com.ixledor.gta.app.usecases.ShopUseCases;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.ixledor.gta.app.views.ListItemViewBuilderCoinShop;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.coin_shop.states.StateShop;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.CoinpackShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.TimedCoinpackShopItem;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.list.CustomListController;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.purchase_common.IPurchaseResultHandler;
import com.rennonex.app.purchase_common.IPurchaseTransaction;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.broker.IBroker;
import com.rennonex.broker.ISubscriber;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;
import com.rennonex.services.ModelObserverService;

import java.util.Set;
import java.util.Vector;

/**
 * The controller of the coin shop.
 */
public class ControllerCoinShop extends ComponentViewController<ComponentShop, AppContext> implements IOnClickListener, IPurchaseResultHandler, ISubscriber<TimedCoinpackManager.TimedCoinpackEvent>, IObserver {

	/**
	 * Property names set on the view; for example PROPERTY_COINPACK_LIST_SIZE_CHANGED carries the
	 * number of list item controllers after a list update.
	 */
	public static final String PROPERTY_ANIMATIONS_ENABLED = "propertyAnimationsEnabled";
	public static final String PROPERTY_TIMED_COINPACK_VISIBLE = "propertyTimedCoinpackVisible";
	public static final String PROPERTY_TIMED_COINPACK_SWITCH = "propertyTimedCoinpackSwitch";
	public static final String PROPERTY_COINPACKS_VISIBLE = "propertyCoinpacksVisible";
	public static final String PROPERTY_COINPACK_LIST_SIZE_CHANGED = "propertyCoinpackListSizeChanged";

	/**
	 * Localisation key for the label shown when coin packs are null or empty.
	 */
	private static final String LABEL_UNAVAILABLE_TEXT = "loc_could_not_be_loaded";

	/**
	 * Busy key passed to getBusyPreAndPostCommunicationCallback for both regular and timed
	 * purchases.
	 */
	private static final int OPERATION_TRIGGER_PURCHASE = Tag.getNext();

	public static final int LABEL_TITLE = Tag.getNext();
	public static final int LABEL_UNAVAILABLE = Tag.getNext();
	public static final int LABEL_TIMED_COINPACK_DURATION = Tag.getNext();

	public static final int BUTTON_TIMED_COINPACK_BUY = Tag.getNext();

	public static final int LIST_COIN_PACKAGES = Tag.getNext();

	private static final String LOG_TAG = "COIN SHOP - ";
	private IBroker<TimedCoinpackManager.TimedCoinpackEvent> _eventBroker;

	private final ComponentNrgsUserCore _componentNrgsUserCore;
	/**
	 * Passed to updateListItem when the timed coinpack is redrawn and exposed through
	 * getTimedCoinpackViewColumns.
	 */
	private final Vector<IFrameLayoutWidget> _timedCoinpackViewColumns;

	private boolean _viewCreated;
	private ShopModel _shopModel;
	private ShopUseCases.TimerFlashHelper _timerFlashHelper;

	/**
	 * Lock shared by onNext, purchaseTimedCoinpack, onPostCreateView, the list update and the
	 * main-thread redraw around _activeTimedCoinpack.
	 */
	private final Object _syncObject = new Object();
	private TimedCoinpackShopItem _activeTimedCoinpack;
	private CustomListController _customListController;
	private ControllerVipInformation _controllerVipInformation;
	/**
	 * True only between a timed coinpack buy and its result. It decides whether success refreshes
	 * timed coinpacks and whether cancel or error resubscribes to broker events.
	 */
	private boolean _buyingTimedCoinpack;
	private final ComponentApp _componentApp;

	/**
	 * Creates a new coin shop controller.
	 */
	public ControllerCoinShop(State state, int componentKey, ComponentShop component, ComponentNrgsUserCore componentNrgsUserCore, ComponentApp componentApp) {

		super(state, componentKey, component);

		_componentNrgsUserCore = componentNrgsUserCore;
		_componentApp = componentApp;


		// Initial capacity equals the number of list column widths; the vector starts empty.
		_timedCoinpackViewColumns = new Vector<IFrameLayoutWidget>(ListItemViewBuilderCoinShop.LIST_COLUMN_WIDTH.size());

		_customListController = new CustomListController(LIST_COIN_PACKAGES, getState()) {

			@Override
			public ViewController getController(IView owner, Object item, int listIndex) {
				// The cast assumes the list is filled from getCoinPackages, as in
				// updateTwistpackList.
				return new ListItemControllerCoinShop(getState(), owner, ControllerCoinShop.this.getComponent(), (CoinpackShopItem) item, ControllerCoinShop.this);
			}
		};
	}

	@Override
	public void initController() {

		super.initController();

		IView view = getView();

		view.addList(LIST_COIN_PACKAGES, false, "coin packages");
		addController(_customListController);
		getListInterface().setListViewProvider(LIST_COIN_PACKAGES, _customListController);

		view.getButtonInterface().addOnClickListener(this);

		view.addLabel(LABEL_TITLE, getString("loc_coin_title"));
		view.addLabel(LABEL_UNAVAILABLE, getString(LABEL_UNAVAILABLE_TEXT));
		view.addLabel(LABEL_TIMED_COINPACK_DURATION, "");
		view.addButton(BUTTON_TIMED_COINPACK_BUY, "", "");

		_shopModel = getComponent().getModels().getShopModel();

		// The helper is created once and kept if initController runs again.
		if (_timerFlashHelper == null) {
			_timerFlashHelper = new ShopUseCases.TimerFlashHelper(view, getContext().getScheduler());
		}

		_eventBroker = getContext().getTimedCoinpackManager().getEventBroker();

		// The broker subscription and the observer on the "timed_coinpacks" property are both
		// attached through the EnterLeave controller scope, not subscribed directly here.
		Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(new BrokerSubscriptionService<>(_eventBroker, this)).addService(new ModelObserverService(_shopModel, this, "timed_coinpacks"));

	}

	@Override
	public void onEnter(int incomingStateId, Object data) {

		super.onEnter(incomingStateId, data);

		getComponent().registerPurchaseResultHandler(this);

		getView().getLabelInterface().setVisible(LABEL_UNAVAILABLE, false);
		// Buy buttons start disabled on every entry; a message box return or a cancelled purchase
		// enables them again.
		setBuyButtonsEnabled(false);
		getView().setProperty(PROPERTY_ANIMATIONS_ENABLED, false);

		// shop opened: discard popup if a new stage was activated
		_componentApp.getModels().getAppModel().clearScreenRequests(AppModel.ScreenRequestType.NEW_TIMED_COINPACK_STAGE, AppModel.ScreenRequestQueue.LOBBY);

	}

	@Override
	public void onLeave(int outgoingStateId) {

		super.onLeave(outgoingStateId);

		getComponent().deregisterPurchaseResultHandler(this);

		_shopModel.resetFailedPayAttempts();
		_viewCreated = false;

		// Switch and fade-out properties are reset to null, so values set during this visit are
		// not left on the view.
		_view.setProperty(PROPERTY_TIMED_COINPACK_SWITCH, null);
        _view.setProperty("property_special_deal_fade_out", null);
		getView().setProperty(PROPERTY_ANIMATIONS_ENABLED, false);
	}

	@Override
	public void onRemove(int oldStateId) {
		super.onRemove(oldStateId);
		// setBuyButtonsEnabled and updateTwistpackList check for null, so calls after removal do
		// nothing to the list.
		_customListController = null;
	}

	@Override
	public void onResume(int childStateId, Object argument) {
		super.onResume(childStateId, argument);

		if (childStateId == ComponentMessageBox.States.MESSAGE_BOX)
			setBuyButtonsEnabled(true);
	}

	@Override
	public void onPostCreateView(int viewId, Object argument) {

		super.onPostCreateView(viewId, argument);

		synchronized (_syncObject) {
			getView().setProperty(PROPERTY_TIMED_COINPACK_VISIBLE, _activeTimedCoinpack != null);
		}
		getView().setProperty(PROPERTY_COINPACKS_VISIBLE, false);
		// The flag must be set before updateTimedCoinpackUI, which returns early while it is
		// false.
		_viewCreated = true;
		updateTimedCoinpackUI();
	}

	@Override
	public void onClick(int buttonId) {

		if (buttonId == BUTTON_TIMED_COINPACK_BUY) {
			getState().handleMessage(new StateShop.MessagePurchaseTriggered());
			purchaseTimedCoinpack();
		}
	}

	void onCoinPackBuyClicked(CoinpackShopItem itemShopItem) {

		setBuyButtonsEnabled(false);
		_buyingTimedCoinpack = false;

		getState().handleMessage(new StateShop.MessagePurchaseTriggered());

		// The cast requires a BusyComponentState; the completion runnable reloads coin packs only
		// when the state is also a StateShop.
		final BusyComponentState state = (BusyComponentState) getState();

		getComponent().triggerPurchase(itemShopItem, state.getBusyPreAndPostCommunicationCallback(OPERATION_TRIGGER_PURCHASE), getState().getClass().getSimpleName(), new Runnable() {

			@Override
			public void run() {

				if (state instanceof StateShop) {

					// reload the coin packs
					((StateShop) state).fetchCoinPacks();
				}
			}
		});

	}

	public void updateUI() {

		Logger.log(LOG_TAG + "update data completed");

		// update coinpacks before updating twistpacks
		updateCoinpacksWithResultVipLevels(false);
		// VIP levels are computed twice, first with byLevel false and then true.
		updateCoinpacksWithResultVipLevels(true);

		// With null packages the list is not touched: the unavailable label shows and the fetch
		// busy flag is cleared.
		if (getComponent().getModels().getShopModel().getCoinPackages() != null) {
			updateTwistpackList();
		} else {
			getView().getLabelInterface().setVisible(LABEL_UNAVAILABLE, true);
			disableFetchCoinpackBusyIndicator();
		}

		getView().setProperty(PROPERTY_ANIMATIONS_ENABLED, true);
		// setControllerVipInformation must have been called first, or this call fails on null.
		_controllerVipInformation.updateUI();
	}

	private void updateTwistpackList() {

		boolean validVipLeveledCoinpacksExist = false;

		if (_shopModel != null) {

			CoinpackShopItem[] coinPackages = _shopModel.getCoinPackages();
			// An empty array also counts as unavailable, so the label shows even though the list
			// is updated to zero items.
			validVipLeveledCoinpacksExist = coinPackages != null && coinPackages.length > 0;

			synchronized (_syncObject) {
				if (_customListController != null) {
					getView().setProperty(ControllerCoinShop.PROPERTY_COINPACKS_VISIBLE, true);
					_customListController.updateListValues(getListInterface(), coinPackages);
					getView().setProperty(ControllerCoinShop.PROPERTY_COINPACK_LIST_SIZE_CHANGED, _customListController.getControllers().size());
				}
			}

		}

		disableFetchCoinpackBusyIndicator();
		getLabelInterface().setVisible(LABEL_UNAVAILABLE, !validVipLeveledCoinpacksExist);
	}

	@Override
	public void onPurchaseComplete(String productCodeAppSpecific, IPurchaseTransaction purchaseTransaction) {

		if (getComponent().getItemFromAppSpecificItemIdentifier(productCodeAppSpecific) instanceof CoinpackShopItem) {
            Logger.log(LOG_TAG + "on purchase complete");
            // Success is handled here without re-enabling buttons; the claimable bonus fetch is
            // requested on the user component.
            getComponent().changeToPurchaseSuccess();
            _shopModel.resetFailedPayAttempts();
            ComponentUser componentUser = (ComponentUser) getComponent(ComponentUser.COMPONENT_KEY);
            componentUser.getModels().getClaimableBonusModel().requestFetchClaimableBonuses();
			// Only a timed coinpack purchase refreshes or resets the timed coinpacks, and the flag
			// is cleared first.
			if (_buyingTimedCoinpack) {
				_buyingTimedCoinpack = false;
				ShopUseCases.updateTimedCoinpacksOrReset(getContext(), _shopModel);
			}
		}
	}

	@Override
	public void onPurchaseCancelled(String productCodeAppSpecific) {

		if (getComponent().getItemFromAppSpecificItemIdentifier(productCodeAppSpecific) instanceof CoinpackShopItem) {
			setBuyButtonsEnabled(true);
			subscribeToTimedCoinpackEvents();
            getState().handleMessage(new StateShop.MessagePurchaseCancelled());
		}
	}

	@Override
	public void onPurchaseError(String productCodeAppSpecific, ErrorState errorState) {

		if (getComponent().getItemFromAppSpecificItemIdentifier(productCodeAppSpecific) instanceof CoinpackShopItem) {

			// Errors use the user model of the user core component, then resubscribe if the timed
			// coinpack was being bought.
			PurchaseUseCases.handlePurchaseError(getContext(), _shopModel, _componentNrgsUserCore.getUserModel(), errorState);
			subscribeToTimedCoinpackEvents();
		}
	}

	private void subscribeToTimedCoinpackEvents() {
		// A resubscription happens only after a failed or cancelled timed coinpack purchase.
		if (_buyingTimedCoinpack) {
			_eventBroker.subscribe(this);
		}
	}

	private void setBuyButtonsEnabled(boolean enable) {

		CustomListController listController = _customListController;
		if (listController != null) {
			for (Object object : listController.getControllers()) {
				ListItemControllerCoinShop controller = (ListItemControllerCoinShop) object;
				controller.setBuyButtonEnabled(enable);
			}

			// The timed buy button needs both an active coinpack and enable true. It sits inside
			// the null check, so after onRemove it is left as it was.
			getButtonInterface().setEnabled(BUTTON_TIMED_COINPACK_BUY, _activeTimedCoinpack != null && enable);
		}
	}

	private void updateTimedCoinpackUI() {

		// Before onPostCreateView nothing is drawn; that method calls this again once the view
		// exists.
		if (!_viewCreated) return;
		// The redraw is posted to the main thread, and it reads _activeTimedCoinpack under the
		// lock when it runs, not when it is posted.
		getContext().getScheduler().runInMainThread(new Runnable() {

			@Override
			public void run() {

				synchronized (_syncObject) {

					if (_activeTimedCoinpack != null) {

						ListItemViewBuilderCoinShop.updateListItem(_activeTimedCoinpack, _timedCoinpackViewColumns, "deal_icon", getContext());
						String buttonText = _activeTimedCoinpack.getFormattedPrice();
						// A null or empty price shows "-" on the button.
						if (buttonText == null || buttonText.isEmpty()) {
							buttonText = "-";
						}
						getButtonInterface().setText(BUTTON_TIMED_COINPACK_BUY, buttonText);
					}

					getButtonInterface().setEnabled(BUTTON_TIMED_COINPACK_BUY, _activeTimedCoinpack != null);
					getView().setProperty(PROPERTY_TIMED_COINPACK_VISIBLE, _activeTimedCoinpack != null);
				}
			}
		});
	}

	private void updateTimedCoinpackTimer(long timeLeftInMillis, String formattedTimeLeft) {

		// Countdown ticks are ignored while no timed coinpack is active.
		if (_activeTimedCoinpack != null) {

			getLabelInterface().setText(LABEL_TIMED_COINPACK_DURATION, formattedTimeLeft);
			_timerFlashHelper.updateTimer(timeLeftInMillis);
		}
	}

	private void updateCoinpacksWithResultVipLevels(boolean byLevel) {
		VIPLevelUseCases.updateCoinpacksWithResultVipLevels(_componentApp.getModels().getVIPLevelInfoModel(), _shopModel, _componentNrgsUserCore.getUserModel(), byLevel);
	}

	private void purchaseTimedCoinpack() {

		synchronized (_syncObject) {

			// With no active offer the click has already posted MessagePurchaseTriggered, but
			// nothing is bought and the buttons stay as they were.
			if (_activeTimedCoinpack == null) {
				return;
			}

			setBuyButtonsEnabled(false);
			_buyingTimedCoinpack = true;
			final BusyComponentState state = (BusyComponentState) getState();
			// Goes through the app's shop component with no completion runnable, so coin packs are
			// not reloaded; onPurchaseComplete refreshes the timed coinpacks instead.
			_componentApp.getShopComponent().triggerPurchase(_activeTimedCoinpack, state.getBusyPreAndPostCommunicationCallback(OPERATION_TRIGGER_PURCHASE), getState().getClass().getSimpleName());
		}
	}

	private void disableFetchCoinpackBusyIndicator() {

		if (_state instanceof BusyComponentState) {
			BusyComponentState busyState = (BusyComponentState) _state;
			// Clears the busy key that StateShop uses for fetching coin pack info.
			busyState.setBusy(StateShop.OPERATION_FETCH_COINPACK_INFO, false);
		}
	}

	@Override
	public void onNext(TimedCoinpackManager.TimedCoinpackEvent item) {

		synchronized (_syncObject) {

			if (item instanceof TimedCoinpackManager.OnTimedCoinpackStageActive) {
				_activeTimedCoinpack = item.timedCoinpackShopItem;
				// Visibility is set at once here and again by the queued main-thread redraw.
				getView().setProperty(PROPERTY_TIMED_COINPACK_VISIBLE, _activeTimedCoinpack != null);
				updateTimedCoinpackUI();

			} else if (item instanceof TimedCoinpackManager.OnTimedCoinpackDeactivated) {
				_activeTimedCoinpack = null;
				updateTimedCoinpackUI();

			} else if (item instanceof TimedCoinpackManager.OnTimedCoinpackStageActivated) {

				// A stage that does not equal the current offer, with a previous offer present,
				// stops the flash and sets the switch property. A first activation (previous null)
				// only redraws.
				if (!item.timedCoinpackShopItem.equals(_activeTimedCoinpack)) {
					// if the coinpack did not change, let it flash normally
					if (_activeTimedCoinpack != null) {
						// deal was active before: switch to next deal
						_timerFlashHelper.stopFlash();
						getView().setProperty(PROPERTY_TIMED_COINPACK_SWITCH, true);
					}
				}

				_activeTimedCoinpack = item.timedCoinpackShopItem;
				updateTimedCoinpackUI();

			} else if (item instanceof TimedCoinpackManager.OnTimedCoinpackStageUpdated) {
				_activeTimedCoinpack = item.timedCoinpackShopItem;
				updateTimedCoinpackUI();

			} else if (item instanceof TimedCoinpackManager.OnTimedCoinpackCountdown) {

				TimedCoinpackManager.OnTimedCoinpackCountdown countDownTick = (TimedCoinpackManager.OnTimedCoinpackCountdown) item;
				// The countdown label and flash update run while the lock is held.
				updateTimedCoinpackTimer(countDownTick.timeLeftInMillis, countDownTick.formattedTimeLeft);
			}
		}
	}

	@Override
	public void notifyChanges(Model model, Set<String> properties) {
		// Other models and other shop properties are ignored.
		if (model instanceof ShopModel && properties.contains("timed_coinpacks")) {
			updateTimedCoinpackUI();
		}
	}

	public void setControllerVipInformation(ControllerVipInformation controllerVipInformation) {
		_controllerVipInformation = controllerVipInformation;
	}

	public Vector<IFrameLayoutWidget> getTimedCoinpackViewColumns() {
		return _timedCoinpackViewColumns;
	}

}
