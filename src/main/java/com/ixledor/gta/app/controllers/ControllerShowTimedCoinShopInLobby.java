/*
 * Turns timed coinpack stage events into lobby screen requests. Each qualifying event pushes a
 * NEW_TIMED_COINPACK_STAGE request onto the LOBBY queue and sends CHECK_LOBBY_MESSAGES so
 * ControllerScreenRequests pops and starts it. The last seen shop item is kept between events so
 * the same stage is not queued again while away from the lobby. ControllerScreenRequests opens the
 * shop only if an active coinpack still exists when the request is popped.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.TimedCoinpackManager;
import com.ixledor.gta.app.models.AppModel;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.TimedCoinpackShopItem;
import com.rennonex.app.mvc.controller.Controller;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppCommand;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.broker.ISubscriber;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;

/**
 * Shows the timed coin shop in lobby
 */
public class ControllerShowTimedCoinShopInLobby extends Controller<AppContext> implements ISubscriber<TimedCoinpackManager.TimedCoinpackEvent>, IMessageHandler
{
	private final AppModel _appModel;

	/**
	 * Last item from either stage event; null until the first one, so the first non-null item
	 * always compares as changed.
	 */
	private TimedCoinpackShopItem _lastActiveCoinShopItem = null;

	public ControllerShowTimedCoinShopInLobby(State state, AppModel model)
	{
		super(state);
		_appModel = model;
	}

	@Override
	public void initController()
	{
		super.initController();
		Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(new BrokerSubscriptionService<TimedCoinpackManager.TimedCoinpackEvent>(getContext().getTimedCoinpackManager().getEventBroker(), this));
	}

	@Override
	public void onNext(TimedCoinpackManager.TimedCoinpackEvent value)
	{
		final State state =  getState();
		final StateMachine stateMachine = state.getStateMachine();

		if (value instanceof TimedCoinpackManager.OnTimedCoinpackStageActive && ((TimedCoinpackManager.OnTimedCoinpackStageActive) value).timedCoinpackShopItem != null)
		{
			// Snapshot events queue only outside a game and only for a new item; the item is
			// recorded even when nothing is queued.
			if(!stateMachine.isStateWithIdInStack(ComponentApp.States.GAME) &&  !((TimedCoinpackManager.OnTimedCoinpackStageActive) value).timedCoinpackShopItem.equals(_lastActiveCoinShopItem))
			{
				queueTimedCoinShop();
			}
			_lastActiveCoinShopItem = ((TimedCoinpackManager.OnTimedCoinpackStageActive) value).timedCoinpackShopItem;
		}
		else if (value instanceof TimedCoinpackManager.OnTimedCoinpackStageActivated)
		{
			// An activation while this state is current queues even a repeated item; otherwise a
			// game, shop or timed coin shop anywhere in the stack suppresses it.
			if (state.isCurrent())
			{
				// We are in currentState
				queueTimedCoinShop();
			}
			else if(!stateMachine.isStateWithIdInStack(ComponentApp.States.GAME) && // not in game
					!stateMachine.isStateWithIdInStack(ComponentShop.States.SHOP)	// not in shop
					&& !stateMachine.isStateWithIdInStack(ComponentShop.States.TIMED_COIN_SHOP) && // not in the timed coin shop
					 !((TimedCoinpackManager.OnTimedCoinpackStageActivated)value).timedCoinpackShopItem.equals(_lastActiveCoinShopItem)) // the shopItem has changed
			{
				queueTimedCoinShop();
			}
			_lastActiveCoinShopItem = ((TimedCoinpackManager.OnTimedCoinpackStageActivated)value).timedCoinpackShopItem;
		}
	}

	void queueTimedCoinShop()
	{
		// The push comes before the command so the request is already queued when
		// CHECK_LOBBY_MESSAGES is handled; ControllerScreenRequests acts on it only while its own
		// state is current and running.
		_appModel.pushScreenRequest(AppModel.ScreenRequestType.NEW_TIMED_COINPACK_STAGE, AppModel.ScreenRequestQueue.LOBBY);
		getState().getStateMachine().sendMessage(MessageAppCommand.obtain(ComponentApp.Commands.CHECK_LOBBY_MESSAGES));
	}

	@Override
	public void handleMessage(Message m)
	{
	}
}
