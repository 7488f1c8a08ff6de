/*
 * Copies results that came from the network into the app's models. Last-played games are converted
 * from the response's game list into a LastPlayedGame array. That same array is stored on the user
 * model, handed to the shortcut helper and, when rooms support is on, used to update the last
 * played room. Settings pass the received dictionary into the config model together with the store
 * platform, app variation and app id. Both methods return false and change nothing when their
 * input is null, and return true otherwise.
 */
package com.ixledor.gta.app.network;

import com.ixledor.gta.IAppShortcutHelper;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.helpers.ModelValueInjector;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.user.models.LastPlayedGame;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.network.nrgs.calls.LastPlayedGamesResponse;
import com.rennonex.network.nrgs.types.LastPlayedGamesData;

import java.util.Hashtable;

public class AppNetworkModelMapper {
    
    


    
    public static boolean saveLastPlayedGames(
        UserModel userModel,
        GameListModel gameListModel,
        AppConfigModel appConfigModel,
        IAppShortcutHelper appShortcuts,
        LastPlayedGamesResponse response
    ) {
        
        if(response != null){
            
            // The array keeps the order of response.games, and an empty list still yields an empty
            // array that is saved and passed on.
            LastPlayedGame[] lastPlayedGameArray = new LastPlayedGame[response.games.size()];
            
            for (int i=0; i<response.games.size(); i++){
                LastPlayedGamesData g = response.games.get(i);
                lastPlayedGameArray[i] = new LastPlayedGame(g.gameId, g.lastStartDate);
            }
            
            // save result
            userModel.setLastPlayedGamesList(lastPlayedGameArray);
            
            // The helper receives the same array instance already set on the user model.
            appShortcuts.setLastPlayedGames(gameListModel, lastPlayedGameArray);

            // The room update runs only when the config enables rooms.
            if(appConfigModel.isRoomsSupportEnabled()) {
                GameListUseCases.updateLastPlayedRoom(gameListModel, lastPlayedGameArray);
            }
            
            return true;
        }
        
        return false;
    }




    public static boolean saveSettings(
        String appId,
        AppConfigModel appConfigModel,
        Hashtable<String, Object> table
    ){

        if(table != null){
            String appVariation = appConfigModel.getAppVariation();
            AppConfigModel.AppType appType = appConfigModel.getAppType();
            // A missing app type passes a null platform instead of failing on toString.
            String storePlatform = appType != null ? appType.toString() : null;

            // update the settings model
            ModelValueInjector.updateValuesFromDict(appConfigModel, storePlatform, appVariation, appId, table);

            return true;
        }

        return false;
    }

}
