/*
 * Turns a most-played-games JSON body into an array of game id and rank pairs. The static builder
 * creates it from a content table, headers and a status code. Parsing runs only when the base
 * status is ok, and each list item becomes the lookup context in turn before its fields are read.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.MostPlayedGamesData;

import java.util.Hashtable;
import java.util.Vector;

public class MostPlayedGamesResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable content, Hashtable headers, int code)
		{
			return new MostPlayedGamesResponse(content, headers, code);
		}
	};
	
	public MostPlayedGamesData[] games;
	
	
	public MostPlayedGamesResponse(Hashtable content, Hashtable headers, int code)
	{
		super(content, headers, code);
		
		if (status.isOk())
		{
			// If the key is absent, games stays null instead of becoming an empty array.
			Vector items = getVectorIgnoreCase("mostPlayedGames", null);
			
			if (items != null)
			{
				int size = items.size();
				
				// The array has the same length as the list, so games[i] matches item i; an item
				// with neither gameId nor rank leaves its slot null.
				games = new MostPlayedGamesData[size];
				
				for (int i = 0; i < size; i++)
				{
					content = (Hashtable)items.get(i);
					
					setContext(content);
					
					MostPlayedGamesData data = null;
					
					if (!isNullIgnoreCase("gameId"))
					{
						data = new MostPlayedGamesData();
						
						data.gameId = getIntIgnoreCase("gameId");
					}
					
					if (!isNullIgnoreCase("rank"))
					{
						if (data == null)
							data = new MostPlayedGamesData();
						
						data.rank = getIntIgnoreCase("rank");
					}
					
					if (data != null)
						games[i] = data;
				}
			}
		}
	}
}
