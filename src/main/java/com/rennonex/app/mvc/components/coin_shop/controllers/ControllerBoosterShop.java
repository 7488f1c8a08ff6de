/*
 * Runs the booster part of the shop and reacts to store results only when the product code
 * resolves to a BoosterShopItem. The controller registers as purchase result handler in onEnter
 * and deregisters in onLeave, which ties callbacks to its state's active period. Every booster
 * outcome posts MessageBoosterPurchaseCompleted to the state. On success it also starts an
 * asynchronous booster refetch, resets failed pay attempts and restarts the timed bonus task. The
 * refetch marks the state busy, stores the new boosters and projected VIP points, and switches the
 * app to the activated booster.
 */
package com.rennonex.app.mvc.components.coin_shop.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.usecases.BoosterUseCases;
import com.ixledor.gta.app.usecases.PurchaseUseCases;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.coin_shop.states.StateShop;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.BoosterShopItem;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.purchase_common.IPurchaseResultHandler;
import com.rennonex.app.purchase_common.IPurchaseTransaction;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The controller of the booster shop.
 */
public class ControllerBoosterShop extends ComponentViewController<ComponentShop, AppContext> implements IPurchaseResultHandler {

	private static final String LOG_TAG = "BOOSTER SHOP - ";
	/**
	 * Unique busy key from Tag.getNext, so the refetch's busy flag is set and cleared without
	 * touching other operations of the same state.
	 */
	private static final int OPERATION_FETCH_BOOSTER_FOR_USER = Tag.getNext();

	private ShopModel _shopModel;
	private UserModel _userModel;
	private ComponentApp _componentApp;
	private AppConfigModel _appConfigModel;

	public ControllerBoosterShop(State state, int componentKey, ComponentShop component, ComponentApp componentApp,
			UserModel userModel, AppConfigModel appConfigModel) {
		super(state, componentKey, component);
		_userModel = userModel;
		_appConfigModel = appConfigModel;
		_componentApp = componentApp;
	}

	@Override
	public void initController() {
		super.initController();

		// The shop model is taken here, not in the constructor, so it is null until initController
		// runs; onLeave and the purchase callbacks depend on it.
		_shopModel = getComponent().getModels().getShopModel();
	}

	@Override
	public void onEnter(int incomingStateId, Object data) {
		super.onEnter(incomingStateId, data);

		getComponent().registerPurchaseResultHandler(this);
	}

	@Override
	public void onLeave(int outgoingStateId) {
		super.onLeave(outgoingStateId);

		getComponent().deregisterPurchaseResultHandler(this);
		// Resetting on leave makes each visit start with a zero failed-attempt count.
		_shopModel.resetFailedPayAttempts();
	}

	@Override
	public void onResume(int childStateId, Object argument) {
		super.onResume(childStateId, argument);

		// Returning from the message box child state also posts the completed message, so the
		// state leaves its purchase flow once the box closes.
		if (childStateId == ComponentMessageBox.States.MESSAGE_BOX)
			getState().handleMessage(new StateShop.MessageBoosterPurchaseCompleted());
	}

	@Override
	public void onPurchaseComplete(String productCodeAppSpecific, IPurchaseTransaction purchaseTransaction) {
		// A lookup that yields another item type or null fails instanceof, so such results are
		// left to other handlers.
		if (getComponent().getItemFromAppSpecificItemIdentifier(productCodeAppSpecific) instanceof BoosterShopItem) {
			Logger.log(LOG_TAG + "on purchase complete");
			getState().handleMessage(new StateShop.MessageBoosterPurchaseCompleted());

			// The refetch only starts here; the reset and the timed bonus restart below run at
			// once, without waiting for the fetch.
			fetchBoostersForUser(productCodeAppSpecific);
			_shopModel.resetFailedPayAttempts();
			updateTimeBonusValues();
		}
	}

	@Override
	public void onPurchaseCancelled(String productCodeAppSpecific) {
		if (getComponent().getItemFromAppSpecificItemIdentifier(productCodeAppSpecific) instanceof BoosterShopItem) {
			Logger.log(LOG_TAG + "on purchase cancelled");
			getState().handleMessage(new StateShop.MessageBoosterPurchaseCompleted());
		}
	}

	@Override
	public void onPurchaseError(String productCodeAppSpecific, ErrorState errorState) {
		if (getComponent().getItemFromAppSpecificItemIdentifier(productCodeAppSpecific) instanceof BoosterShopItem) {
			Logger.log(LOG_TAG + "on purchase error");
			getState().handleMessage(new StateShop.MessageBoosterPurchaseCompleted());

			PurchaseUseCases.handlePurchaseError(getContext(), _shopModel, _userModel, errorState);
		}
	}

	private void fetchBoostersForUser(final String productCodeAppSpecific) {

		setBusy(OPERATION_FETCH_BOOSTER_FOR_USER, true);
		// The two null arguments are passed as they stand; the fetch is delayed 500 ms and
		// configured with retries(2). onResolved gets the list, onFulfilled clears the busy flag.
		BoosterUseCases.fetchBoostersForUser(getContext().getNrgs(), null, null, _appConfigModel.getBoostersSupport()).delay(500L, TimeUnit.MILLISECONDS).retries(2).onResolved(new Callback<List<Booster>>() {

			@Override
			public void handle(List<Booster> boosters) {

				_userModel.setBoosters(boosters);
				final BoosterShopItem bsi = Functional.firstFiltered(_shopModel.getBoosters(), new Processor<Boolean, BoosterShopItem>() {

					@Override
					public Boolean process(BoosterShopItem boosterShopItem) {
						// Matching is by substring: code "pack_x2_small" matches identifier "x2".
						// firstFiltered returns the first hit, so identifiers that overlap depend
						// on list order.
						return productCodeAppSpecific.contains(boosterShopItem.getIdentifier());
					}
				});

				VIPStatus status = _userModel.getVipStatus();
				int addPoints = _shopModel.getVipPointsGainValue();
				// Projected points are set only for a positive gain and a known status, e.g. 1200
				// points + 300 gain stores 1500.
				if (addPoints > 0 && status != null) {
					_shopModel.setVipPointsAfterPurchase(status.getPoints() + addPoints);
				}

				// Without a matching item the boosters are still stored, but no activation screen
				// is shown.
				if (bsi != null) {
					_componentApp.changeToBoosterActivated(Booster.Type.fromValue(bsi.getType()));
				}
			}
		}).onFulfilled(new Runnable() {

			@Override
			public void run() {
				setBusy(OPERATION_FETCH_BOOSTER_FOR_USER, false);
			}
		}).start();
	}

	private void updateTimeBonusValues() {
		// The cast assumes the factory returns a ComponentTimedBonus for this key.
		ComponentTimedBonus component = (ComponentTimedBonus) getContext().getComponentFactory().getComponent(ComponentTimedBonus.COMPONENT_KEY);
		StartupUseCases.getTimeBonusTask(_componentApp.getContext().getNrgs(), component).start();
	}

	private void setBusy(Object key, boolean busy) {
		// States that are not BusyComponentState skip busy tracking silently.
		if (_state instanceof BusyComponentState) {
			BusyComponentState busyState = (BusyComponentState) _state;
			busyState.setBusy(key, busy);
		}
	}
}
