/*
 * Loads game thumbnails and linked-jackpot series overlay frames from web image URLs into image
 * view widgets through the app's image cache, and builds async Tasks that preload whole batches of
 * them. Each single-item loader either fills a supplied widget or creates an empty image view, and
 * reports success through an optional Boolean callback. The batch builders deduplicate game ids or
 * series names and wrap each load in a Task that resolves or rejects from that callback. They then
 * bundle those Tasks into one wrapper Task that submits them on the UI executor, and
 * getThumbnailsAndJackpotSeriesPreloadFunc combines the thumbnail batch with the jackpot batch.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameThumbUseCases {

    public static void loadGameThumbnail(AppContext appContext, int gameId) {
        loadGameThumbnail(appContext, gameId, null);
    }

    public static void loadGameThumbnail(AppContext appContext, int gameId, Callback<Boolean> onDone) {
        // The created image view is not kept by this method, so the load's effect is to fill the
        // image cache, and onDone is the only report of the outcome.
        loadGameThumbnailToImageView(appContext.getWidgetFactory().createEmptyImageView(false), appContext, gameId, onDone);
    }

    public static void loadGameThumbnailToImageView(IImageViewWidget image, AppContext appContext, int gameId) {
        loadGameThumbnailToImageView(image, appContext, gameId, null);
    }

    public static void loadGameThumbnailToImageView(IImageViewWidget image, AppContext appContext, int gameId, Callback<Boolean> onDone) {
        // The URL is built from the "tile_7x4" category and the 224x129 variation for this game
        // id. onDone may be null, because the shorter overloads pass null.
        image.loadImageFromURL(
                AppUseCases.getWebImageLoadingUrlForGameId(
                        appContext,
                        "tile_7x4",
                        gameId,
                        AppUseCases.SuperCoreWebImageVariation.var_224x129
                ),
                appContext.getImageCache(),
                onDone
        );
    }

    public static void loadJackpotSeriesFrame(AppContext appContext, String seriesName) {
        loadJackpotSeriesFrame(appContext, seriesName, null);
    }

    public static void loadJackpotSeriesFrame(AppContext appContext, String seriesName, Callback<Boolean> onDone) {
        loadJackpotSeriesFrameToImageView(appContext.getWidgetFactory().createEmptyImageView(false), appContext, seriesName, onDone);
    }

    public static void loadJackpotSeriesFrameToImageView(IImageViewWidget image, AppContext appContext, String seriesName) {
        loadJackpotSeriesFrameToImageView(image, appContext, seriesName, null);
    }

    public static void loadJackpotSeriesFrameToImageView(IImageViewWidget image, AppContext appContext, String seriesName, Callback<Boolean> onDone) {
        // Underscores in the series name become hyphens before it is appended to the category key,
        // so "a_b" requests "...linked.jackpot.a-b". seriesName must be non-null, or replace
        // throws a NullPointerException.
        image.loadImageFromURL(
                AppUseCases.getWebImageLoadingUrlForImageCategory(
                        appContext,
                        "game.icon.preview.overlay.linked.jackpot."
                                        + seriesName.replace("_", "-"),

                        AppUseCases.SuperCoreWebImageVariation.DEFAULT
                ),
                appContext.getImageCache(),
                onDone
        );
    }
    
    /**
     * This preloads the thumbnail images and jackpot series frames and returns a Func,
     * so we can preload in parallel with other images and
     * defer resolving of this Func.
     * 
     * All images are preloaded on the UI-Thread.
     * 
     */
    public static Func<Object, Object[]> getThumbnailsAndJackpotSeriesPreloadFunc(AppContext appContext, Collection<Integer> gameIds) {
        // Both Tasks are built right here, so the jackpot series names are looked up in the game
        // list model when this method is called. The image loads wait until the returned Func is
        // started.
        return Promise.submit(
                getThumbnailsPreloadTask(appContext, gameIds),
                getJackpotSeriesPreloadTaskFromGameIds(appContext, gameIds)
        );
    }

    /**
     * This is just a helper function to wrap a list of tasks into a single task
     * and have that wrapper execute on the UI-Thread.
     *  
     */
    private static Task getWrappingUiTask(final List<Task> tasks) {
        // A null or empty list yields an already-resolved Task, so callers can still chain or
        // submit it without a special case.
        if (tasks == null || tasks.isEmpty()) return Task.createResolvedTask();

        return new Task() {
            @Override
            public void call(Object arg) {
                // The sub-tasks are submitted only when this wrapper is called. Their results are
                // resolved as one Object[], and a rejection is forwarded with its original sender
                // and error text.
                Promise.submitOn(AsyncExecutors.UI, tasks.toArray(new Task[0]))
                        .onResolved(new Callback<Object[]>() {
                            @Override
                            public void handle(Object[] value) {
                                resolve(value);
                            }
                        })
                        .onRejected(new AsyncRejectedHandler() {
                            @Override
                            public void rejected(Object sender, String error) {
                                reject(sender, error);
                            }
                        })
                        .start();
            }
        };
    }
    
    /**
     * Bridges a Boolean load callback to a Task. TRUE resolves the Task with value, while false or
     * null rejects it with value as the sender, so a thumbnail Task resolves with its game id.
     */
    private static Callback<Boolean> getLoadedCallback(final Task task, final Object value, final String errorText) {
        return new Callback<Boolean>() {
            @Override
            public void handle(Boolean loaded) {
                if (Boolean.TRUE.equals(loaded)) {
                    task.resolve(value);
                } else {
                    task.reject(value, errorText);
                }
            }
        };
    }



    /**
     * Creates a Task which returns Integers of gameIds that were loaded as thumbnails.
     * 
     */
    public static Task getThumbnailsPreloadTask(final AppContext appContext, Collection<Integer> gameIds) {
        final List<Task> taskList = new ArrayList<Task>();
        
        if (gameIds != null) {
            // The HashSet drops duplicates, so [5, 5, 7] produces two Tasks. Task order then
            // follows set iteration rather than input order, and null entries are skipped below.
            final Set<Integer> uniqueGameIds = new HashSet<Integer>(gameIds);
            for (final Integer gameId : uniqueGameIds) {
                if (gameId != null) {
                    taskList.add(new Task() {
                        
                        @Override
                        public void call(Object arg) {
                            // Inside the anonymous Task, this refers to the Task itself, so the
                            // load callback settles exactly this Task.
                            GameThumbUseCases.loadGameThumbnail(appContext, gameId, getLoadedCallback(this, gameId, "Could not load game thumbnail for gameId: " + gameId));
                        }
                    });
                }
            }
        }
        
        return getWrappingUiTask(taskList);
    }

    /**
     * Returns null when gameIds is null; otherwise it returns a possibly empty set of distinct
     * non-null series names. Ids that the game list model does not know, and games without a
     * series, are skipped. The cast assumes the component registered under
     * ComponentGameList.COMPONENT_KEY is a ComponentGameList.
     */
    public static Collection<String> getUniqueJackpotSeriesNames(AppContext appContext, Collection<Integer> gameIds) {
        if (gameIds != null) {
            Set<Integer> uniqueGameIds = new HashSet<Integer>(gameIds);

            final GameListModel gameListModel = ((ComponentGameList)appContext.getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();
            Set<String> jackpotSeriesNames = new HashSet<String>();
            for (Integer gameId : uniqueGameIds) {
                Game game = (gameId != null) ? gameListModel.getGameFromGameId(gameId) : null;
                String jackpotSeriesName = (game != null) ? game.getJackpotSeriesName() : null;
                if (jackpotSeriesName != null) {
                    jackpotSeriesNames.add(jackpotSeriesName);
                }
            }

            return jackpotSeriesNames;
        }

        // A null result passes on to getJackpotSeriesPreloadTaskFromNames, which turns it into an
        // already-resolved Task.
        return null;
    }


    public static Task getJackpotSeriesPreloadTaskFromGameIds(AppContext appContext, Collection<Integer> gameIds) {
        Collection<String> jackpotSeriesNames = getUniqueJackpotSeriesNames(appContext, gameIds);
        return getJackpotSeriesPreloadTaskFromNames(appContext, jackpotSeriesNames);
    }

    /**
     * Creates a Task which returns Strings that were loaded as JackpotSeries frames.
     */
    public static Task getJackpotSeriesPreloadTaskFromNames(final AppContext appContext, final Collection<String> jackpotSeriesNames) {
        List<Task> taskList = new ArrayList<Task>();
        if (jackpotSeriesNames != null) {
            // Duplicates are removed again because this public method can receive names from
            // callers other than getUniqueJackpotSeriesNames.
            final Set<String> uniqueSeriesNames = new HashSet<String>(jackpotSeriesNames);

            for (final String series : uniqueSeriesNames) {
                if (series != null) {
                    taskList.add(new Task() {
                        @Override
                        public void call(Object arg) {
                            // The callback settles this Task with the series name as its result,
                            // or rejects it with that name as the sender.
                            GameThumbUseCases.loadJackpotSeriesFrame(appContext, series, getLoadedCallback(this, series, "Could not load jackpot series frame for: " + series));
                        }
                    });
                }
            }
        }

        return getWrappingUiTask(taskList);
    }

    
}
