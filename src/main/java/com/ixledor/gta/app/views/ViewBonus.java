/*
 * A popup view for bonus content. It builds its widgets into the empty frame layout, but reports a
 * smaller area to the builder: the frame's height minus the bottom safe-area inset. This keeps
 * content out of the area covered by system UI at the bottom.
 */
package com.ixledor.gta.app.views;

import android.view.View;
import android.view.ViewGroup;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.ISafeArea;
import com.ixledor.gta.R;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBonus extends ViewPopupBase {
    public ViewBonus(IActivityProvider activityProvider, State state) {
        super(activityProvider, state);
        translate(null);
    }

    @Override
    protected boolean onConnectedToLayout(View view) {
        super.onConnectedToLayout(view);

        ViewGroup container = view.findViewById(R.id.emptyFrameLayout);
        // The cast requires the state's context to be an AppContext; any other context type throws
        // a ClassCastException here.
        ISafeArea safeAreaInsets = ((AppContext)getState().getContext()).getSafeAreaInsets();

        // Position and width match the container, and only the height shrinks. For example, a
        // 1000px-high frame with a 40px bottom inset gives a 960px-high area.
        createWidgetViews(container,
                new WidgetRect(
                        container.getX(),
                        container.getY(),
                        container.getWidth(),
                        container.getHeight() - safeAreaInsets.getSafeAreaBottom()));
        // Unlike the settings view, this always reports success and does not check whether the
        // frame was found.
        return true;
    }
}
