/*
 * Lays out the daily-bonus confirmation popup over a transparent background. Its widgets are sized
 * to the empty frame, less the bottom safe-area inset. The view returns itself as its abstract
 * animation interface.
 */
package com.ixledor.gta.app.views;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.ISafeArea;
import com.ixledor.gta.R;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.animation.IAbstractAnimation;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.WidgetRect;

public class ViewDailyBonusConfirmation extends ViewPopupBase {

    public ViewDailyBonusConfirmation(IActivityProvider activityProvider, State state) {
        super(activityProvider, state);

        // Passing null lets the popup base build a tag list holding only the close-button pair, so
        // this popup still gets its close mapping.
        translate(null);
    }

    @Override
    protected boolean onConnectedToLayout(View connectedLayoutContentsView) {
        super.onConnectedToLayout(connectedLayoutContentsView);

        // hide dark background
        connectedLayoutContentsView.findViewById(R.id.animated_popup_dark_background).setBackgroundColor(Color.TRANSPARENT);

        ViewGroup container = connectedLayoutContentsView.findViewById(R.id.emptyFrameLayout);

        AppContext appContext = (AppContext) getState().getContext();
        ISafeArea safeAreaInsets = appContext.getSafeAreaInsets();

        // The available height is the frame height minus the bottom inset, for example 1920 minus
        // 80 gives 1840, which keeps widgets out of the bottom unsafe area.
        createWidgetViews(container, new WidgetRect(container.getX(), container.getY(), container.getWidth(),
                container.getHeight() - safeAreaInsets.getSafeAreaBottom()));

        // Reports success unconditionally, unlike the other views here, which return false when
        // their container is not found.
        return true;
    }

    @Override
    public IAbstractAnimation getAbstractAnimationInterface() {
        return this;
    }
}
