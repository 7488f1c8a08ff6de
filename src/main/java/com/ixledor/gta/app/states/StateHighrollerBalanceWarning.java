/*
 * Shows a popup with a title, a message and the configured high-roller minimum balance, plus a buy
 * button that opens the coin shop through the ComponentShop passed to the constructor. Each entry
 * sends the high-roller balance warning tracking event.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.states.StatePopupBase;

public class StateHighrollerBalanceWarning extends StatePopupBase<ComponentApp, AppContext>
{
	public static final int LABEL_TITLE = Tag.getNext();
	public static final int LABEL_MESSAGE = Tag.getNext();
	public static final int LABEL_BALANCE = Tag.getNext();
	public static final int BUTTON_BUY = Tag.getNext();
	
	/* component */
	private ComponentShop _componentShop;
	
	public StateHighrollerBalanceWarning(int id, int parent, AppContext context, boolean advanceOnPause, ComponentApp component, ComponentShop componentShop)
	{
		super(id, parent, context, advanceOnPause, component);
		
		_componentShop = componentShop;
	}
	
	@Override
	protected void initController(IView c)
	{
		super.initController(c);
		
		c.addLabel(LABEL_TITLE, getString("loc_highroller_balance_warning_title"));
		c.addLabel(LABEL_MESSAGE, getString("loc_highroller_balance_warning_message"));
		// The minimum balance is formatted only here, when the view is built; nothing in this
		// state updates the label later.
		c.addLabel(LABEL_BALANCE, getContext().getFunMoneyHelper().formatNumber(getContext().getAppConfigModel().getHighRollerMinimumBalance(),false));
		c.addButton(BUTTON_BUY, getString("loc_coin_buy").toUpperCase(), null);
		c.getButtonInterface().addOnClickListener(this);
	}
	
	// State
	@Override
	public void onEnter(int lastState, Object data)
	{
		super.onEnter(lastState, data);
		
		getContext().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getHighRollerBalanceWarning());
	}
	
	// IOnClickListener
	@Override
	public void onClick(int componentId)
	{
		// The base class sees every click first. The buy button then opens the coin shop, and
		// nothing here ends this popup.
		super.onClick(componentId);
		
		if(componentId == BUTTON_BUY)
		{
			_componentShop.startShop(ComponentShop.ShopTypes.COINSHOP, true);
		}
	}
}
