/*
 * Subscribes to the timed coinpack event broker for its EnterLeave scope. When the app resumes
 * while its state is a game state, it refetches timed coin packs into that game's shop model.
 * After that fetch fulfils, it calls publishSnapshot on the manager with this controller.
 * showTimedCoinShop opens the timed shop directly.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.TimedCoinpackManager;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.ixledor.gta.app.usecases.ShopUseCases;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.controller.Controller;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.async.Promise;
import com.rennonex.broker.ISubscriber;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;

/**
 * Shows the timed coin shop in game
 */
public class ControllerShowTimedCoinShopInGame extends Controller<AppContext> implements ISubscriber<TimedCoinpackManager.TimedCoinpackEvent>, IMessageHandler
{
	private boolean _showNextTimedCoinpackActivation = false;

	public ControllerShowTimedCoinShopInGame(StateGameBase state)
	{
		super(state);
	}

	@Override
	public void initController()
	{
		super.initController();
		Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(new BrokerSubscriptionService<TimedCoinpackManager.TimedCoinpackEvent>(getContext().getTimedCoinpackManager().getEventBroker(), this));
	}

	/**
	 * Opens the timed coin shop straight away, bypassing the lobby screen request queue that the
	 * lobby controller uses.
	 */
	void showTimedCoinShop()
	{
		ComponentShop componentShop = (ComponentShop) getContext().getComponentFactory().getComponent(ComponentShop.COMPONENT_KEY);
		componentShop.startTimedCoinShop();
	}

	@Override
	public void onNext(TimedCoinpackManager.TimedCoinpackEvent value)
	{

	}

	@Override
	public void handleMessage(Message m)
	{
		if (m instanceof MessageAppPause)
		{
			// flag the next timed coinpack activation to be shown
			_showNextTimedCoinpackActivation = true;
		}
		// The instanceof check guards the cast needed to reach the game component's shop model; a
		// resume in any other state does nothing here.
		if (m instanceof MessageAppResume && getState() instanceof StateGameBase)
		{
			// Fetch timed coin packs when returning to the game
			Promise.submit(ShopUseCases.getTimedCoinPacksTask(getContext(),
											   ((StateGameBase) getState()).getComponent().getShopComponent().getModels().getShopModel()))
					.onFulfilled(new Runnable()
					{
						@Override
						public void run()
						{
							// Runs only once the fetch task fulfils, so publishSnapshot is never
							// requested before the refresh completes.
							getContext().getTimedCoinpackManager().publishSnapshot(ControllerShowTimedCoinShopInGame.this);
						}
					}).start();
		}
	}

}
