/*
 * Startup step that builds an icon download handler, asks it for the download size, and decides
 * whether to download now, ask the user, or skip. If the size result is not a Map, the user has no
 * icon consent, or the total length is zero, the step advances with no data, which the next state
 * treats as nothing to download. A large download with confirmation enabled goes to the app
 * component's confirmation prompt and waits for a MessageIconDownload. Otherwise the handler is
 * passed on as entry data. The user's answer is stored as consent and acted on after a short
 * background delay.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.messages.MessageIconDownload;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.gameicon.GameIconDownloader;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.util.Threads;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.functional.Callback;

import java.util.Map;

/**
 * <p>This state retrieves the download size of the game icons and asks the user for confirmation
 * if needed before the download starts.</p>
 */
public class StartupSequenceStateFetchGameIconDownloadSize extends StartupSequenceState
{
	public static final int NEXT_STATE = StartupSequenceStates.DOWNLOAD_GAME_ICONS;
	private GameListModel _gameListModel;
	/**
	 * Created on each entry and cleared in onLeave. The delayed callback in handleMessage reads
	 * this field itself when it runs, not a copy taken earlier.
	 */
	private IconDownloadHandler _iconDownloadHandler;
	private AppModel _appModel;

	public StartupSequenceStateFetchGameIconDownloadSize(StartupSequence startupSequence, AppContext appContext)
	{
		super(startupSequence, NEXT_STATE, appContext);
		_gameListModel = ((ComponentGameList) appContext.getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();
		_appModel = ((ComponentApp) appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY)).getModels().getAppModel();
	}

	@Override
	public void onEnter(int prevState, Object data)
	{
		super.onEnter(prevState, data);

		getStartupSequence().updateProgress(getString("loc_downloading_game_icons"));

		final String assetUrl = getContext().getAppConfigModel().getAssetUrl();
		_iconDownloadHandler = new IconDownloadHandler(_gameListModel, assetUrl);
		// The runnable captures the handler created in this entry, so the direct-download path
		// passes exactly that instance.
		final Runnable downloadRunnable = getDownloadRunnable(_iconDownloadHandler, this);

		final ComponentApp componentApp = (ComponentApp) getContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
		_iconDownloadHandler.getDownloadSizeRetrievalFunc(getContext()).onResolved(new Callback<Object>()
		{
			@Override
			public void handle(Object size)
			{
				// Skip check when there was an error...
				if (!(size instanceof Map) || !_appModel.hasIconDownloadConsent())
				{
					// Advancing with no data makes the download state skip the download, so icons
					// are never fetched here without stored consent.
					callSuccessful();
					return;
				}

				// Skip check when there is no download
				long contentLength = GameIconDownloader.getOverallContentLength((Map) size);
				// The overall length sums the per-bundle sizes in the map; 0 means every bundle is
				// already present or empty.
				if (contentLength == 0)
				{
					callSuccessful();
					return;
				}

				// Check if we need to ask for user permission...
				if (getContext().getAppConfigModel().showIconDownloadConfirmation()
						&& contentLength > 1024 * 1024)
				{
					// The prompt appears only above 1024 * 1024 = 1048576 bytes with confirmation
					// enabled. For example, 3000000 bytes asks first and 800000 bytes downloads
					// directly. The answer returns later as a MessageIconDownload.
					componentApp.startIconDownloadConfirmationStartup(contentLength);
				}
				else // Start directly
				{
					// Runs the download runnable directly, which hands the handler to the download
					// state as its entry data.
					downloadRunnable.run();
				}
			}
		}).onRejected(new AsyncRejectedHandler()
		{
			@Override
			public void rejected(Object reason, String html)
			{
				// A rejection fails back to this step, passing the rejection's text as the
				// message.
				callFailed(StartupSequenceStates.FETCH_GAME_ICON_DOWNLOAD_SIZE, html);
			}
		}).start();
	}

	@Override
	public void onLeave(int nextState)
	{
		super.onLeave(nextState);
		// Drops the handler so a later entry always starts with a fresh one.
		_iconDownloadHandler = null;
	}

	/**
	 * Static, so the runnable uses only the handler and state passed in, never the instance field.
	 */
	private static Runnable getDownloadRunnable(final IconDownloadHandler iconDownloadHandler, final StartupSequenceState nextState)
	{
		return new Runnable()
		{
			@Override
			public void run()
			{
				nextState.callSuccessful(iconDownloadHandler);
			}
		};
	}

	@Override
	public void handleMessage(Message msg)
	{
		// When the user responds to the confirm popup...
		if (msg instanceof MessageIconDownload)
		{
			final boolean shouldDownload = ((MessageIconDownload) msg).shouldDownload;
			// A decline replaces the icon text with the lobby text, since no download follows.
			if (!shouldDownload)
			{
				getStartupSequence().updateProgress(getString("loc_preparing_lobby"));
			}

			// Save user's choice...
			_appModel.setIconDownloadConsent(shouldDownload);

			// Call success on next background-cycle...
			Threads.onBackgroundThreadDelayed(null, 250L, new Runnable()
			{
				@Override
				public void run()
				{
					// Runs 250 ms later on a background thread. Accepting passes the handler on,
					// while declining passes no data, so the download state skips the download.
					if (shouldDownload)
					{
						callSuccessful(_iconDownloadHandler);
					}
					else
					{
						callSuccessful();
					}
				}
			});
		}
	}
}
