/*
 * Contract for app shortcuts: setting the default set, and updating them from the last played
 * games together with the game list model.
 */
package com.ixledor.gta;

import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.user.models.LastPlayedGame;

public interface IAppShortcutHelper {

	public void setDefaultShortcuts();
	public void setLastPlayedGames(GameListModel gameListModel, LastPlayedGame[] lastPlayed);

}
