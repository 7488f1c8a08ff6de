/*
 * Counts level-ups and purchases and owns one WrapperPropertiesStateReflector, built at
 * construction from the too-little-money flag and handed out by getGameStateReflector.
 */
package com.rennonex.gameslibrary.game;

public class GameAnalytics
{
	int purchaseCount;
	int levelUpCount;
	
    private WrapperPropertiesStateReflector _wrapperPropertiesState;
    

    public GameAnalytics(boolean toolittleMoneyToPlay) {
        _wrapperPropertiesState = new WrapperPropertiesStateReflector(toolittleMoneyToPlay);
        purchaseCount = levelUpCount = 0;
    }


    public WrapperPropertiesStateReflector getGameStateReflector() {
    	return _wrapperPropertiesState;
    }

	public void addLevelUp()
	{
		levelUpCount++;
		
	}


	public void addPurchase()
	{
		purchaseCount++;
		
	}
}
