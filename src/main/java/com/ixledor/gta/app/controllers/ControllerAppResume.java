/*
 * Re-runs the startup fetches whose data never loaded successfully, tracks them as one batch and
 * reacts once all of them have fulfilled. performOptionalDataCheck asks
 * getFailedOptionalDataStates for a map from startup-sequence state to re-fetch task, marks the
 * state busy and starts each task. runTask and handleFulfilled count completions down on a shared
 * counter; at zero the busy flag is cleared and onFailedStatesHandlerComplete refreshes game items
 * or queues the daily bonus screen. Separately, while the state is entered, changes to the news
 * model's current version content queue a What's New screen.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.AppNewsModel;
import com.ixledor.gta.app.states.startupsequence.StartupSequenceStates;
import com.ixledor.gta.app.usecases.AppNewsUseCases;
import com.ixledor.gta.app.usecases.ClaimableBonusUseCases;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.components.IComponentFactory;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.DailyBonusModel;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.controller.Controller;
import com.rennonex.app.mvc.message.MessageAppCommand;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.async.Task;
import com.rennonex.network.nrgs.Nrgs;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Controller that re-fetches optional startup data which failed to load, when the app resumes.
 *
 */
public class ControllerAppResume extends Controller<AppContext> implements IObserver
{
 	/**
 	 * Key passed to setBusy, so the same key both sets and clears the busy flag for one batch.
 	 */
 	private static final String OPERATION_FETCH_MISSING_DATA = "fetch_missing_data";

 	private AppModel _appModel;

 	private AppNewsModel _newsModel;

 	/**
 	 * Replaced by a new instance for each batch that has failed states. runTask callbacks compare
 	 * against this reference to ignore completions from older batches.
 	 */
 	private AtomicInteger _numberOfFulfilledStates = new AtomicInteger(0);

 	public ControllerAppResume(State<AppContext> state, ComponentApp component)
  	{
		super(state);
		_appModel = component.getModels().getAppModel();
		_newsModel  = component.getModels().getAppNewsModel();
	}

  	@Override
	public void onEnter(int transitionType, Object message)
	{
		super.onEnter(transitionType, message);
		Logger.log("ControllerAppResume onEnter");
		// Paired with the removal in onLeave, so notifyChanges only queues screens while this
		// state is active.
		_newsModel.addObserver(this, "currentVersionContent");
	}

	@Override
	public void onLeave(int transitionType)
	{
		super.onLeave(transitionType);
		Logger.log("ControllerAppResume onLeave");
		_newsModel.removeObserver(this, "currentVersionContent");
	}

	private void setBusy(Object property, boolean busy)
	{
		// Busy flags are only applied when the state is a BusyComponentState. Otherwise the call
		// does nothing.
		State<?> state = getState();

		if (state instanceof BusyComponentState)
	  	{
			((BusyComponentState)state).setBusy(property, busy);
		}
	}

	public void performOptionalDataCheck()
	{
		Map<Integer, Task> failedStates = getFailedOptionalDataStates(getContext());
		// With nothing to re-fetch, no busy flag is set, no task runs and the completion handler
		// is never reached.
		if (!failedStates.isEmpty())
		{
			setBusy(OPERATION_FETCH_MISSING_DATA, true);

			// counts down as each re-fetch task is fulfilled
			_numberOfFulfilledStates = new AtomicInteger(failedStates.size());
		}

		// The counter is replaced before the loop, so every task captures this batch's counter.
		// For example, three failed states give a counter of 3 that reaches 0 after the third
		// fulfilment.
		for (final Task task : failedStates.values())
		{
			runTask(task, failedStates);
		}
	}

