/*
 * Builds the SlotInfo needed to launch a game from a successful start-game response and stores it
 * in the game start model. saveStartGameResponse fills the response's parameter table in a fixed
 * order: player id, skin, sound flags, global overrides from the index JSON, and then per-game
 * parameters. Each later step can overwrite keys set by an earlier one. The language for the skin
 * parameter comes from a fixed launch language, or else from a per-game mapping of the device
 * language and country, and it is merged with the extra parts of any existing skin value.
 */
package com.rennonex.app.mvc.components.game_list.network;

import com.ixledor.gta.app.models.UserSettingsModel;
import com.ixledor.gta.app.providers.InformationProvider;
import com.ixledor.gta.app.states.game.SlotInfo;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.game_list.models.GameStartModel;
import com.rennonex.app.mvc.components.interfaces.game_list.IGameLaunchDependencies;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.network.nrgs.calls.StartGameResponse;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Pattern;

public class GameStartNetworkModelMapper {

    /**
     * Puts the language in front of everything after the first comma of the skin, then removes one
     * "version2," and a trailing comma. For skin "x,version2," and language "german" the steps
     * give "german,version2,", then "german,", then "german". A null or empty language returns the
     * skin unchanged.
     */
    public static String modifySkin(String skin, String language) {
        if (language == null || language.isEmpty()) {
            return skin;
        }
        int index = skin.indexOf(",");
        if (index != -1) {
            language += "," + skin.substring(index + 1);
        }

        index = language.indexOf("version2,");
        if (index != -1) {
            language = language.substring(0, index) + language.substring(index + 9);
        }

        index = language.lastIndexOf(",");
        if (index != -1 && index == language.length() - 1) {
            language = language.substring(0, language.length() - 1);
        }

        return language;
    }

    /**
     * Copies the extra parameters of the first game with this id that has a non-empty set. A game
     * with the same id but no parameters is skipped and the search goes on.
     */
    private static void addParamsFromIndexJson(StartGameResponse startGameData, GameListModel model, int gameId) {

        if (model == null)
            return;

        Game[] games = model.getGamesArray();

        if (games == null || games.length <= 0)
            return;

        for (Game game : games) {
            if (game.getId() == gameId) {
                Hashtable params = game.getExtraParameters();
                if (params != null && params.size() > 0) {
                    startGameData.gameParams.putAll(params);
                    return;
                }
            }
        }
    }

    /**
     * Each value is cast to String, so the generic parameters are expected to hold only string
     * values; they overwrite keys already in the table.
     */
    private static void addGlobalOverrideParams(StartGameResponse startGameData, ComponentGameList component) {
        Hashtable gameParameters = component.getGameIndexProvider().getGenericGameParameters();
        if(gameParameters != null)
            for (Object key : gameParameters.keySet()) {
                String value = (String) gameParameters.get(key);
                startGameData.gameParams.put(key, value);
            }
    }

    /**
     * Checks the per-game mapping for "language-country" first and then for the language alone. A
     * mapped value such as "fr-ch" replaces both codes, and a value without a dash clears the
     * country.
     */
    private static String getSlotLanguage(String languageCode, String countryCode, GameStartModel model, int gameId) {
        Hashtable languageHT = model.getLanguageMapping(gameId);

        if (languageHT != null) {
            String languageAndCountryCode = (String) languageHT.get(languageCode + "-" + countryCode.toLowerCase(Locale.ROOT));

            if (languageAndCountryCode == null) {
                languageAndCountryCode = (String) languageHT.get(languageCode);
            }

            if (languageAndCountryCode != null) {
                String[] values = languageAndCountryCode.split("-");
                languageCode = values[0];
                countryCode = values.length > 1 ? values[1] : "";
            }
        }

        countryCode = countryCode.toLowerCase();

        // en with us is the only pair that keeps its country. For example "en" with "GB" is not in
        // the table, so it is logged and falls back to "english".
        if (countryCode.contentEquals("us") && languageCode.contentEquals("en")) {
            return "english-us";
        }

        if (LANGUAGE_MAPPINGS.containsKey(languageCode)) {
            return LANGUAGE_MAPPINGS.get(languageCode);
        } else {
            Logger.log("Language code " + languageCode + "-" + countryCode + " unknown");
            return "english";
        }
    }

