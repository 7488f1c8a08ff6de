/*
 * Parses the featured-games list into FeaturedGameData values. The constructor makes the body the
 * context and checks both status and that __content__ is not null. It then wraps each Hashtable
 * entry in a TypedHashtable and reads its fields with defaults, skipping any other entry. The
 * inner class is a read-only holder of one entry's values.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.app.core.type.TypedHashtable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FeaturedGamesGetResponse extends BasicResponse
{
    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
    {
		@Override
		public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int code)
		{
			return new FeaturedGamesGetResponse(hashtable, headers, code);
		}
    };
    
    private static final String LIST_ROOT = "__content__";
    
    private static final String GAME_ID = "GameId";
    private static final String START_AT = "StartAt";
    private static final String END_AT = "EndAt";
    private static final String XP_PERCENTAGE = "XpPercentage";
    private static final String MAXBET_PERCENTAGE = "MaxBetPercentage";
    
    /**
     * Never null: it is left empty when status is not ok, when __content__ is null, or when no
     * entry is a Hashtable.
     */
    public Vector<FeaturedGameData> featuredGames;
    
    public FeaturedGamesGetResponse(Hashtable hashtable, Hashtable headers, int code)
    {
        super(hashtable, headers, code);
        
        setContext(hashtable);
        
        featuredGames = new Vector<FeaturedGameData>();
        
        // The null check guards the getVector call and its elements() call below.
        if(status.isOk() && !isNullIgnoreCase(LIST_ROOT)) 
        {
        	Vector featuredGamesList = getVector(LIST_ROOT);
        	Enumeration featuredGamesEnum = featuredGamesList.elements();
        	Object obj = null;
    		
    		while(featuredGamesEnum.hasMoreElements())
    		{    			
    			obj = featuredGamesEnum.nextElement();
    			if(obj instanceof Hashtable)
                {
    				TypedHashtable gameData = new TypedHashtable((Hashtable)obj);
    				
    				// Default values for missing fields
    				int gameId = gameData.getIntegerIgnoreCase(GAME_ID, -1);
    				// A game without GameId gets -1, missing percentages become 0, and absent
    				// start and end strings stay null.
    				String startAt = gameData.getStringIgnoreCase(START_AT, null);
    				String endAt = gameData.getStringIgnoreCase(END_AT, null);
    				int xpPercentage = gameData.getIntegerIgnoreCase(XP_PERCENTAGE, 0);
    				int maxBetPercentage = gameData.getIntegerIgnoreCase(MAXBET_PERCENTAGE, 0);
    				
    				FeaturedGameData featuredGameData = new FeaturedGameData(gameId, startAt, endAt, xpPercentage, maxBetPercentage);
    				featuredGames.add(featuredGameData);
                }
    		}        	
        }
    }
    
    /**
     * Non-static, so each instance belongs to an enclosing response. The start and end times are
     * kept as the strings the server sent, without parsing.
     */
    public class FeaturedGameData
    {
    	private int _gameId;
    	private String _startAtUTC;
    	private String _endAtUTC;
    	private int _xpPercentage;
    	private int _maxBetPercentage;
    	
    	public FeaturedGameData(int gameId, String startAt, String endAt, int xpPercentage, int maxBetPercentage)
    	{
    		_gameId = gameId;
    		_startAtUTC = startAt;
    		_endAtUTC = endAt;
    		_xpPercentage = xpPercentage;
    		_maxBetPercentage = maxBetPercentage;
    	}
    	
    	public int getGameId()
    	{
    		return _gameId;
    	}
    	
    	public String getStartAtUTC()
    	{
    	    return _startAtUTC;
    	}
    	
    	public String getEndAtUTC()
    	{
    	    return _endAtUTC;
    	}
    	
    	public int getXpPercentage()
    	{
    		return _xpPercentage;
    	}
    	
    	public int getMaxBetPercentage()
    	{
    		return _maxBetPercentage;
    	}
    }
}
