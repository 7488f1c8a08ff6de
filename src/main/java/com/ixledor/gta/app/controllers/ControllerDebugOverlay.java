/*
 * Shows a debug overlay with the ten most recent websocket messages and two A/B-test labels, and
 * controls the overlay's visibility from the cheats model. The constructor registers, within an
 * enter/leave scope, a broker subscription that feeds onNext and two model observers that feed
 * notifyChanges. initController builds the list and labels, and onEnter pushes the current
 * visibility flag. notifyChanges sends each changed property either to the visibility property or
 * to a refresh of the "game in main activity" label, which combines the app config model and the
 * cheats model.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.core.network.websocket.IWebSocketMessage;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;
import com.rennonex.broker.ISubscriber;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;
import com.rennonex.services.ModelObserverService;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Set;

public class ControllerDebugOverlay extends ViewController<AppContext> implements ISubscriber<IWebSocketMessage>, IObserver {

	/**
	 * Cap on the socket message list. When a new message pushes the deque past this size, the
	 * oldest entry is dropped.
	 */
	private static final int MAX_LIST_ITEMS = 10;
	public static final String PROPERTY_SHOW_DEBUG_OVERLAY = "showDebugOverlay";
	public static final int LIST_SOCKET_MESSAGES = Tag.getNext();
	public static final int LABEL_AB_TEST_SHOW_REGISTER_BUTTON = Tag.getNext();
	public static final int LABEL_AB_TEST_START_GAME_IN_MAIN_ACTIVITY = Tag.getNext();
	private final AppCheatsModel _appCheatsModel;

	/**
	 * Holds the newest message first and is only changed inside the synchronized onNext.
	 */
	private Deque<String> socketMessageList = new LinkedList<>();

	public ControllerDebugOverlay(State parent, int viewTag, final AppCheatsModel appCheatsModel)
	{
		super(parent, viewTag);
		_appCheatsModel = appCheatsModel;

		// The cheats model is observed for the overlay flag and "gameLaunchMode", and the config
		// model for "show_game_in_main_activity". These are exactly the property names that
		// notifyChanges tests.
		Scope
		.in(this, Scope.ControllerScopeType.EnterLeave)
		.addService(new BrokerSubscriptionService<>(getContext().getWebSocketBroker(), this))
		.addService(new ModelObserverService(appCheatsModel, this, PROPERTY_SHOW_DEBUG_OVERLAY, "gameLaunchMode"))
		.addService(new ModelObserverService(getContext().getAppConfigModel(), this, "show_game_in_main_activity"));
	}

	@Override
	public void initController()
	{
		super.initController();

		IView view = getView();
		view.addList(LIST_SOCKET_MESSAGES, false, "Socket Messages");
		// Starts empty and is filled by updateGameInMainActivityInfo at the end of initController.
		view.addLabel(LABEL_AB_TEST_START_GAME_IN_MAIN_ACTIVITY, "");
		// Set once here; no observer is registered for this config value, so the text does not
		// refresh later.
		view.addLabel(LABEL_AB_TEST_SHOW_REGISTER_BUTTON, "Show register button: " + getContext().getAppConfigModel().getShowRegisterButton());

		updateGameInMainActivityInfo();
	}

	@Override
	public void onEnter(int from, Object optionalData)
	{
		super.onEnter(from, optionalData);
		// Applied on each enter so the view reflects the flag's current value, not only values
		// that arrive as change notifications.
		getView().setProperty(PROPERTY_SHOW_DEBUG_OVERLAY, _appCheatsModel.shouldShowDebugOverlay());
	}

	@Override
	public synchronized void onNext(IWebSocketMessage value) {
		// Example: with 10 messages held, an 11th is added at the front, the size becomes 11 (more
		// than 10), the tail entry is removed, and the view gets 10 strings, newest first.
		socketMessageList.addFirst(value.toString());
		if (socketMessageList.size() > MAX_LIST_ITEMS)
			socketMessageList.removeLast();

		getListInterface().updateListValues(LIST_SOCKET_MESSAGES, socketMessageList.toArray(new String[0]));
	}

	@Override
	public void notifyChanges(Model model, Set<String> changedProperties) {
		// Computed once because both checks below depend on it.
		boolean isCheatsModel = model instanceof AppCheatsModel;

		if (isCheatsModel && changedProperties.contains(PROPERTY_SHOW_DEBUG_OVERLAY)) {
			getView().setProperty(PROPERTY_SHOW_DEBUG_OVERLAY, _appCheatsModel.shouldShowDebugOverlay());
		}

		// && binds tighter than ||, so this reads as (config model and
		// "show_game_in_main_activity") or (cheats model and "gameLaunchMode").
		if (model instanceof AppConfigModel && changedProperties.contains("show_game_in_main_activity")
				|| isCheatsModel && changedProperties.contains("gameLaunchMode")) {
			updateGameInMainActivityInfo();
		}
	}

	private void updateGameInMainActivityInfo() {
		boolean launchGameInMainActivity = AppUseCases.getLaunchGameInMainActivity(getContext().getAppConfigModel(), _appCheatsModel);
		getLabelInterface().setText(LABEL_AB_TEST_START_GAME_IN_MAIN_ACTIVITY, "Game in main activity: " + launchGameInMainActivity);
	}
}
