/*
 * Creates the game list component's three models lazily, each at most once, hands each one the
 * shared IO handler from the base class, and registers each new instance with the component root
 * model. All accessors are synchronized on the provider, so concurrent first calls cannot build or
 * register a model twice. createModels forces creation of all three in a fixed order.
 */
package com.rennonex.app.mvc.components.game_list.models;

import com.rennonex.app.mvc.components.interfaces.game_list.models.IGameListModelsProvider;
import com.rennonex.app.mvc.components.models.ComponentModelsProviderBase;
import com.rennonex.app.mvc.model.IModelFactory;

public class GameListModelsProvider extends ComponentModelsProviderBase implements IGameListModelsProvider {

	private GameListModel _gameListModel;
	private GameStartModel _gameStartModel;
	private ConfiguredGamesModel _configuredGamesModel;

	public GameListModelsProvider(IModelFactory modelFactory) {
		super(modelFactory);
	}

	@Override
	synchronized public void createModels() {
		getGameListModel();
		getConfiguredGamesModel();
		getGameStartModel();
	}

	@Override
	synchronized public ConfiguredGamesModel getConfiguredGamesModel() {
		if (_configuredGamesModel == null) {
			_configuredGamesModel = new ConfiguredGamesModel(_ioHandler);
			_componentRootModel.addModel(_configuredGamesModel);
		}
		return _configuredGamesModel;
	}

	@Override
	public synchronized GameListModel getGameListModel() {
		if (_gameListModel == null) {
			_gameListModel = new GameListModel(_ioHandler);
			_componentRootModel.addModel(_gameListModel);
		}
		return _gameListModel;
	}

	@Override
	public synchronized GameStartModel getGameStartModel() {
		if (_gameStartModel == null) {
			_gameStartModel = new GameStartModel(_ioHandler);
			_componentRootModel.addModel(_gameStartModel);
		}
		return _gameStartModel;
	}
}
