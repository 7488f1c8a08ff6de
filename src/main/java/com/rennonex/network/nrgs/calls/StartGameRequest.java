/*
 * Builds the GET request that asks for a game's start url. The nested builder collects game id,
 * mode and session token, plus optional client tech, device type and free spins package id, and
 * build() hands them to the private constructor. The constructor appends the mode and game id as
 * path segments to the "startGame" v1 url. It then adds each optional value that is set as a query
 * parameter, joined by the separator RequestHelper picks for the url built so far.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.GameClientDeviceType;
import com.rennonex.network.nrgs.types.GameClientTech;
import com.rennonex.network.nrgs.types.GameMode;

/**
 * Called to obtain the url to start the actual game, and remember the requested game data
 */
public class StartGameRequest extends BasicGetRequest
{
	private StartGameRequest(int gameId, GameMode gameMode, String clientTech, String clientType, String sessionToken, String freeSpinsPackageId)
	{
		super("startGame", "v1");

		String urlString = this.getUrlString();

		if (gameMode != null)
		{
			// Path example: for game id 42 the url gains "/" + mode + "/42" before any query
			// parameter, so path segments come before the query.
			urlString = urlString + "/" + gameMode.toString() + "/" + gameId;
		}

		if (clientTech != null)
		{
			urlString += RequestHelper.getSeparator(urlString) + "clientTech=" + clientTech;
		}

		if (clientType != null)
		{
			urlString += RequestHelper.getSeparator(urlString) + "clientType=" + clientType;
		}

		// An empty package id is skipped like null, so no empty freeSpinsPackageId parameter is
		// sent.
		if (freeSpinsPackageId != null && freeSpinsPackageId.length() > 0)
		{
			urlString += RequestHelper.getSeparator(urlString) + "freeSpinsPackageId=" + freeSpinsPackageId;
		}

		this.setUrlString(urlString);

		setHeaderProperty("X-nrgs-token", sessionToken);
	}

	public static StartGameRequestBuilder builder(int gameId, GameMode gameMode, String sessionToken)
	{
		return new StartGameRequestBuilder(gameId, gameMode, sessionToken);
	}

	public static class StartGameRequestBuilder
	{
		private final int _gameId;
		private final GameMode _mode;

		private String _clientTech;
		private String _clientType;
		private String _freeSpinsPackageId;
		private final String _sessionToken;

		public StartGameRequestBuilder(int gameId, GameMode gameMode, String sessionToken)
		{

			_gameId = gameId;
			_mode = gameMode;
			_sessionToken = sessionToken;
		}

		public StartGameRequestBuilder setGameClientTech(GameClientTech tech)
		{
			// A null value clears any tech set earlier, leaving the parameter out of the url.
			_clientTech = tech != null ? tech.toString() : null;
			return this;
		}

		@SuppressWarnings("unused")
		public StartGameRequestBuilder setGameClientTech(String clientTech)
		{
			_clientTech = clientTech;
			return this;
		}

		public StartGameRequestBuilder setClientDeviceType(GameClientDeviceType clientType)
		{
			_clientType = clientType != null ? clientType.toString() : null;
			return this;
		}

		@SuppressWarnings("WeakerAccess")
		public StartGameRequestBuilder setClientDeviceType(String clientType)
		{
			_clientType = clientType;
			return this;
		}

		public StartGameRequestBuilder setFreeSpinsPackageId(String freeSpinsPackageId)
		{
			_freeSpinsPackageId = freeSpinsPackageId;
			return this;
		}

		public StartGameRequest build()
		{
			// Mode is the only value checked here; a null session token or null optional values
			// still build.
			if (_mode == null)
			{
				throw new IllegalArgumentException("gameMode is mandatory");
			}

			return new StartGameRequest(_gameId, _mode, _clientTech, _clientType, _sessionToken, _freeSpinsPackageId);
		}
	}
}
