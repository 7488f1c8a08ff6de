/*
 * Startup step that loads the game index and initializes the game downloader before the game list
 * is fetched. The background task checks the asset URLs and then loads the index through the game
 * list component's provider. On success it registers a one-shot download listener and starts the
 * downloader with every game from the index. The task settles from the provider and downloader
 * callbacks. The state then advances, or fails with the integer state id carried in the rejection
 * payload.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.providers.GameIndexProvider;
import com.ixledor.gta.app.providers.IGameIndexResultCallback;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.downloader.GameDownloadErrorReason;
import com.rennonex.downloader.IGameDownloadListener;
import com.rennonex.functional.Callback;

public class StartupSequenceStateInitDownloader extends StartupSequenceState
{
    /**
     * The state the sequence moves to after this one.
     */
    public static final int NEXT_STATE = StartupSequenceStates.FETCH_GAME_LIST;

    /**
     * Package-private, so only code in this package can create this state.
     */
    StartupSequenceStateInitDownloader(StartupSequence startupSequence, AppContext context)
    {
        super(startupSequence, NEXT_STATE, context);
    }

    @Override
    public void onEnter(int fromState, Object data)
    {
        super.onEnter(fromState, data);
        getStartupSequence().updateProgress(getString("loc_initializing_downloader"));
        startInitDownloader();
    }

    private void startInitDownloader() {
        Promise.submitOn(AsyncExecutors.BACKGROUND, getInitDownloaderTask())
               .onResolved(new Callback<Object>() {
                   @Override
                   public void handle(Object payload) {
                       callSuccessful();
                   }
               })
               .onRejected(new AsyncRejectedHandler() {
                   @Override
                   public void rejected(Object payload, String errorMessage) {
                       // The cast relies on every reject in the task passing an int, either
                       // INIT_DOWNLOADER or 10.
                       callFailed((Integer) payload, errorMessage);
                   }
               })
               .start();
    }

    private Task getInitDownloaderTask() {
        return new Task() {
            @Override
            public void call(Object input) {

                String assetUrl = getContext().getAppConfigModel().getAssetUrl();
                String assetUrlGameClients = getContext().getAppConfigModel().getAssetUrlGameClients();

                // Both URLs are needed. If either is missing the task rejects before the index is
                // loaded.
                if(assetUrl == null || assetUrlGameClients == null) {
                    reject(StartupSequenceStates.INIT_DOWNLOADER, getErrorString("loc_unknown_error"));
                } else {
                    final ComponentGameList componentGl = (ComponentGameList) getContext().getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY);
                    GameIndexProvider provider = componentGl.getGameIndexProvider();
                    provider.load(assetUrl, assetUrlGameClients, getContext(), new IGameIndexResultCallback() {
                        @Override
                        public void onSuccess() {
                            // Initialization runs only once. If the manager is already
                            // initialized, the task rejects with the game list fetch error instead
                            // of resolving.
                            if (!componentGl.getGameDownloadManager().isInitialized()) {
                                // The listener is added before initializeDownloader, so a finish
                                // or error reported during that call is still seen.
                                componentGl.getGameDownloadManager().addGameDownloadListener(new IGameDownloadListener() {
                                    @Override
                                    public void onDownloadProgress(String gameId, int percentageCompleted) {
                                    }

                                    @Override
                                    public void onDownloadFinished(String gameId) {
                                        ((ComponentGameList) getContext().getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY)).getGameDownloadManager().removeGameDownloadListener(this);
                                        // Resolves on the first finished download, whatever the
                                        // game id.
                                        resolve(null);
                                    }

                                    @Override
                                    public void onDownloadCancelled(String gameId) {
                                    }

                                    @Override
                                    public void onIndicateActivity(String gameId, boolean isActive) {
                                    }

                                    @Override
                                    public void onDownloadError(String gameId, GameDownloadErrorReason errorReason) {
                                        ((ComponentGameList) getContext().getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY)).getGameDownloadManager().removeGameDownloadListener(this);
                                        // Rejects with 10 as the failure state, the same value
                                        // onError uses.
                                        reject(10, getErrorString("loc_downloader_init_error"));
                                    }
                                });
                                componentGl.initializeDownloader(provider.getAllGames());
                            } else {
                                reject(StartupSequenceStates.INIT_DOWNLOADER, getErrorString("loc_gamelist_fetch_failed"));
                            }
                        }

                        @Override
                        public void onError(int reason) {
                            // The reason code from the index load is not used. Every index error
                            // maps to the same message and state 10.
                            reject(10, getErrorString("loc_downloader_init_error"));
                        }
                    });
                }
            }
        };
    }
}