    public static boolean saveStartGameResponse(StartGameResponse data, InformationProvider informationProvider, ComponentGameList component, UserSettingsModel userSettings, Game launchedGame) {

        // Any code other than 200 stores nothing, and no SlotInfo is set.
        if (data.getResponseCode() != 200) {
            return false;
        }

        GameStartModel startModel = component.getGameStartModel();

        int gameId = launchedGame.getId();

        // The launch extra parameters for this game are read without a null check before their
        // fields are used.
        IGameLaunchDependencies.GameLaunchExtraParameter extraParams = startModel.getExtraParameter(gameId);

        TypedHashtable hashtable = new TypedHashtable(data.gameParams);
        String playerId = hashtable.getStringIgnoreCase("playerId");
        startModel.setPlayerId(playerId);

        // The server's skin is always dropped, so only the configured skin or one from the index
        // JSON can reach modifySkin.
        if (data.gameParams.containsKey("skin")) {
            data.gameParams.remove("skin");
        }

        if (extraParams.skin != null) {
            data.gameParams.put("skin", extraParams.skin);
        }

        boolean isSoundActive = userSettings.isSoundActive();
        // Both flags follow the single sound setting, so music can never be on while sound is off.
        data.gameParams.put("issound", isSoundActive ? "1" : "0");
        data.gameParams.put("ismusicactive", isSoundActive ? "1" : "0");

        // extend with global parameter overrides from index json
        addGlobalOverrideParams(data, component);

        // add extra params from game node in index json
        addParamsFromIndexJson(data, component.getGameListModel(), gameId);

        // get language
        String languageCode = informationProvider.getLanguageCode();
        String slotLanguage = extraParams.fixedLanguage != null ? extraParams.fixedLanguage : getSlotLanguage(languageCode, informationProvider.getCountryCode(), startModel, gameId);

        // If a skin is present by now, its parts after the first comma are kept behind the chosen
        // language. Either way the final skin is replaced with that result.
        if (data.gameParams.get("skin") != null) {
            slotLanguage = modifySkin((String) data.gameParams.get("skin"), slotLanguage);
        }
        data.gameParams.put("skin", slotLanguage);

        // create SlotInfo and put into model
        SlotInfo slotInfo = new SlotInfo();
        slotInfo.gameParameters = data.gameParams;
        slotInfo.gameStartURL = data.gameStartUrl;
        slotInfo.game = launchedGame;

        if (extraParams.directURLExchange_Language != null) {
            // Replaces the named URL parameter together with exactly two following characters,
            // case-insensitively, using the device language code rather than the mapped slot
            // language. Values longer than two characters keep their trailing characters.
            slotInfo.gameStartURL = Pattern.compile(extraParams.directURLExchange_Language + "=..", Pattern.CASE_INSENSITIVE).matcher(data.gameStartUrl).replaceAll(extraParams.directURLExchange_Language + "=" + languageCode);
        }

        slotInfo.slotBuildVersion = extraParams.version;
        slotInfo.extraParameter = extraParams;

        startModel.setSlotInfo(slotInfo);
        return true;
    }

    /**
     * Maps two-letter codes to the language names used in skins. Only these codes are recognised;
     * any other language falls back to "english" in getSlotLanguage.
     */
    private static HashMap<String, String> LANGUAGE_MAPPINGS = new HashMap<String, String>() {
        {
            put("bu", "bulgarian");
            put("cr", "croatian");
            put("cs", "czech");
            put("fr", "french");
            put("de", "german");
            put("gr", "georgian");
            put("el", "greek");
            put("hu", "hungarian");
            put("it", "italian");
            put("pl", "polish");
            put("pt", "portuguese");
            put("ro", "romanian");
            put("ru", "russian");
            put("sk", "slovak");
            put("sl", "slovenian");
            put("es", "spanish");
            put("sv", "swedish");
            put("tr", "turkish");
        }
    };
}
