/*
 * Startup step that runs the game icon download prepared by the size-check step, then goes on to
 * the check for unfinished sessions. The handler arrives as the entry data; null entry data means
 * there is nothing to download, so the step advances at once. Completion advances the sequence,
 * while abort or failure fails back to this step. Byte counts become a percent progress text, and
 * leaving the state stops the performer entry named "icon_download".
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.IPerformer;
import com.ixledor.gta.app.usecases.GameUseCases;
import com.ixledor.gta.gameicon.IGameIconDownloadListener;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;

/**
 * State of the StartupSequence that downloads the game icons.
 */
public class StartupSequenceStateDownloadGameIcons extends StartupSequenceState
{
	public static final int NEXT_STATE = StartupSequenceStates.UNFINISHED_SESSION; // After success, check for unfinished sessions
	/**
	 * Replaced only when the entry data is an IconDownloadHandler. Other non-null data leaves the
	 * value from an earlier entry in place.
	 */
	private IconDownloadHandler _iconDownloadHandler;

	private IPerformer _performer;

	public StartupSequenceStateDownloadGameIcons(StartupSequence startupSequence, AppContext appContext)
	{
		super(startupSequence, NEXT_STATE, appContext);
		this._performer = appContext.getPerformer();
	}

	@Override
	public void onEnter(int prevState, Object data)
	{
		super.onEnter(prevState, data);

		// Continue when there is no icon download
		if (data == null)
		{
			callSuccessful();
			return;
		}

		if (data instanceof IconDownloadHandler)
		{
			_iconDownloadHandler = (IconDownloadHandler) data;
		}

		final String progressUpdateMsg = getString("loc_downloading_game_icons");
		getStartupSequence().updateProgress(progressUpdateMsg);

		// Start icon download
		_iconDownloadHandler.download(getContext(), new IComponentActionHandler()
		{
			@Override
			public void onActionComplete(int action, Object data)
			{
				callSuccessful();
			}

			@Override
			public void onActionAborted(int action, int errorId)
			{
				// An abort carries no text, so the localized unknown-error string is passed
				// instead.
				callFailed(StartupSequenceStates.DOWNLOAD_GAME_ICONS, getString("loc_unknown_error"));
			}

			@Override
			public void onActionFailed(int action, int errorId, String errorText)
			{
				callFailed(StartupSequenceStates.DOWNLOAD_GAME_ICONS, errorText);
			}
		}, new IGameIconDownloadListener()
		{
			@Override
			public void onBytesRead(final String bundleName, final long bytesRead, final long contentLength)
			{
				// Percent comes from dividing by one hundredth of the length. For example, 512000
				// of 2048000 bytes gives 512000 / 20480.0 = 25. A zero or negative length shows 0
				// instead of dividing by zero.
				final int percent = contentLength > 0 ? (int) (bytesRead / (contentLength / 100.0)) : 0;
				getStartupSequence().updateProgress(String.format("%s: %s%% (%s)", progressUpdateMsg, String.valueOf(percent), GameUseCases.getFormattedDownloadSize(contentLength)));
			}

			@Override
			public void onExtractingArchives(String bundleName)
			{
				getStartupSequence().updateProgress(getString("loc_preparing_lobby"));
			}

			@Override
			public void onNetworkError(String error, int request, String uri, String param, String response)
			{
				// Only network errors for request 10 are reported to the URL requester tracker;
				// all others are ignored here.
				if (request == 10)
				{
					getContext().getUrlRequesterTracker().trackError(uri, param, response);
				}
			}
		});
	}

	@Override
	public void onLeave(int nextState)
	{
		super.onLeave(nextState);
		// Runs on every exit, whatever the next state is, including after a failure.
		_performer.stop("icon_download");
	}
}
