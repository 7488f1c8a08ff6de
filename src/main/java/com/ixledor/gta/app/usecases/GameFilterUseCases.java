/*
 * Defines the game-list filter checkboxes. Each FilterType except Default gets a CheckBoxConfig
 * with its own view tag and an image base name, and these are kept in a map with a fixed order.
 * The resource names, text keys and game tags for every filter come from one lookup table. Two
 * visibility checks decide whether a filter applies: one uses data that changes at runtime
 * (free-spin games, quest promotion), the other uses app config and the contents of the game list.
 * Callers look configs up by tag and can copy the header's current checkbox visibility into them.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppConfigModel;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.checkbox.ICheckbox;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.functional.Processor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameFilterUseCases {
    /**
     * Built once at class load by iterating FilterType.values(). Entries therefore follow the
     * enum's declaration order, from FreeSpins first to Quest last. Default, which
     * fromStringIgnoreCase returns for unknown names, never gets a checkbox, which leaves 14
     * entries.
     */
    public static final Map<FilterType, CheckBoxConfig> FILTER_CHECKBOXES = new LinkedHashMap<FilterType, CheckBoxConfig>() {
        {
            for (FilterType filterType : FilterType.values()) {
                if (!filterType.equals(FilterType.Default)) {
                    put(filterType, new CheckBoxConfig(filterType));
                }
            }
        }
    };

    /**
     * Records, for every checkbox, whether the header currently shows its tag, so that
     * getVisibilityState can read the value back later.
     */
    public static void preserveCurrentVisibilityStates(ICheckbox headerComponent) {
        for (CheckBoxConfig checkBoxConfig : FILTER_CHECKBOXES.values()) {
            checkBoxConfig.setVisibilityState(headerComponent.isVisible(checkBoxConfig.getTag()));
        }
    }

    /**
     * Does a linear scan over the 14 configs. A tag that was not issued to any filter returns
     * null.
     */
    public static CheckBoxConfig getCheckBoxConfigByTag(int tag) {
        for (CheckBoxConfig checkBoxConfig : FILTER_CHECKBOXES.values()) {
            if (checkBoxConfig.getTag() == tag) {
                return checkBoxConfig;
            }
        }
        return null;
    }

    /**
     * Maps a filter and a resource kind to a name. Only Slots, Challenges, Match3, HighRoller,
     * Casino, SkillGames and Bingo have a gameTag. Any combination without a matching case,
     * including every Default lookup, falls through to the fallbacks below. Example: (Favourites,
     * gameTag) matches no inner case, breaks out and returns null, while (Default, text) returns
     * the empty string.
     */
    private static String getResourceName(FilterType filterType, ResourceType resourceType) {
        if (filterType == null) {
            return null;
        }
        switch (filterType) {
            case Favourites :
                switch(resourceType) {
                    case text:
                        return "loc_filter_favs";
                    case image:
                        return "filter_favs";
                }
                break;

            case Recent:
                switch(resourceType) {
                    case text:
                        return "loc_filter_last";
                    case image:
                        return "filter_lastplayed";
                }
                break;

            case FreeSpins:
                switch(resourceType) {
                    case text:
                        return "loc_filter_freespins";
                    case image:
                        return "filter_freespins";
                }
                break;

            case Slots:
                switch(resourceType) {
                    case text:
                        return "loc_filter_slots";
                    case image:
                        return "filter_slots";
                    case gameTag:
                        return Game.GameTag.Slots.value();
                }
                break;

            case Challenges:
                switch(resourceType) {
                    case text:
                        return "loc_filter_challenge";
                    case image:
                        return "filter_challenge";
                    case gameTag:
                        return Game.GameTag.Challenges.value();
                }
                break;

            case Match3:
                switch(resourceType) {
                    case text:
                        return "loc_filter_match3";
                    case image:
                        return "filter_match3";
                    case gameTag:
                        return Game.GameTag.Match3.value();
                }
                break;

            case HighRoller:
                switch(resourceType) {
                    case text:
                        return "loc_filter_highroller";
                    case image:
                        return "filter_highroller";
                    case gameTag:
                        return Game.GameTag.HighRoller.value();
                }
                break;

            case Casino:
                switch(resourceType) {
                    case text:
                        return "loc_filter_casino";
                    case image:
                        return "filter_casino";
                    case gameTag:
                        return Game.GameTag.Casino.value();
                }
                break;

            case SkillGames:
                switch(resourceType) {
                    case text:
                        return "loc_filter_skill";
                    case image:
                        return "filter_skill";
                    case gameTag:
                        return Game.GameTag.SkillGames.value();
                }
                break;

            case Bingo:
                switch(resourceType) {
                    case text:
                        return "loc_filter_bingo";
                    case image:
                        return "filter_bingo";
                    case gameTag:
                        return Game.GameTag.Bingo.value();
                }
                break;

            case Featured:
                switch(resourceType) {
                    case text:
                        return "loc_filter_featured";
                    case image:
                        return "filter_featured";
                }
                break;

            case Jackpot:
                switch(resourceType) {
                    case text:
                        return "loc_filter_jackpot";
                    case image:
                        return "filter_jackpot";
                }
                break;

            case Recommended:
                switch(resourceType) {
                    case text:
                        return "loc_filter_recommended";
                    case image:
                        return "filter_recom";
                }
                break;

            case Quest:
                switch(resourceType) {
                    case text:
                        return "loc_filter_quest";
                    case image:
                        return "filter_quest";
                }
                break;
        }
        // A missing text key gives an empty string; a missing image name or game tag gives null.
        switch (resourceType) {
            case text:
                return "";
            default:
                return null;
        }
    }

    /**
     * Checks filters whose availability depends on runtime data. FreeSpins needs at least one
     * free-spin game id in the model, which the free-spin player-packages task fills. Quest needs
     * a quest promotion with at least one game that the game list supports. All other filters
     * return true.
     */
    public static boolean checkForDynamicFilterVisibility(FilterType filterType, AppContext appContext) {
        switch (filterType) {
            case FreeSpins:
                final List<Integer> freeSpinGameIds = ((ComponentApp) appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY)).
                        getModels().getFreespinsModel().getFreeSpinGameIds();
                return freeSpinGameIds != null && !freeSpinGameIds.isEmpty();

            case Quest:
                final Promotion promotion =
                        ((ComponentPromotion) appContext.getComponentFactory().getComponent(ComponentPromotion.COMPONENT_KEY)).getModels()
                                .getPromotionsModel().getQuestPromotion();
                if (promotion == null) {
                    return false;
                }
                final GameListModel gameListModel = ((ComponentGameList) appContext.getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY))
                        .getGameListModel();
                final List<Integer> applicableGameIds = GameListUseCases.filterSupportedGames(promotion.getGames(), gameListModel);
                return applicableGameIds != null && applicableGameIds.size() > 0;
        }
        return true;
    }

    /**
     * Checks filters whose availability depends on configuration or on what the game list
     * contains. Filters not listed here are always visible.
     */
    public static boolean checkForStaticFilterVisibility(final FilterType filterType, AppContext appContext) {
        switch (filterType) {
            case Recent:
                AppConfigModel appConfigModel = appContext.getAppConfigModel();
                // Recent is hidden when there is no config model or when rooms support is enabled.
                return !(appConfigModel == null || appConfigModel.isRoomsSupportEnabled());

            case Featured:
                // One timestamp is taken before the scan, so every game's featured attributes are
                // checked against the same moment.
                final long ct = System.currentTimeMillis();
                return GameListUseCases.checkIfGameWithAttributeIsPresent(appContext, new Processor<Boolean, Game>() {
                    @Override
                    public Boolean process(Game game) {
                        return game.getCurrentFeaturedAttributes(ct) != null;
                    }
                });

            case Challenges:
            case Match3:
            case HighRoller:
                return GameListUseCases.checkIfGameWithAttributeIsPresent(appContext, new Processor<Boolean, Game>() {
                    @Override
                    public Boolean process(Game game) {
                        // The filter's gameTag string is turned back into a GameTag. All three
                        // filters routed here have a gameTag entry in getResourceName.
                        return game.hasTag(GameFilterUseCases.getGameTag(filterType));
                    }
                });

            case Recommended:
                List<Integer> recommendedGameIds = ((ComponentGameList) appContext.getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY)).
                        getModels().getGameListModel().getRecommendedGameIds();
                return recommendedGameIds != null && !recommendedGameIds.isEmpty();
        }
        return true;
    }

    public static String getImageName(FilterType filterType) {
        return getResourceName(filterType, ResourceType.image);
    }

    public static String getTextKey(FilterType filterType) {
        return getResourceName(filterType, ResourceType.text);
    }

    private static Game.GameTag getGameTag(FilterType filterType) {
        // Converts the filter's gameTag resource string into a tag. A filter without a gameTag
        // entry passes null to fromStringIgnoreCase.
        return Game.GameTag.fromStringIgnoreCase(getResourceName(filterType, ResourceType.gameTag));
    }

    private enum ResourceType {
        image, text, gameTag
    }

    public enum FilterType {
        Default,
        FreeSpins,
        Challenges,
        Favourites,
        Recent,
        Featured,
        Slots,
        Match3,
        HighRoller,
        Jackpot,
        Casino,
        SkillGames,
        Bingo,
        Recommended,
        Quest;

        /**
         * Matches a constant name without regard to case. Null or no match gives Default. Example:
         * "freespins" gives FreeSpins, and "bonus" gives Default.
         */
        public static FilterType fromStringIgnoreCase(String filterType) {
            if (filterType != null) {
                for (FilterType b : FilterType.values()) {
                    if (b.toString().equalsIgnoreCase(filterType)) {
                        return b;
                    }
                }
            }
            return FilterType.Default;
        }
    }

    /**
     * Holds the settings for one filter's checkbox. The constructor is private, and the only
     * instances are the ones FILTER_CHECKBOXES creates.
     */
    public static class CheckBoxConfig {
        private final String _imageBaseName;
        private final int _tag;
        /**
         * Stays false until preserveCurrentVisibilityStates or setVisibilityState sets it.
         */
        private boolean _visibilityState;

        private CheckBoxConfig(FilterType filterType) {
            _imageBaseName = getResourceName(filterType, ResourceType.image);
            // Each non-Default filter draws a fresh tag from Tag.getNext(). Default would get -1,
            // but the map never creates a config for it.
            _tag = filterType.equals(FilterType.Default) ? -1 : Tag.getNext();
        }

        public int getTag() {
            return _tag;
        }

        public String getImageNameSelected() {
            // Example: Favourites has the base name filter_favs, so this returns
            // filter_favs_selected, and getImageNameDefault returns filter_favs_default.
            return _imageBaseName + "_selected";
        }

        public String getImageNameDefault() {
            return _imageBaseName + "_default";
        }

        public void setVisibilityState(boolean visibilityState) {
            this._visibilityState = visibilityState;
        }

        public boolean getVisibilityState() {
            return _visibilityState;
        }
    }
}
