/*
 * Startup step that loads daily bonus values through the user component on the background
 * executor, then moves on to resuming purchases. Only the fulfilled outcome of that task is wired
 * to advance the sequence.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;

public class StartupSequenceStateFetchDailyBonus extends StartupSequenceState
{

	public static final int NEXT_STATE = StartupSequenceStates.RESUME_PURCHASE;

	private final ComponentNrgsUserFun _componentNrgsUserFun;

	public StartupSequenceStateFetchDailyBonus(StartupSequence startupSequence, AppContext appContext, ComponentNrgsUserFun componentNrgsUserFun)
	{
		super(startupSequence, NEXT_STATE, appContext);
		this._componentNrgsUserFun  = componentNrgsUserFun;
	}

	@Override
	public void onEnter(int prevState, Object data)
	{
		super.onEnter(prevState, data);

		// The shop promotions text with a "(2)" suffix stays visible while the bonus values load.
		getStartupSequence().updateProgress(getString("loc_fetching_shop_promotions") + "(2)");

		Promise.submitOn(
				AsyncExecutors.BACKGROUND
				, _componentNrgsUserFun.getDailyBonusValuesTask()
		)
		.onFulfilled(new Runnable()
		{
			@Override
			public void run()
			{
				callSuccessful();
			}
		})
		.start();
	}
}
