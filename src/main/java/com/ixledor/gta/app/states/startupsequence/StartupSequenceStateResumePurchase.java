package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.models.AppModel;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.interfaces.coin_shop.IPurchaseApiGetter;
import com.rennonex.app.purchase_common.IPurchaseHandlerApi;
import com.rennonex.app.purchase_common.IPurchaseResultHandler;
import com.rennonex.app.purchase_common.IPurchaseTransaction;
import com.rennonex.app.purchase_common.IPurchaseVerifier;

/**
 * Startup state that resumes a pending store purchase. Its outcome comes back through the
 * IPurchaseResultHandler callbacks and is queued as a lobby screen request, not shown here.
 */
public class StartupSequenceStateResumePurchase extends StartupSequenceState implements IPurchaseResultHandler {

	public static final int NEXT_STATE = StartupSequenceStates.FETCH_TIMED_BONUS;
	
	private IPurchaseApiGetter _purchaseGetter;
	private ComponentShop _componentShop;
	private AppModel _appModel;
	
	public StartupSequenceStateResumePurchase(StartupSequence startupSequence, AppContext context, IPurchaseApiGetter purchaseGetter, ComponentShop componentShop, AppModel appModel) {
		super(startupSequence, NEXT_STATE, context);
		_purchaseGetter = purchaseGetter;
		_componentShop = componentShop;
		_appModel = appModel;
	}
	
	@Override
	public void onEnter(int from, Object context) {
		super.onEnter(from, context);
		
		// Registered before continuePendingPurchase so that a result delivered during that call
		// already reaches this state. The result of a saved pending purchase comes after the
		// sequence has moved on, so the handler stays registered until it arrives; with nothing
		// pending, onLeave deregisters it.
		_componentShop.registerPurchaseResultHandler(this);
		
		getStartupSequence().updateProgress(getString("loc_startup_pending_purchase"));
		
		IPurchaseVerifier purchaseVerifier = _purchaseGetter.getPurchaseVerifier();
		IPurchaseHandlerApi api = _purchaseGetter.getPurchaseApi();
		
		//here we will set the purchase handler of the current purchase
		try {
			// Any exception is only printed; the sequence advances anyway.
			api.continuePendingPurchase(_componentShop, _componentShop, purchaseVerifier);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Moves on at once, without waiting for the purchase outcome.
		callSuccessful();
	}

	@Override
	public void onLeave(int to) {
		super.onLeave(to);
		if(!_componentShop.isPendingPurchase())
			_componentShop.deregisterPurchaseResultHandler(this);
	}
	
	@Override
	public void onPurchaseCancelled(String productId) {
	}

	@Override
	public void onPurchaseComplete(String productId, IPurchaseTransaction transaction) {
		_componentShop.deregisterPurchaseResultHandler(this);
		// With no AppModel the outcome is dropped and no screen request is queued.
		if(_appModel != null)
			_appModel.pushScreenRequest(AppModel.ScreenRequestType.PENDING_PURCHASE_SUCCESS, AppModel.ScreenRequestQueue.LOBBY);
	}

	@Override
	public void onPurchaseError(String productId, ErrorState error) {
		_componentShop.deregisterPurchaseResultHandler(this);
		if(_appModel != null)
			_appModel.pushScreenRequest(AppModel.ScreenRequestType.PENDING_PURCHASE_FAILURE, AppModel.ScreenRequestQueue.LOBBY);
	}


}
