/*
 * Startup step that refreshes the what's-new content and then the social promotion data in the app
 * news model before moving on to initializing the downloader. Both tasks run on the background
 * executor, with the second chained after the first. Only the fulfilled outcome of the chain is
 * wired to advance the sequence.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.models.AppNewsModel;
import com.ixledor.gta.app.usecases.AppNewsUseCases;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;

public class StartupSequenceStateFetchAppNews extends StartupSequenceState
{
	public static final int NEXT_STATE = StartupSequenceStates.INIT_DOWNLOADER;
	private AppNewsModel _appNewsModel;

	public StartupSequenceStateFetchAppNews(StartupSequence startupSequence, AppContext appContext, AppNewsModel appNewsModel)
	{
		super(startupSequence, NEXT_STATE, appContext);
		this._appNewsModel = appNewsModel;
	}


	@Override
	public void onEnter(int prevState, Object data)
	{
		super.onEnter(prevState, data);
		// The "(7)" suffix places this step between the "(6)" theme step and the "(8)" consent
		// step that share this key.
		getStartupSequence().updateProgress(getString("loc_configuring_update") + "(7)");

		Promise.submitOn(
				AsyncExecutors.BACKGROUND,
				AppNewsUseCases.getWhatsNewUpdateTask(getContext(), _appNewsModel))
				.thenOn(
						AsyncExecutors.BACKGROUND,
						AppNewsUseCases.getSocialPromotionUpdateTask(getContext(), _appNewsModel))
				.onFulfilled(new Runnable()
				{
					@Override
					public void run()
					{
						callSuccessful();
					}
				}).start();
	}
}
