/*
 * Turns the most recently played games into at most three app shortcuts. setLastPlayedGames looks
 * up each game's icon file and name in GameListModel and keeps only games that have a name. It
 * then passes three parallel vectors to the subclass's updateAppShortcuts on the UI thread.
 * Nothing is built when the model is null or getShortcutsAvailable returns false.
 */
package com.ixledor.gta;

import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.user.models.LastPlayedGame;
import com.rennonex.app.util.Threads;

import java.util.Vector;

public abstract class AppShortcutHelper implements IAppShortcutHelper
{
	static final String SHORTCUT_GAME_ID = "shortcutGameId";
	static final String SHORTCUT = "shortcut";
	

	/**
	 * The three vectors line up by index: entry i of each describes the same game.
	 */
	protected abstract void updateAppShortcuts(Vector<String> shortcutIds, Vector<String> shortcutIconFilenames, Vector<String> shortcutLabels);
	protected abstract boolean getShortcutsAvailable();
	
	
	@Override
	public void setLastPlayedGames(GameListModel gameListModel, LastPlayedGame[] lastPlayedGames)
	{
		if ((gameListModel == null) || (!getShortcutsAvailable()))
			return;
		
		
		// Final so the Runnable below can capture them; they are not changed after the loop ends.
		final Vector<String> lastGameIds = new Vector<>();
		final Vector<String> lastGameIconFilenames = new Vector<>();
		final Vector<String> lastGameReadableNames = new Vector<>();
		
		for (LastPlayedGame aLastPlayedGame : lastPlayedGames)
		{
			final int gameId = aLastPlayedGame.getGameId();
			
			String iconFilename = gameListModel.getGameIconFilename(gameId);
			String readableName = gameListModel.getGameName(gameId);
			
			// Games without a name in the model are skipped and do not count toward the limit.
			// Example: ids 5, 9, 12, 20 with 9 unknown give shortcuts for 5, 12 and 20.
			if (readableName != null)
			{
				lastGameIds.add(String.valueOf(gameId));
				lastGameIconFilenames.add(iconFilename);
				lastGameReadableNames.add(readableName);
				
				if (lastGameIds.size() >= 3)
					break;
			}
		}
		Threads.onUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AppShortcutHelper.this.updateAppShortcuts(lastGameIds, lastGameIconFilenames, lastGameReadableNames);
			}
		});
	}
}
