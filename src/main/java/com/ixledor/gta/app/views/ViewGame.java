/*
 * Hosts the game widgets and lets the game state switch the loading, exiting and animation-overlay
 * screens through named Boolean view properties. Each visibility change is posted to the target
 * view's queue. App pause and resume are passed on to the game web view. Animation calls and game
 * actions reach the view builder only when it implements the matching interface. The container is
 * the empty frame when the game launches in the main activity, and the game container otherwise.
 */
package com.ixledor.gta.app.views;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.R;
import com.ixledor.gta.app.states.game.StateGTAGame;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.animation.IAnimationPlayer;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;
import com.rennonex.gameslibrary.common.IGameState2ViewCallback;

public class ViewGame extends GtaViewBase implements IGameState2ViewCallback, IAnimationPlayer {

    public ViewGame(IActivityProvider activityProvider, State state) {
        super(activityProvider, state);
    }

    @Override
    protected boolean onConnectedToLayout(View connectedLayoutContentsView) {
        super.onConnectedToLayout(connectedLayoutContentsView);

        AppContext appContext = (AppContext) getState().getContext();
        // The choice depends on both the app config and the cheats model, so the same view fits
        // the main-activity layout and the separate game layout.
        ViewGroup container = connectedLayoutContentsView.findViewById(
                AppUseCases.getLaunchGameInMainActivity(appContext.getAppConfigModel(), appContext.getAppCheatsModel()) ?
                R.id.emptyFrameLayout : R.id.game_container);
        if (container != null) {
            createWidgetViews(container);
        }
        return container != null;
    }

    @Override
    public void setViewProperty(String propertyName, Object object) {
        // Until the view has a parent, every property goes straight to the base handler.
        View mainView = getParent();
        if (mainView != null) {
            // The name matches only with a Boolean value; any other value type under this name
            // falls through to the base class.
            if (propertyName.equals("loading_screen") && object instanceof Boolean) {
                final boolean visible = (Boolean) object;

                final View loadingScreenContainer = mainView.findViewWithTag(ViewBuilderGame.CONTAINER_LOADING_SCREEN);
                if (loadingScreenContainer != null) {
                    // View.post runs the change on the UI thread, so the property may be set from
                    // the game's thread.
                    loadingScreenContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingScreenContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
                        }
                    });
                }
                // Returns even when the container is absent, so the base handler never receives
                // this property.
                return;
            }

            if (propertyName.equals("exiting_screen") && object instanceof Boolean) {
                final boolean visible = (Boolean) object;

                final View exitingScreenContainer = mainView.findViewWithTag(ViewBuilderGame.CONTAINER_EXITING_SCREEN);
                if (exitingScreenContainer != null) {
                    exitingScreenContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            exitingScreenContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
                        }
                    });
                }
                return;
            }

            // Unlike the two cases above, this returns only when the overlay view exists; if it is
            // missing, the property continues to the base handler.
            if (propertyName.equals("property_anim_overlay") && (object instanceof Boolean)) {
                final boolean visible = (Boolean) object;
                {
                    final View animView = mainView.findViewWithTag(StateGTAGame.ANIM_GAME_OVERLAY);
                    if (animView != null) {
                        animView.post(new Runnable() {
                            @Override
                            public void run() {
                                animView.setVisibility(visible ? View.VISIBLE : View.GONE);
                            }
                        });
                        return;
                    }
                }
            }
        }

        // Reached for unknown names, non-Boolean values, a missing parent view or a missing
        // animation overlay.
        super.setViewProperty(propertyName, object);
    }

    /**
     * Finds the web view by tag on each call and does nothing if the tag is not on a WebView; the
     * pause or resume is posted to the UI thread.
     */
    public void onAppPauseEvent(final boolean pause) {
        View mainView = getParent();
        if (mainView != null) {
            View webView = mainView.findViewWithTag(ViewBuilderGame.GAME_WEBVIEW);
            if (webView instanceof WebView) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pause) {
                            ((WebView) webView).onPause();
                        } else {
                            ((WebView) webView).onResume();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void start(AnimationRenderer animationRenderer) {
        if (_viewBuilderBase instanceof IAnimationPlayer) {
            ((IAnimationPlayer) _viewBuilderBase).start(animationRenderer);
        }
    }

    @Override
    public void startAsync(AnimationRenderer animationRenderer, Runnable runnable) {
        if (_viewBuilderBase instanceof IAnimationPlayer) {
            ((IAnimationPlayer) _viewBuilderBase).startAsync(animationRenderer, runnable);
        }
    }

    @Override
    public void stop() {
        if (_viewBuilderBase instanceof IAnimationPlayer) {
            ((IAnimationPlayer) _viewBuilderBase).stop();
        }
    }

    @Override
    public AnimationRenderer getActiveAnimation() {
        if (_viewBuilderBase instanceof IAnimationPlayer) {
            return ((IAnimationPlayer) _viewBuilderBase).getActiveAnimation();
        }
        return null;
    }

    /**
     * Actions are dropped when the builder does not implement the game callback interface.
     */
    public void evaluateAction(String action) {
        if(_viewBuilderBase instanceof IGameState2ViewCallback){
            ((IGameState2ViewCallback)_viewBuilderBase).evaluateAction(action);
        }
    }
}