	private static Map<Integer,Task> getFailedOptionalDataStates(AppContext appContext)
	{
		// Each check uses a distinct key, so the map holds at most five entries, one per failed
		// data set.
		Map<Integer,Task> handledStates = new HashMap<Integer,Task>();
		Nrgs nrgs = appContext.getNrgs();
		IComponentFactory componentFactory = appContext.getComponentFactory();

		ComponentApp componentApp = (ComponentApp)componentFactory.getComponent(ComponentApp.COMPONENT_KEY);

		UserModel userModel = componentApp.getUserModel();
		AppNewsModel newsModel = componentApp.getModels().getAppNewsModel();

		ComponentTimedBonus componentTimedBonus = (ComponentTimedBonus)componentFactory.getComponent(ComponentTimedBonus.COMPONENT_KEY);
		ComponentNrgsUserFun funComponent = (ComponentNrgsUserFun)componentFactory.getComponent(ComponentNrgsUserFun.COMPONENT_KEY);
		ComponentGameList gameListComponent = (ComponentGameList)componentFactory.getComponent(ComponentGameList.COMPONENT_KEY);

		GameListModel gameListModel = gameListComponent.getGameListModel();

		if (!userModel.wasXpLevelDetailsSuccessful())
		{
			handledStates.put(StartupSequenceStates.LOGIN, StartupUseCases.getXPTask(nrgs, userModel));
		}

		if (!newsModel.wasSuccessful())
		{
			handledStates.put(StartupSequenceStates.FETCH_APP_NEWS, AppNewsUseCases.getWhatsNewUpdateTask(appContext, newsModel).then(AppNewsUseCases.getSocialPromotionUpdateTask(appContext, newsModel)).asTask());
		}

		if (!funComponent.getModels().getDailyBonusModel().wasDailyBonusValuesSuccessful())
		{
			handledStates.put(StartupSequenceStates.FETCH_DAILYBONUS, funComponent.getDailyBonusValuesTask());
		}

		if (!gameListModel.wasJackpotsSuccessful())
		{
			// The jackpot re-fetch runs the XP task first and then the jackpots task, chained into
			// a single task.
			handledStates.put(StartupSequenceStates.FETCH_JACKPOTSLOTS, StartupUseCases.getXPTask(nrgs, userModel).then(StartupUseCases.getGameJackpotsTask(nrgs, userModel, gameListModel)).asTask());
		}

		if (!componentTimedBonus.getModels().getTimedBonusModel().wasTimeBonusValuesSuccessful())
		{
			handledStates.put(StartupSequenceStates.FETCH_TIMED_BONUS, StartupUseCases.getTimeBonusTask(nrgs, componentTimedBonus));
		}

		return handledStates;
	}

	@Override
	public void notifyChanges(Model model, Set<String> propertyNames)
	{
		// Every change to currentVersionContent pushes another WHATS_NEW request onto the lobby
		// queue.
		if (model instanceof AppNewsModel && propertyNames.contains("currentVersionContent"))
		{
			_appModel.pushScreenRequest(AppModel.ScreenRequestType.WHATS_NEW, AppModel.ScreenRequestQueue.LOBBY);
		}
	}

	private void handleFulfilled(final Map<Integer, Task> handledStates)
	{
		// Counts down once per fulfilled task. The completion work runs when the count reaches
		// zero, and `<= 0` still catches any fulfilment after that.
		if (_numberOfFulfilledStates.decrementAndGet() <= 0)
		{
			setBusy(OPERATION_FETCH_MISSING_DATA, false);
			onFailedStatesHandlerComplete(handledStates.keySet());
		}
	}

	private void runTask(final Task task, final Map<Integer, Task> handledStates)
	{
		// Captured before the task starts so the callback can tell whether a newer batch has
		// replaced the counter since then.
		final AtomicInteger batchCounter = _numberOfFulfilledStates;
		task.onFulfilled(new Runnable()
		{
			@Override
			public void run()
			{
				// Reference comparison: a fulfilment from a superseded batch is dropped, so it
				// cannot decrement the current batch's count.
				if (batchCounter == _numberOfFulfilledStates)
				{
					handleFulfilled(handledStates);
				}
			}
		}).start();
	}

	private void onFailedStatesHandlerComplete(Set<Integer> handledStates)
	{
		State<?> state = getState();
		StateMachine stateMachine = null;
		// Leaving the state may leave no state or state machine to message, and in that case
		// nothing below runs.
		if (state != null)
		{
			stateMachine = state.getStateMachine();
		}

		if (stateMachine != null)
		{
			if (handledStates.contains(StartupSequenceStates.FETCH_JACKPOTSLOTS))
			{
				// Refreshed jackpot data is applied to the game list items by sending this
				// command.
				stateMachine.sendMessage(MessageAppCommand.obtain(ComponentGameList.Commands.UPDATE_GAME_ITEM_STATES));
			}

			// The daily bonus screen is only considered when no welcome bonus is available.
			if (handledStates.contains(StartupSequenceStates.FETCH_DAILYBONUS) && !ClaimableBonusUseCases.isWelcomeBonusAvailable(getContext()))
			{
				DailyBonusModel dailyBonusModel = ((ComponentNrgsUserFun)getContext().getComponentFactory().getComponent(ComponentNrgsUserFun.COMPONENT_KEY)).getModels().getDailyBonusModel();
				if (dailyBonusModel.isDailyBonusAvailable() && !dailyBonusModel.isDailyBonusCollected())
				{
					// The screen request is queued first, then the lobby is told to check its
					// messages so the queued request can be picked up.
					_appModel.pushScreenRequest(AppModel.ScreenRequestType.DAILY_BONUS, AppModel.ScreenRequestQueue.LOBBY);
					stateMachine.sendMessage(MessageAppCommand.obtain(ComponentApp.Commands.CHECK_LOBBY_MESSAGES));
				}
			}
		}
	}
}
