/*
 * Turns server responses into game-list model state: saveGameListResponse keeps the local JSON
 * games whose id matches a server game and that carry the app tag, copies the server name, tags
 * and A/B test info onto them, and groups their ids by linked jackpot series. The other methods
 * store jackpot slots or fetch-error texts, or set favourite flags on the games array already in
 * the model. The favourite methods therefore only have an effect after saveGameListResponse has
 * stored that array. Each favourite method changes Game objects in place and then stores the same
 * array in the model again.
 */
package com.rennonex.app.mvc.components.game_list.network;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.network.mobilecore.calls.GamesGetResponse;
import com.rennonex.network.nrgs.calls.FavouriteGamesGetResponse;
import com.rennonex.network.nrgs.calls.JackpotsResponse;
import com.rennonex.network.nrgs.types.GameJackpot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GameListNetworkModelMapper {
    public static boolean saveGameListResponse(
            GamesGetResponse nrgsGameListResponse,
            final List<Game> jsonGameList, final AppContext appContext, ComponentGameList componentGameList,
            final AppConfigModel appConfigModel) {
        // A null response or game list leaves the model untouched and reports failure.
        if ((nrgsGameListResponse == null) || (nrgsGameListResponse.games == null)) {
            Logger.log("[DEBUG] Response of games failed");
            return false;
        }

        GameListModel gameListModel = componentGameList.getGameListModel();

        // Kept games follow the order of the server response, not the order of the JSON list, and
        // each one is the JSON Game object itself.
        List<Game> gameList = new ArrayList<Game>();
        // Maps each linked jackpot series name to the ids of the kept games in that series.
        HashMap<String, List<Integer>> linkedJackpotsMap = new HashMap<>();

        Game.GameTag appTag = appConfigModel.getAppTag();

        // With a null JSON list nothing matches, so an empty games array is stored and the call
        // still returns true.
        if (jsonGameList != null) {
            for (com.rennonex.network.mobilecore.types.Game nrGame : nrgsGameListResponse.games) {
                boolean isAvailable = false;

                for (Game jsonGame : jsonGameList) {
                    // reflects the id comparison of the last inspected game
                    isAvailable = jsonGame.getId() == nrGame.nrgsId;
                    // A server game is kept only for the first JSON game with the same id, and
                    // only if isConfigured accepts its tags.
                    if (isAvailable && isConfigured(appTag, nrGame.tags)) {
                        // Null server tags become an empty list, so the series lookup and setTags
                        // always get a list.
                        List<String> gameTags = nrGame.tags != null ? Arrays.asList(nrGame.tags) : new ArrayList<String>();
                        String linkedJackpotSeries = GameListUseCases.getLinkedJackpotSeries(gameTags);
                        updateLinkedJackpots(linkedJackpotsMap, nrGame.nrgsId, linkedJackpotSeries);
                        jsonGame.setTags(gameTags);
                        jsonGame.setName(nrGame.name);
                        jsonGame.setAbTestInfo(nrGame.abTests);
                        gameList.add(jsonGame);
                        break;
                    }
                }
                if (!isAvailable) {
                    Logger.log("[WARNING] Game does not exist: " + nrGame.name + " - " + "NRGS id: " + nrGame.nrgsId);
                }
            }
        }
        // Runs before the array is built so that a BigIcon tag added here is part of the stored
        // games.
        updateTags(gameList, appConfigModel);

        Game[] gameArray = gameList.toArray(new Game[0]);
        gameListModel.setGamesArray(gameArray);
        gameListModel.setLinkedJackpots(linkedJackpotsMap);

        // The combined list is built from the same kept games and is only started here, not
        // awaited.
        if (appConfigModel.isRoomsSupportEnabled()) {
            GameListUseCases.createCombinedGameList(gameList, gameListModel, appContext).start();
        }

        return true;
    }

    /**
     * Accepts a game when there is no app tag or the game has no tags at all; otherwise one tag
     * must equal the app tag's text, ignoring case. An empty tag array is rejected.
     */
    private static boolean isConfigured(Game.GameTag appTag, String[] gameTags) {
        boolean foundTag = false;

        if (appTag == null || gameTags == null) {
            return true;
        } else {
            for (String gameTag : gameTags) {
                if (appTag.toString().equalsIgnoreCase(gameTag)) {
                    foundTag = true;
                    break;
                }
            }
        }

        return foundTag;
    }

    private static void updateTags(List<Game> gameList, AppConfigModel appConfigModel) {
        // Only a MARKENAPP with exactly one kept game gets the BigIcon tag, and only that game.
        if (appConfigModel.getAppType() == AppConfigModel.AppType.MARKENAPP && gameList.size() == 1) {
            Game remainingGame = gameList.get(0);
            remainingGame.addTag(Game.GameTag.BigIcon.toString());
        }
    }

    /**
     * Appends the game id to the list for its series and creates the list on first use. Games with
     * series S1 and ids 5 and then 9 give S1 → [5, 9]. A null series adds nothing.
     */
    private static void updateLinkedJackpots(Map<String, List<Integer>> linkedJackpotsMap, int gameId, String linkedJackpotSeries) {
        List<Integer> linkedJackpotList;
        if (linkedJackpotSeries != null) {
            if (linkedJackpotsMap.get(linkedJackpotSeries) == null) {
                linkedJackpotList = new ArrayList<Integer>();
            } else {
                linkedJackpotList = linkedJackpotsMap.get(linkedJackpotSeries);
            }
            linkedJackpotList.add(gameId);
            linkedJackpotsMap.put(linkedJackpotSeries, linkedJackpotList);
        }
    }

    public static boolean saveJackpotSlots(JackpotsResponse response, GameListModel gameListModel) {
        // Only a null response returns false before anything is done. An empty or non-GameJackpot
        // list also returns false and leaves the jackpot games unchanged.
        if (response == null) return false;

        List<Game> jackpotGames = new ArrayList<Game>();

        if (response.jackpots != null && response.jackpots.size() > 0) {
            // Only the first element's type is checked before the whole list is treated as
            // GameJackpot entries.
            if (response.jackpots.get(0) instanceof GameJackpot) {
                Vector<GameJackpot> jackpots = (Vector<GameJackpot>) (Object) response.jackpots;

                GameJackpot jackpot;
                Game game;
                for (int i = 0; i < jackpots.size(); i++) {
                    jackpot = jackpots.get(i);
                    int remoteId = jackpot.gameId;
                    // Each jackpot becomes a new Game that holds only its id and jackpot values,
                    // separate from the games in the list model.
                    game = new Game(remoteId);
                    game.setJackpotGame(true);
                    game.setMaxWinnableAmount(jackpot.maxWinnableAmount);
                    game.setAmountIncrementPerSec(jackpot.amountIncrementPerSec);
                    // The start amount is set from the same maxWinnableAmount as the maximum.
                    game.setJackpotStartAmmount(jackpot.maxWinnableAmount);
                    jackpotGames.add(game);
                }

                Game[] gamesArray = jackpotGames.toArray(new Game[jackpotGames.size()]);
                gameListModel.setJackpotGames(gamesArray);
                return true;
            }
        }

        return false;
    }

    public static boolean saveFetchGameListError(GamesGetResponse responseData, ComponentGameList component,
                                                 IResponseResultHandler customErrorHandler, Class className) {
        // The title comes only from the custom handler and is null without one.
        if ((responseData == null) || (component == null)) return false;

        GameListModel model = component.getGameListModel();

        String title = customErrorHandler != null ? customErrorHandler.getTitle(responseData.getResponseCode()) : null;
        model.setFetchErrorTitle(title);

        String message = null;
        // A message from the server takes precedence. Otherwise the handler builds one from the
        // response code and the given class, and without a handler the stored message is null.
        if (responseData.message != null) {
            message = responseData.message;
        } else if (customErrorHandler != null) {
            message = customErrorHandler.getMessage(responseData.getResponseCode(), className);
        }
        model.setFetchErrorMessage(message);

        return true;
    }

    /**
     * Sets the favourite flag on every game in the stored array and clears it on games that are
     * not listed.
     */
    public static boolean saveFavouriteGames(FavouriteGamesGetResponse favouriteGames, GameListModel gameListModel) {

        if (favouriteGames == null) return false;
        Game[] gamesArray = gameListModel.getGamesArray();

        if ((gamesArray != null) && (favouriteGames.games != null)) {
            // Works on a copy, so removing matches does not change the response's own list.
            Vector nrgsGames = new Vector(favouriteGames.games);
            for (int i = 0; i < gamesArray.length; i++) {
                Game game = gamesArray[i];
                // Favourite ids are held as Double values, so the int id is boxed as a Double for
                // equals to match. For favourites [12.0, 40.0] and games 12 and 13, game 12 is
                // marked and game 13 is cleared. Each removal uses up one entry, so a duplicate
                // game id only matches as often as it is listed.
                boolean isFavorite = nrgsGames.remove(Double.valueOf(game.getId()));
                game.setFavouriteGame(isFavorite);
            }
        }

        gameListModel.setGamesArray(gamesArray);
        return true;
    }

    /**
     * Only the first game with the id is marked. A null array or an unknown id leaves the model
     * unchanged.
     */
    public static void addFavouriteGame(int gameId, GameListModel gameListModel) {
        Game[] gamesArray = gameListModel.getGamesArray();
        if (gamesArray != null) {
            for (int i = 0; i < gamesArray.length; i++) {
                Game game = gamesArray[i];
                if (gameId == game.getId()) {
                    game.setFavouriteGame(true);
                    gameListModel.setGamesArray(gamesArray);
                    return;
                }
            }
        }
    }

    /**
     * Mirror of addFavouriteGame that clears the flag on the first matching game.
     */
    public static void removeFavouriteGame(int gameId, GameListModel gameListModel) {
        Game[] gamesArray = gameListModel.getGamesArray();
        if (gamesArray != null) {
            for (int i = 0; i < gamesArray.length; i++) {
                Game game = gamesArray[i];
                if (gameId == game.getId()) {
                    game.setFavouriteGame(false);
                    gameListModel.setGamesArray(gamesArray);
                    return;
                }
            }
        }
    }
}
