/*
 * Builds the daily-bonus widgets in the layout's empty frame and, once they exist, creates the
 * wheel textures from the possible bonus values held by the user-fun component. Animation calls
 * are forwarded to the view builder only when it plays animations itself. Otherwise start,
 * startAsync and stop do nothing, the runnable given to startAsync is never run, and
 * getActiveAnimation returns null.
 */
package com.ixledor.gta.app.views;

import android.view.View;
import android.view.ViewGroup;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.R;
import com.ixledor.gta.app.animations.WheelOfFortuneCustomTextures;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.animation.IAnimationPlayer;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.states.State;

public class ViewDailyBonus extends GtaViewBase implements IAnimationPlayer {

    public ViewDailyBonus(IActivityProvider activityProvider, State state) {
        super(activityProvider, state);
    }

    @Override
    protected boolean onConnectedToLayout(View connectedLayoutContentsView) {
        super.onConnectedToLayout(connectedLayoutContentsView);

        ViewGroup container = connectedLayoutContentsView.findViewById(R.id.emptyFrameLayout);
        if (container != null) {
            createWidgetViews(container);
            // Textures are loaded only after the widgets are created, because loadCustomTextures
            // returns early while no parent view is set.
            loadCustomTextures();
        }
        return container != null;
    }

    private void loadCustomTextures() {
        // No parent view means the layout is not connected, so no textures are made.
        if (getParent() == null) {
            return;
        }

        // The component is fetched by its key from the state's context, and the cast requires that
        // context to implement IComponentsContext.
        ComponentNrgsUserFun componentNrgsUserFun = (ComponentNrgsUserFun) ((IComponentsContext) getState().getContext()).getComponentFactory().getComponent(ComponentNrgsUserFun.COMPONENT_KEY);
        int[] values = componentNrgsUserFun.getModels().getDailyBonusModel().getPossibleValues();
        // The new textures object is not stored here; it receives the activity, the possible wheel
        // values and the app context's fun-money helper.
        new WheelOfFortuneCustomTextures(
                _activityProvider.getActivity(),
                values,
                ((AppContext) getState().getContext()).getFunMoneyHelper());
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
}
