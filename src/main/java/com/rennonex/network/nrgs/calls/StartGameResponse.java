package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.GameStartError;

import java.util.Hashtable;

/**
 * Returns the v1 response for starting a game
 */
public class StartGameResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int responseCode)
		{
			return new StartGameResponse(data, headers, responseCode);
		}
	};

	/** url of the game to start */
	public String gameStartUrl;
	/** parameters for the game to start */
	public Hashtable gameParams;
	/** error code if the game cannot start */
	public GameStartError errorCode;

	public StartGameResponse(Hashtable data, Hashtable headers, int responseCode)
	{
		super(data, headers, responseCode);

		// Each field is set only when its key is present and not null, so callers must expect
		// null. errorCode is read only on an ok status, next to gameStartUrl.
		if (status.isOk())
		{
			if (!isNullIgnoreCase("gameStartUrl"))
			{
				gameStartUrl = getStringIgnoreCase("gameStartUrl");
			}

			if (!isNullIgnoreCase("params"))
			{
				gameParams = getHashtableIgnoreCase("params");
			}

			if (!isNullIgnoreCase("code"))
			{
				errorCode = GameStartError.fromString(getStringIgnoreCase("code"));
			}
		}
	}
}
