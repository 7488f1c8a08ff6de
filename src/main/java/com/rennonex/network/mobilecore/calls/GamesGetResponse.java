/*
 * Parses the game collection into Game objects. When status is ok, each Hashtable entry of
 * __content__ is wrapped in a TypedHashtable. Its flat fields are copied first, then its Tags list
 * becomes a string array and its ABTesting list becomes ABTest objects. Entries that are not
 * Hashtables are skipped, and the games vector is created before any check.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.network.mobilecore.types.Game;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GamesGetResponse extends BasicResponse
{
    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
    {
		@Override
		public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int code)
		{
			return new GamesGetResponse(hashtable, headers, code);
		}    	
    };
    /**
     * Empty, not null, when status is not ok or __content__ is absent.
     */
    public Vector<Game> games;
    
    public GamesGetResponse(Hashtable hashtable, Hashtable headers, int code)
    {
        super(hashtable, headers, code);
        
        setContext(hashtable);
        games = new Vector<Game>();
        
        if(status.isOk()) 
        {
            Vector gamesCollection = getVector("__content__");
            if(gamesCollection != null)
            {
                Enumeration gamesEnum = gamesCollection.elements();
                Object obj = null;
                
                while(gamesEnum.hasMoreElements())
                {
                    obj = gamesEnum.nextElement();
                    if(obj instanceof Hashtable)
                    {
                        TypedHashtable gameData = new TypedHashtable((Hashtable)obj);
                        
                        Game game = new Game();
                        game.name = gameData.getStringIgnoreCase("GameName");
                        game.nrgsId = gameData.getIntIgnoreCase("NrgsId");
                        // Boolean flags default to false when their key is missing.
                        game.isHTML = gameData.getBooleanIgnoreCase("IsHTMLFive", false);
                        game.maxLines = gameData.getIntIgnoreCase("MaxLines");
                        game.status = gameData.getStringIgnoreCase("GameStatus");
                        game.isJackpotGame = gameData.getBooleanIgnoreCase("Jackpot", false);
                        game.isNew = gameData.getBooleanIgnoreCase("New", false);
                        game.isTop = gameData.getBooleanIgnoreCase("Top", false);
                        
                        // Process Game Tags
                        Vector tags = gameData.getVector("Tags");
                        Vector tagsVec = new Vector();
                        for (Object tag : tags)
                        {
                            // A tag counts only if it is a Hashtable whose Type key, matched here
                            // with exact case, holds a String; other tags are dropped and order is
                            // kept. For example, tags [{Type: Hot}, {Name: X}, {Type: 5}] give
                            // [Hot].
                            if (tag instanceof Hashtable)
                            {
                                Hashtable tagHash = (Hashtable)tag;
                                
                                if (tagHash.containsKey("Type"))
                                {
                                    final Object objType = tagHash.get("Type");
                                    if (objType instanceof String)
                                    {
                                        final String type = (String)objType;                                    
                                        tagsVec.add(type);
                                    }
                                }
                            }
                        }
                        // The array is sized to the kept tags, so toArray fills it in place, and
                        // game.tags is an empty array rather than null when no tag qualifies.
                        game.tags = new String[tagsVec.size()];
                        tagsVec.toArray(game.tags);
                        
                        // Process A/B Testing Data
                        Vector abTestingData = gameData.getVectorIgnoreCase("ABTesting");
                        // abTests stays null when ABTesting is missing or empty, so readers must
                        // check for null before iterating.
                        if (abTestingData != null && abTestingData.size() > 0)
                        {
                            game.abTests = new Vector<Game.ABTest>();
                            for (Object abObj : abTestingData)
                            {
                                if (abObj instanceof Hashtable)
                                {
                                    TypedHashtable abTestData = new TypedHashtable((Hashtable)abObj);
                                    // A missing NrgsId becomes -1 and a missing
                                    // DistributionPercentage becomes 0.
                                    Game.ABTest abTest = new Game.ABTest(
                                        abTestData.getIntegerIgnoreCase("NrgsId", -1),
                                        abTestData.getIntegerIgnoreCase("DistributionPercentage", 0));
                                    game.abTests.add(abTest);
                                }
                            }
                        }
                                                
                        // The game is added even when its tags or A/B data were empty.
                        games.add(game);
                    }
                }
            }
        }
    }
}
