package com.rennonex.app.mvc.components.interfaces.game_list.models;

import com.rennonex.app.mvc.components.game_list.models.ConfiguredGamesModel;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.game_list.models.GameStartModel;

/**
 * Provides models
 */
public interface IGameListModelsProvider {

	/**
	 * 	 returns the GameListModel 
	 * @return the model
	 */
	public GameListModel getGameListModel();

	/**
	 * 	 returns the ConfiguredGamesModel
	 * @return the model
	 */
	public ConfiguredGamesModel getConfiguredGamesModel();

	/**
	 * 	 returns the GameStartModel
	 * @return the model
	 */
	public GameStartModel getGameStartModel();

}
