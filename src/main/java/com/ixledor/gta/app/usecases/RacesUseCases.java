/*
 * Fetches race leaderboards from the mobile core backend and turns each leaderboard into a Race
 * with its start and end times as epoch milliseconds. The fetch can go through the websocket
 * request manager or through a Promise around atPlayData. The class also derives image and
 * translation keys from race enum names and builds race widgets, including the background/overlay
 * pair and a segmented win-streak progress bar. It loads race rules, falling back to English, into
 * a webview popup. It answers eligibility questions from XP level, VIP level and missing VIP
 * points. Finally, it supplies promise handlers that set the current game model's leaderboard
 * status.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.RacesModel;
import com.ixledor.gta.app.models.VIPLevelInfoModel;
import com.ixledor.gta.app.network.MobileCoreWebsocketRequestManager;
import com.ixledor.gta.app.states.StateGenericWebviewPopup;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.mvc.components.network.BusyStatePreAndPostCommunicationCallback;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.types.Pair;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.IProgressBarWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.functional.Reducer;
import com.rennonex.network.mobilecore.MobileCore;
import com.rennonex.network.mobilecore.calls.AtPlayDataCall;
import com.rennonex.network.mobilecore.calls.AtPlayDataPostResponse;
import com.rennonex.network.mobilecore.calls.LeaderboardGetResponse;
import com.rennonex.network.mobilecore.types.LeaderBoardsFilter;
import com.rennonex.network.mobilecore.types.Leaderboard;
import com.rennonex.util.DateTimeUtil;
import com.rennonex.util.ListHelper;
import com.rennonex.util.TagFromClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class RacesUseCases {
    private static boolean sRacesViaCdn;

    public static void configure(boolean racesViaCdn) {
        sRacesViaCdn = racesViaCdn;
    }

    private static String getDebugEnvRacesFilter(AppCheatsModel cheatsModel, String playerId) {
        return null;
    }

    /**
     * Only the LeaderBoard call is sent. A null filter falls back to active, completed and
     * upcoming races, the same default that fetchRaces uses.
     */
    public static void fetchRacesViaSocket(MobileCoreWebsocketRequestManager mobileCoreWebsocketRequestManager, String playerId, AppCheatsModel appCheatsModel, List<LeaderBoardsFilter> racesFilter) {
        List<LeaderBoardsFilter> filter = racesFilter == null ? Arrays.asList(LeaderBoardsFilter.active, LeaderBoardsFilter.completed, LeaderBoardsFilter.upcoming) : racesFilter;
        mobileCoreWebsocketRequestManager.send(Collections.singletonList(AtPlayDataCall.LeaderBoard), playerId, 0, null, filter, getDebugEnvRacesFilter(appCheatsModel, playerId));
    }

    /**
     * Returns null when the LeaderBoard entry is absent, which callers can tell apart from an
     * empty list. The value is cast to LeaderboardGetResponse, and each leaderboard is mapped to
     * one Race.
     */
    public static List<Race> handleRacesResponse(Hashtable<AtPlayDataCall, IResponse> innerResponses) {
        if (innerResponses.containsKey(AtPlayDataCall.LeaderBoard)) {
            LeaderboardGetResponse leaderboardGetResponse = (LeaderboardGetResponse) innerResponses.get(AtPlayDataCall.LeaderBoard);
            return Functional.map(leaderboardGetResponse.leaderboards, new Processor<Race, Leaderboard>() {
                @Override
                public Race process(Leaderboard val) {
                    Date startDate = DateTimeUtil.parseDateAndTimeVariantsUTC(val.startTime);
                    // A missing or unparseable time becomes 0 instead of failing the whole
                    // mapping. For example, a leaderboard with an unreadable endTime produces a
                    // Race whose end is 0.
                    long startDateLong = startDate != null ? startDate.getTime() : 0;
                    Date endDate = DateTimeUtil.parseDateAndTimeVariantsUTC(val.endTime);
                    long endDateLong = endDate != null ? endDate.getTime() : 0;
                    return new Race(val, startDateLong, endDateLong);
                }
            });
        }
        return null;
    }

    /**
     * The returned Promise resolves with the race list when the request succeeds and at least one
     * race exists. It resolves with null when the list is empty. It rejects on any other code, on
     * a missing LeaderBoard entry, or on an unexpected response type. The callback is forwarded to
     * atPlayData so that busy or communication hooks run around the request.
     */
    public static Promise<List<Race>> fetchRaces(final MobileCore mobileCore, final String playerId, final AppCheatsModel appCheatsModel, List<LeaderBoardsFilter> racesFilter, INetworkPreAndPostCommunicationCallback callback) {
        final List<LeaderBoardsFilter> filter = racesFilter == null ? Arrays.asList(LeaderBoardsFilter.active, LeaderBoardsFilter.completed, LeaderBoardsFilter.upcoming) : racesFilter;
        return new Promise<List<Race>>() {
            @Override
            public void call(Object val1) {
                INetworkResponseHandler handler = new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse networkResponse) {
                        if (networkResponse instanceof AtPlayDataPostResponse) {
                            if (networkResponse.getResponseCode() == 200) {
                                List<Race> races = handleRacesResponse((((AtPlayDataPostResponse) networkResponse).innerResponses));
                                if (races != null) {
                                    if (races.size() > 0) {
                                        resolve(races);
                                    } else {
                                        // An empty list is turned into null, so consumers test for
                                        // null rather than checking the size.
                                        resolve(null);
                                    }
                                    // Returning here keeps a successful result from falling
                                    // through to the reject below.
                                    return;
                                }
                            }
                            // This point is reached for non-200 codes and for 200 responses that
                            // lack the LeaderBoard entry.
                            String message = ((AtPlayDataPostResponse) networkResponse).message;
                            reject(networkResponse, message);
                        } else {
                            reject(networkResponse, "Unexpected response");
                        }
                    }
                };

                mobileCore.atPlayData(Arrays.asList(AtPlayDataCall.LeaderBoard),
                playerId,
                0,
                null,
                filter,
                getDebugEnvRacesFilter(appCheatsModel, playerId),
                handler,
                callback);
            }
        };
    }

    /**
     * Enum names are lowercased with Locale.ROOT, so the device locale cannot change the resource
     * name. For example, a constant named ABC gives diamond_abc.
     */
    public static String getDefaultDiamondImageName(Race.RaceType raceType) {
        return "diamond_" + raceType.name().toLowerCase(Locale.ROOT);
    }

    public static String getTranslatedRaceType(IResources resources, Race.RaceType raceType) {
        return resources.getString("loc_leaderboards_race_type_" + raceType.name().toLowerCase(Locale.ROOT));
    }

    public static String getTranslatedEventType(IResources resources, Race.EventType eventType) {
        return resources.getString("loc_leaderboards_event_type_" + eventType.name().toLowerCase(Locale.ROOT));
    }

    private static String getBackgroundImageName(Race.RaceType raceType) {
        return "race_info_bg_" + raceType.name().toLowerCase(Locale.ROOT);
    }

    private static String getOverlayImageName(Race.RaceType raceType) {
        return "race_overlay_" + raceType.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Both images span the parent's width. The background keeps its own aspect ratio and is drawn
     * at 0.3 alpha. The overlay is stretched to 60% of the parent's height and drawn at 0.7 alpha.
     */
    public static void createRaceTypeBackgroundImage(IWidgetFactory factory, ILayoutWidget parent, Race.RaceType raceType) {
        double raceInfoRowWidth = parent.getWidth();
        double raceInfoHeight = parent.getHeight();
        IImageViewWidget bgImageView = factory.createImageView(getBackgroundImageName(raceType));
        parent.addView(bgImageView);
        bgImageView.setContentMode(2);
        DSize bgImageSize = bgImageView.getImageSize();
        // The height is scaled to the width. For example, a 200x100 image in a 300-wide parent
        // becomes 300x150, which may be taller or shorter than the parent.
        bgImageView.setSize(raceInfoRowWidth, (bgImageSize.height / bgImageSize.width) * raceInfoRowWidth);
        float bgImageAlpha = 0.3f;
        bgImageView.setAlpha(bgImageAlpha);
        IImageViewWidget overlayImageView = factory.createImageView(getOverlayImageName(raceType));
        parent.addView(overlayImageView);
        overlayImageView.setContentMode(2);
        double overlayHeight = raceInfoHeight * 0.6;
        overlayImageView.setSize(raceInfoRowWidth, overlayHeight);
        float overlayImageAlpha = 0.7f;
        overlayImageView.setAlpha(overlayImageAlpha);
    }

    /**
     * A busy-state callback is created only when busyState is given; otherwise the request runs
     * without one. Translations are requested for the user's language and for English, limited to
     * keys under this race type's prefix. On status 200 each text is looked up in the user's
     * language first and then in English. The title and the HTML body are pushed as a pair to the
     * generic webview popup state.
     */
    public static void pushRaceRulesPopupState(final Race race, final AppContext appContext, BusyComponentState busyState) {
        INetworkPreAndPostCommunicationCallback callback = busyState != null ? new BusyStatePreAndPostCommunicationCallback(busyState) : null;
        final String translationKeyPrefix = "leaderboard.races." + race.raceType + ".";
        String filterStrings = SocialBackendUseCases.getTranslationsFilterString(appContext.getInfoProvider().getLanguageCode(), "en", translationKeyPrefix, null, null);
        SocialBackendUseCases.performTranslationsV2Get(appContext, filterStrings, new ResponseHelper.IResponseHandler<Hashtable<String, Hashtable<String, String>>>() {
            @Override
            public void onResponse(int status, Hashtable<String, Hashtable<String, String>> languageTranslationsMap, Object extra, String additionalInfo) {
                if (status == 200) {
                    Hashtable<String, String> langTranslations = languageTranslationsMap.get(appContext.getInfoProvider().getLanguageCode());
                    Hashtable<String, String> enTranslations = languageTranslationsMap.get("en");

                    String rulesTitle = getTranslatedString(translationKeyPrefix + "rulesTitle", langTranslations, enTranslations);
                    String rulesContent = getTranslatedString(translationKeyPrefix + "rulesContent", langTranslations, enTranslations);
                    String tableContent = getTranslatedString(translationKeyPrefix + "tableContent", langTranslations, enTranslations);

                    // Content and table are joined with two HTML line breaks, and a missing part
                    // becomes an empty string. Because of this, rules is never null, and only a
                    // missing title leads to the error box.
                    String rules = (rulesContent != null ? rulesContent : "") + "<br/><br/>" + (tableContent != null ? tableContent : "");

                    Pair<String, String> titleUrlPair = new Pair<>(rulesTitle, rules);
                    if (titleUrlPair.first != null && titleUrlPair.second != null) {
                        appContext.getStateMachine().pushState(ComponentApp.States.GENERIC_WEBVIEW_POPUP, titleUrlPair);
                    } else {
                        showRaceRulesPopupError(appContext);
                    }
                }
                else {
                    showRaceRulesPopupError(appContext);
                }
            }
        }, callback);
    }

    /**
     * The message text is followed by a tag built from the StateGenericWebviewPopup class, wrapped
     * as " (#…)".
     */
    private static void showRaceRulesPopupError(AppContext appContext) {
        MessageBox.create()
        .setMessage(appContext.getResources().getString("loc_error_could_not_download_leaderboard_rules") + TagFromClass.getTagFromClass(StateGenericWebviewPopup.class, " (#") + ")")
        .setTitle(appContext.getResources().getString("loc_error"))
        .addButton(appContext.getResources().getString("loc_ok"), -1)
        .show();
    }

    /**
     * The language map can be null when the server returned nothing for that language, so each map
     * is null-checked. A key missing from both maps yields null.
     */
    private static String getTranslatedString(String key, Hashtable<String, String> langTranslations, Hashtable<String, String> enTranslations) {
        if (langTranslations != null && langTranslations.containsKey(key)) {
            return langTranslations.get(key);
        } else if (enTranslations != null && enTranslations.containsKey(key)) {
            return enTranslations.get(key);
        } else {
            return null;
        }
    }

    public static void showRacesNotAvailableError(IResources resources) {
        MessageBox.create()
        .setTitle(resources.getString("loc_races_title").toUpperCase())
        .setMessage(resources.getString("loc_races_not_available"))
        .addButton(resources.getString("loc_ok"), -1)
        .show();
    }

    /**
     * Returns a new empty list when the model has no games array. Otherwise each race game id is
     * resolved to the first game in the model with that id, and the results keep the order of
     * race.gameIds. Ids with no matching game map to null and are removed by the filter below. The
     * lookup cost grows with ids times games.
     */
    public static List<Game> getParticipatingGameListForRace(GameListModel gameListModel, Race race) {
        Game[] gamesArray = gameListModel.getGamesArray();
        if (gamesArray == null) { return new ArrayList<>(); }

        final List<Game> games = Arrays.asList(gamesArray);

        List<Game> gameList = Functional.map(race.gameIds, new Processor<Game, Integer>() {
            @Override
            public Game process(final Integer gameId) {
                return Functional.reduce(games, new Reducer<Game, Game>() {
                    @Override
                    public Game reduce(Game accumulate, Game game) {
                        // Once a match is found it is carried through the rest of the reduction,
                        // so later games with the same id are ignored.
                        if (accumulate != null) { return accumulate; }
                        return game.getId() != gameId ? null : game;
                    }
                }, null);
            }
        });

        gameList = Functional.filter(gameList, new Processor<Boolean, Game>() {
            @Override
            public Boolean process(Game val) {
                return val != null;
            }
        });

        return gameList;
    }

    /**
     * Any rejection sets leaderboard status 0, whatever the message says.
     */
    public static AsyncRejectedHandler getRejectedRacesHandler(final ComponentApp componentApp) {
        return new AsyncRejectedHandler() {
            @Override
            public void rejected(Object val, String message) {
                componentApp.getModels().getCurrentGameModel().setLeaderboardStatus(0);
            }
        };
    }

    /**
     * The handler ignores its resolved values and recomputes the status from RacesModel. The
     * result reflects whatever that model holds when the handler runs.
     */
    public static Callback<Object[]> getResolvedRacesHandler(final ComponentApp componentApp, final AppConfigModel appConfigModel, final int raceFetchDaysBufferTime) {
        return new Callback<Object[]>() {
            @Override
            public void handle(Object[] val) {
                RacesModel racesModel = componentApp.getModels().getRacesModel();
                boolean hasCurrentRaces = !ListHelper.isEmpty(racesModel.getCurrentRaces());
                boolean hasFutureRaces = !ListHelper.isEmpty(racesModel.getUpcomingRaces(null, 1));
                // 1: current races, 2: only upcoming races, 0: none
                int leaderboardStatus = hasCurrentRaces ? 1 :
                                        (hasFutureRaces ? 2 : 0);
                componentApp.getModels().getCurrentGameModel().setLeaderboardStatus(leaderboardStatus);
            }
        };
    }

    public static boolean hasRequiredXpLevel(Race race, UserModel userModel) {
        // A null race fails. The comparison is inclusive, so a user exactly at minimumLevel
        // qualifies.
        return race != null && userModel.getLevel() >= race.minimumLevel;
    }

    /**
     * A null minimumVipStatus means no VIP requirement. A user without VIP status counts as NONE.
     * The check passes unless the minimum is strictly greater than the user's level.
     */
    public static boolean hasRequiredVipLevel(Race race, UserModel userModel) {
        if (race == null) { return false; }

        boolean validVipLevel = false;
        VIPStatus vipStatus = userModel.getVipStatus();
        VIPLevel curVipLevel = vipStatus != null ? vipStatus.getLevel() : VIPLevel.NONE;
        if (race.minimumVipStatus == null || !race.minimumVipStatus.greaterThan(curVipLevel)) {
            validVipLevel = true;
        }

        return validVipLevel;
    }

    public static boolean isAllowedToAttend(Race race, UserModel userModel) {
        return hasRequiredXpLevel(race, userModel) && hasRequiredVipLevel(race, userModel);
    }

    /**
     * Returns 0 for a null race, for a user without VIP status, or for a user already at or above
     * the required level. Otherwise it adds the points left to the user's next level to the points
     * needed from that next level up to the required one. For example, 120 missing points to the
     * next level plus 500 from there to the required level gives 620.
     */
    public static long getMissingVipPoints(Race race, UserModel userModel, VIPLevelInfoModel vipLevelInfoModel) {
        if (race == null) { return 0; }

        long model = 0;

        VIPLevel levelNeeded = race.minimumVipStatus;
        VIPStatus vipStatus = userModel.getVipStatus();
        VIPLevel userVipLevel = vipStatus != null ? vipStatus.getLevel() : null;

        if (userVipLevel != null && userVipLevel.smallerThan(levelNeeded)) {

            int pointsLeftToUpcomingLevel = vipStatus.getMissingPointsToNextLevel();
            int pointsFromUpcomingToNeeded = VIPLevelUseCases.getRequiredPoints(userVipLevel.getNext(), levelNeeded, vipLevelInfoModel);

            model = pointsLeftToUpcomingLevel + pointsFromUpcomingToNeeded;
        }

        return model;
    }

    /**
     * Builds the bar in layers. First comes a progress bar filling the parent, tagged with maxVal.
     * Next come left and right end caps sized to the parent's height, then a center piece that
     * fills the gap between them. Last come columnCount minus 1 divider columns at equal spacing.
     * For example, width 300 and columnCount 4 put dividers at x 75, 150 and 225. A columnCount of
     * 1 or less adds no dividers.
     */
    public static void addWinStreakBar(IWidgetFactory factory, ILayoutWidget parent, int maxVal, int columnCount) {
        IWidgetFactory widgetFactory = factory;

        IProgressBarWidget bar = widgetFactory.createProgressBar();
        parent.addView(bar);
        bar.setTag(maxVal);
        bar.setSize(parent.getWidth(), parent.getHeight());
        bar.setPosition(0.0D, 0.0D);
        bar.setValueDisplayType(IProgressBarWidget.ValueDisplayType.NONE);
        bar.setStyleWithBarColor(IProgressBarWidget.Style.ROUNDED_BLUE, IProgressBarWidget.BarColor.GREEN);
        bar.enableEndRadiusCutoff(true);
        bar.setShowProgressAtZero(false);

        final IImageViewWidget barBgStart = widgetFactory.createImageView("progress_grid_left");
        parent.addView(barBgStart);
        // The cap's width follows its current width-to-height ratio, scaled to the parent's height
        // and rounded up. For example, a 20x40 image in a 30-high parent becomes 15x30.
        barBgStart.setSize(Math.ceil(barBgStart.getWidth() / barBgStart.getHeight() * parent.getHeight()), parent.getHeight());
        barBgStart.setContentMode(2);
        barBgStart.alignAround(0.0D, parent.getHeight() * 0.5D, 33);

        IImageViewWidget barBgEnd = widgetFactory.createImageView("progress_grid_right");
        parent.addView(barBgEnd);
        barBgEnd.setSize(Math.ceil(barBgEnd.getWidth() / barBgEnd.getHeight() * parent.getHeight()), parent.getHeight());
        barBgEnd.alignAround(parent.getWidth(), parent.getHeight() * 0.5D, 34);

        // The cap widths are read after resizing. For example, a 300-wide parent with 15-wide caps
        // gives 272. Centered, that spans x 14 to 286, overlapping each cap by 1. When the caps
        // fill the whole width, no center piece is added.
        double mid = parent.getWidth() - barBgStart.getWidth() - barBgEnd.getWidth() + 2.0D;
        if(mid > 0.0D) {
            IImageViewWidget e = widgetFactory.createImageView("progress_grid_center");
            parent.addView(e);
            e.setSize(mid, parent.getHeight());
            e.setContentMode(2);
            e.alignAround(parent.getWidth() / 2.0D, parent.getHeight() / 2.0D, 35);
        }

        double columnDistance = (parent.getWidth() - 0.0D) / (double)columnCount;

        for(int i = 1; i < columnCount; ++i) {
            IImageViewWidget column = widgetFactory.createImageView("progress_grid_column");
            parent.addView(column);
            // Divider widths are rounded down, whereas the end caps are rounded up.
            column.setSize(Math.floor(column.getWidth() / column.getHeight() * parent.getHeight()), parent.getHeight());
            column.setContentMode(2);
            double x = 0.0D + columnDistance * (double)i;
            column.alignAround(x, parent.getHeight() * 0.5D, 35);
        }
    }

}
