/*
 * Watches booster events from the booster manager and the user model's userId, and shows an expiry
 * screen when a booster type it saw become active is deactivated. Activation and snapshot events
 * add types to a shared list, deactivations check and remove them, and a userId change empties it;
 * all three paths lock that list. The expiry screen is either started at once or queued, depending
 * on what the state machine holds.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.BoosterManager;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.BoosterUseCases;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.controller.Controller;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;
import com.rennonex.broker.ISubscriber;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;
import com.rennonex.services.ModelObserverService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ControllerShowExpiredBoosters extends Controller<AppContext> implements ISubscriber<BoosterManager.BoosterEvent>, IObserver
{
	private final UserModel _userModel;
	/**
	 * Booster types seen as active; a type can appear more than once, because activations and
	 * snapshots add without checking and each deactivation removes only one occurrence.
	 */
	private final List<Booster.Type> _activeBoosters;

	public ControllerShowExpiredBoosters(State state, UserModel userModel)
	{
		super(state);
		_userModel = userModel;
		_activeBoosters = new ArrayList<>();
	}

	@Override
	public void initController()
	{
		super.initController();
		// Both subscriptions are tied to this controller's EnterLeave scope instead of being
		// opened and closed by hand.
		Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(new ModelObserverService(_userModel, this, "userId"))
				.addService(new BrokerSubscriptionService<>(getContext().getBoosterManager().getEventBroker(), this));
	}

	@Override
	public void onNext(BoosterManager.BoosterEvent boosterEvent)
	{
		synchronized (_activeBoosters)
		{
			if (boosterEvent instanceof BoosterManager.OnBoosterDeactivated)
			{
				final Booster.Type type = ((BoosterManager.OnBoosterDeactivated) boosterEvent).booster.getType();
				// Only types recorded by an earlier activation or snapshot trigger the screen, so
				// a deactivation for an untracked type is dropped.
				if (_activeBoosters.contains(type))
				{
					showBoosterExpired(type);
				}
				_activeBoosters.remove(type);
			}
			else if (boosterEvent instanceof BoosterManager.OnBoosterActivated)
			{
				_activeBoosters.add(((BoosterManager.OnBoosterActivated) boosterEvent).booster.getType());
			}
			else if (boosterEvent instanceof BoosterManager.OnBoosterActive)
			{
				_activeBoosters.addAll(((BoosterManager.OnBoosterActive) boosterEvent).activeBoosters.keySet());
			}
		}
	}

	void showBoosterExpired(Booster.Type type)
	{
		final ComponentApp component =
				(ComponentApp) getContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
		if (component == null)
		{
			return;
		}

		final boolean isCurrentStateBoosterExpired =
				_state.getStateMachine().getCurrentState().getId() == ComponentApp.States.BOOSTER_EXPIRED;
		final boolean isInGame = _state.getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME);
		final boolean hasExpired = type == Booster.Type.Xp;

		// Queued when in a game for any type other than Xp, or when an expiry screen is already
		// current; an Xp booster ending mid-game with no expiry screen open makes the condition
		// false and starts the screen at once.
		if ((isInGame && !hasExpired) || isCurrentStateBoosterExpired)
		{
			BoosterUseCases.pushExpiredBoosterToMessageQueue(component, type);
		}
		else
		{
			component.startBoosterExpired(type);
		}
	}

	@Override
	public void notifyChanges(Model model, Set<String> set)
	{
		// A new userId clears the tracked types so the previous user's boosters cannot produce
		// expiry screens.
		if (model instanceof UserModel && set.contains("userId"))
		{
			synchronized (_activeBoosters)
			{
				_activeBoosters.clear();
			}
		}
	}
}
