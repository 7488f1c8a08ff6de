/*
 * Builds widgets into a tagged container inside another view's layout instead of this view's own
 * layout, holding that other view only weakly. Connection fails when that view is gone, is not a
 * ViewBase or has no parent view yet. After the widgets are created, the builder's root widget is
 * linked to the state, the tag and that view.
 */
package com.ixledor.gta.app.views;

import android.view.View;
import android.view.ViewGroup;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.views.ViewBase;
import com.rennonex.app.widgets.WidgetRect;

import java.lang.ref.WeakReference;

public class ViewWithWidgetBuilderWithParentView extends GtaViewBase {

    protected final int _containerTag;
    /**
     * Weak so this child does not keep the other view alive; get returns null once that view has
     * been collected.
     */
    protected final WeakReference<IView> _parent;

    public ViewWithWidgetBuilderWithParentView(IActivityProvider activityProvider, State state, int containerTag, IView parent) {
        super(activityProvider, state);

        _containerTag = containerTag;
        _parent = new WeakReference<>(parent);
    }

    @Override
    protected boolean onConnectedToLayout(View connectedLayoutContentsView) {
        super.onConnectedToLayout(connectedLayoutContentsView);

        boolean layoutComplete = false;
        if (_parent != null && _parent.get() instanceof ViewBase) {
            View mainView = ((ViewBase) _parent.get()).getParent();
            // The other view is not laid out yet, so the connection is reported as incomplete.
            if (mainView == null) return false;

            // The search runs in the other view's layout; connectedLayoutContentsView is only
            // passed to the base class.
            ViewGroup container = mainView.findViewWithTag(_containerTag);
            if (container != null) {
                setParent(container);
                createWidgetViews(container);
            }
            layoutComplete = container != null;
        }

        return layoutComplete;
    }

    @Override
    protected void createAndConnectWidgetViews(Object rootWidget, WidgetRect availableSize) {
        super.createAndConnectWidgetViews(rootWidget, availableSize);

        // The view passed on can be null if it was collected after this view connected.
        if (_viewBuilderBase != null) {
            ViewBaseHelper.setParentForRootWidget(_viewBuilderBase.getRoot(), getState(), _containerTag, _parent.get());
        }
    }
}
