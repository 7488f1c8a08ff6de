/*
 * Extends the base MVC view with a widget tree built by a ViewBuilder. createWidgetViews builds
 * the root widget from a view definition, fills each list widget that has list info and binds tags
 * to the controller; it then lets the builder finish and runs its in-transition, telling the state
 * view when that ends. Most setters apply the base behaviour first and then forward the same
 * change to the builder while a root widget exists; formatted text, start and first-visible-item
 * ask the builder first and fall back to the base. Registered element animations play on init, on
 * layout connection and when a tagged view becomes visible. Global layout passes are skipped in
 * unsupported orientations.
 */
package com.ixledor.gta.app.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.animations.AnimationElement;
import com.ixledor.gta.app.animations.AnimationTriggerType;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IMvcContext;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.list.IList;
import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.app.mvc.list.IListViewProvider;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.views.ViewBase;
import com.rennonex.app.mvc.views.ViewComponentInfo;
import com.rennonex.app.widgets.IListWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.WidgetRect;

import java.util.ArrayList;

import org.mightyfrog.widget.CenteringRecyclerView;

public class GtaViewBase extends ViewBase implements IElementAnimationHolder,
        IViewBuilderView, IListWidgetConnector, IKeyboardHider, IFormCheckListener {

    /**
     * Set through initViewBuilder and cleared on disconnect; forwarding checks for a root through
     * hasActiveWidgets.
     */
    protected ViewBuilderBase _viewBuilderBase;
    /**
     * Extra start delay in milliseconds for each step of an element's order, which staggers
     * element animations.
     */
    private static final int ELEMENT_ANIM_INTERVAL = 30;
    /**
     * Base start delay in milliseconds applied before any element animation.
     */
    public static final int DURATION = 200;
    /**
     * When false, only landscape counts as supported and global layout is skipped in portrait.
     */
    private boolean _hasPortraitSupport = true;
    /**
     * Filled by addAnimElement, read by triggerElementAnimations and emptied on release.
     */
    private ArrayList<AnimationElement> _animatedElements = new ArrayList<AnimationElement>();

    public GtaViewBase(IActivityProvider act, State state) {
        super(act, state);

    }

    /**
     * Returns this so the call can be chained.
     */
    public GtaViewBase setHasPortraitSupport(boolean value) {
        _hasPortraitSupport = value;
        return this;
    }

    @Override
    public void initViewBuilder(ViewBuilderBase viewBuilderBase) {
        _viewBuilderBase = viewBuilderBase;
    }

    @Override
    public ViewBuilderBase getViewBuilder() {
        return _viewBuilderBase;
    }

    /**
     * Builds with no parent frame.
     */
    protected final void createWidgetViews(Object viewDefinition) {
        createWidgetViews(viewDefinition, null);
    }

    /**
     * Synchronized so two calls on the same view cannot interleave tree building and
     * post-creation.
     */
    protected final synchronized void createWidgetViews(final Object viewDefinition,
            WidgetRect parentFrame) {
        createAndConnectWidgetViews(viewDefinition, parentFrame);
        postCreateAndConnectWidgetViews();
    }

    /**
     * Only a ViewBuilder can build a tree; with any other builder, only tags are connected. Each
     * list widget whose tag has list info is filled from its value provider, so lists show data
     * right after creation.
     */
    protected void createAndConnectWidgetViews(Object viewDefinition, WidgetRect parentFrame) {
        if (_viewBuilderBase instanceof ViewBuilder) {
            ViewBuilder viewBuilder = (ViewBuilder) _viewBuilderBase;
            IViewWidget root = viewBuilder.createView(viewDefinition, this, getState(), this,
                    parentFrame);

            AppContext context = (AppContext) getState().getContext();

            // Setting the root makes hasActiveWidgets true, so later setters start forwarding to
            // the builder.
            _viewBuilderBase.setRoot(root);

            for (IListWidget list : root.findByClass(IListWidget.class)) {
                ViewComponentInfo.ListInfo listInfo = getListInfo(list.getTag());
                if (listInfo != null) {
                    IListViewProvider viewProvider = listInfo.viewProvider;
                    IListValueProvider valueProvider = listInfo.valueProvider;
                    viewBuilder.updateListValues(list.getTag(), valueProvider, this);
                }
            }
        }

        // Runs even without a ViewBuilder, so tag binding still happens.
        connectAllTagsToController();

    }

    /**
     * Lets the builder finish set-up, then runs its in-transition if it has an animator; without
     * one, triggerOnInTransitionComplete is never called from here.
     */
    protected void postCreateAndConnectWidgetViews() {
        if (_viewBuilderBase instanceof ViewBuilder) {
            _viewBuilderBase.onViewCreated();

            // notify the state view once the in-transition has finished
            ITransitionAnimator animator = _viewBuilderBase.getTransitionAnimator();
            if (animator != null) {
                animator.animateIn(new Runnable() {
                    @Override
                    public void run() {
                        // State and state view are read and null-checked when the callback runs,
                        // after the animation, not when it was posted.
                        State state = getState();
                        IStateView stateView = null;
                        if (state != null) {
                            stateView = state.getStateView();
                        }
                        if (stateView != null) {
                            stateView.triggerOnInTransitionComplete();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void preInitView(View parent) {
        super.preInitView(parent);
        // Hands the builder the state's context only when it is an AppContext; otherwise the
        // builder keeps its current context.
        if (_viewBuilderBase != null) {
            State state = getState();
            IMvcContext context = null;
            if (state != null) {
                context = state.getContext();
            }
            if (context instanceof AppContext) {
                AppContext gtaCtx = (AppContext) context;
                _viewBuilderBase.setAppContext(gtaCtx);
            }
        }
    }

    @Override
    protected void postInitView(View parent) {
        super.postInitView(parent);
        // INIT element animations are triggered here and again from postConnectedToLayout.
        triggerInitElementAnimations();
    }

    @Override
    protected void postConnectedToLayout(View layout) {
        super.postConnectedToLayout(layout);
        triggerInitElementAnimations();
    }

    /**
     * Plays each registered element whose trigger type matches and whose tag equals tag; a
     * negative tag matches every element of that type. Views are looked up by tag under the parent
     * and missing ones are skipped. Without a parent or state nothing is scheduled.
     */
    @Override
    public final void triggerElementAnimations(final AnimationTriggerType eventTriggerType,
            final int tag) {

        final View parent = getParent();
        if (parent != null) {
            State state = getState();
            if (state != null) {

                IMvcContext context = state.getContext();

                // Scheduled on the main thread because the views are changed and animated.
                context.getScheduler().runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (AnimationElement element : _animatedElements) {
                            if (element.triggerType == eventTriggerType
                                    && (tag < 0 || tag == element.tag)) {
                                View view = parent.findViewWithTag(element.tag);
                                if (view != null) {
                                    // Example: 200 plus 30 per order step, so an element of order
                                    // 3 starts after 290 ms; each animation then runs 400 ms.
                                    int delay = DURATION + ELEMENT_ANIM_INTERVAL * element.order;
                                    switch (element.type) {
                                        // Each case sets its start values first, so a replay
                                        // always starts from the same point rather than the view's
                                        // current state.
                                        case BOUNCE_SCALE_ZERO_TO_ONE:
                                            view.setScaleX(0);
                                            view.setScaleY(0);
                                            view.animate().scaleX(1).scaleY(1)
                                                    .setInterpolator(new OvershootInterpolator())
                                                    .setStartDelay(delay).setDuration(400).start();
                                            break;
                                        case SCALE_ZERO_TO_ONE:
                                            view.setAlpha(0);
                                            view.setScaleX(0);
                                            view.setScaleY(0);
                                            view.animate().scaleX(1).scaleY(1).alpha(1)
                                                    .setStartDelay(delay).setDuration(400).start();
                                            break;
                                        case SCALE_TWO_TO_ONE:
                                            view.setAlpha(1);
                                            view.setScaleX(2);
                                            view.setScaleY(2);
                                            view.animate().scaleX(1).scaleY(1)
                                                    .setInterpolator(new AccelerateInterpolator())
                                                    .setStartDelay(delay).setDuration(400).start();
                                            break;
                                        case SCALE_TO_TWO_AND_FADE_OUT:
                                            view.setScaleX(1);
                                            view.setScaleY(1);
                                            view.setAlpha(1);
                                            view.animate().scaleX(2).scaleY(2).alpha(0)
                                                    .setInterpolator(new AccelerateInterpolator())
                                                    .setStartDelay(delay).setDuration(400).start();
                                            break;
                                        case FADE_IN:
                                            view.setAlpha(0);
                                            view.animate().alpha(1).setStartDelay(delay)
                                                    .setDuration(400).start();
                                            break;
                                        // Other animation types are ignored.
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    private void triggerInitElementAnimations() {
        // -1 selects every INIT element whatever its tag.
        triggerElementAnimations(AnimationTriggerType.INIT, -1);
    }

    /**
     * Only elements bound to the tag that became visible play.
     */
    private void triggerVisibilityElementAnimations(int tag) {
        triggerElementAnimations(AnimationTriggerType.VISIBLE, tag);
    }

    /**
     * True only while a builder holds a root; after release the root is null and forwarding stops.
     */
    private boolean hasActiveWidgets() {
        return _viewBuilderBase != null && _viewBuilderBase.getRoot() != null;
    }

    @Override
    public void setViewProperty(String name, Object value) {
        if (hasActiveWidgets()) {
            _viewBuilderBase.setViewProperty(name, value);
        }
    }

    @Override
    protected void setViewEnabled(int tag, View view, boolean enabled) {
        super.setViewEnabled(tag, view, enabled);
        if (hasActiveWidgets()) {
            _viewBuilderBase.setEnabled(this, tag, enabled);
        }
    }

    @Override
    protected void setViewVisible(int tag, View view, boolean visible) {
        super.setViewVisible(tag, view, visible);

        // Element animations play only when a view is shown, not when it is hidden.
        if (visible) {
            triggerVisibilityElementAnimations(tag);
        }

        if (hasActiveWidgets()) {
            _viewBuilderBase.setVisible(this, tag, visible);
        }
    }

    @Override
    protected void releaseView() {

        // Elements are cleared on the calling thread, while widget teardown and the base release
        // run later on the main thread.
        if (_animatedElements != null) {
            _animatedElements.clear();
        }

        State state = getState();
        if (state != null) {
            IMvcContext context = state.getContext();

            context.getScheduler().runInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (_viewBuilderBase != null) {
                        IViewWidget root = _viewBuilderBase.getRoot();
                        if (root != null) {
                            // The root is detached before the builder's release hook runs and the
                            // root is cleared.
                            root.setParent(null);
                        }
                        _viewBuilderBase.onReleaseView();
                        _viewBuilderBase.setRoot(null);
                    }
                    // The base release runs inside the task, after widget teardown; with no state,
                    // neither is released.
                    GtaViewBase.super.releaseView();
                }
            });
        }

    }

    @Override
    public void addButton(int tag, String text, String onCommand) {
        // Only delegates to the base.
        super.addButton(tag, text, onCommand);
    }

    @Override
    public void addAnimElement(AnimationElement element) {
        // Null elements are dropped.
        if (element != null) {
            _animatedElements.add(element);
        }
    }

    @Override
    protected void setViewChecked(int tag, View view, boolean value) {
        super.setViewChecked(tag, view, value);
        if (hasActiveWidgets()) {
            _viewBuilderBase.setChecked(this, tag, value);
        }
    }

    @Override
    protected void setViewValue(int tag, View view, int value) {
        super.setViewValue(tag, view, value);
        if (hasActiveWidgets()) {
            _viewBuilderBase.setValue(this, tag, value);
        }
    }

    @Override
    protected void setViewValueRange(int tag, View view, int step, int finalValue, int value) {
        super.setViewValueRange(tag, view, step, finalValue, value);
        if (hasActiveWidgets()) {
            _viewBuilderBase.setValueRange(this, tag, step, finalValue, value);
        }
    }

    @Override
    protected void setViewText(int tag, View view, String text) {
        super.setViewText(tag, view, text);
        if (hasActiveWidgets()) {
            _viewBuilderBase.setText(this, tag, text);
        }
    }

    @Override
    protected void setViewFormattedText(int tag, View view, String text) {
        // The builder may take over formatted text; the base handles it only when the builder
        // returns false or there is no root.
        boolean replace = false;
        if (hasActiveWidgets()) {
            replace = _viewBuilderBase.setFormattedText(this, tag, text);
        }

        if (!replace) {
            super.setViewFormattedText(tag, view, text);
        }

    }

    @Override
    public void start(int tag, Runnable callback) {
        // Builder first; the base starts the tag only when the builder did not.
        boolean res = false;
        if (hasActiveWidgets()) {
            res = _viewBuilderBase.start(tag, callback);
        }
        if (!res) {
            super.start(tag, callback);
        }

    }

    @Override
    public void stop(int tag) {
        super.stop(tag);
        if (hasActiveWidgets()) {
            _viewBuilderBase.stop(tag);
        }
    }

    @Override
    public void connect(IView view, Object widgetView) {
        // Only a ViewBase paired with an Android View is connected: it is activated on that view
        // and its tags are bound. Other pairs are ignored.
        if (view instanceof ViewBase && widgetView instanceof View) {
            ViewBase viewBase = (ViewBase) view;
            viewBase.activate((View) widgetView);
            viewBase.connectAllTagsToController();
        }
    }

    @Override
    public void disconnect(IView view) {
        // A GtaViewBase is detached and loses its builder; any other ViewBase is deactivated.
        if (view instanceof GtaViewBase) {
            GtaViewBase viewBase = (GtaViewBase) view;
            viewBase.setParent(null);
            viewBase.initViewBuilder(null);
        } else if (view instanceof ViewBase) {
            ViewBase viewBase = (ViewBase) view;
            viewBase.deactivate();
        }
    }

    @Override
    public ViewComponentInfo.ListInfo getListInfo(int tag) {
        // List info comes from the view data binding, keyed by tag.
        return getViewDataBinding().getListInfo(tag);
    }

    @Override
    protected void ensureViewItemVisible(int tag, View view, int index) {
        super.ensureViewItemVisible(tag, view, index);

        if (hasActiveWidgets()) {
            _viewBuilderBase.ensureItemVisible(tag, getListInfo(tag), index);
        }

    }

    @Override
    protected void ensureViewItemVisible(final int tag, final View view, final int index,
            IList.Target target) {
        // For a CenteringRecyclerView the scroll is posted, so it runs on the view's UI thread
        // after pending work; a null target scrolls to the head.
        if (view instanceof CenteringRecyclerView) {

            Runnable task;
            switch (target != null ? target : IList.Target.Head) {
                case Center:
                    task = new Runnable() {
                        @Override
                        public void run() {
                            ((CenteringRecyclerView) view).center(index);
                        }
                    };
                    break;
                case Tail:
                    task = new Runnable() {
                        @Override
                        public void run() {
                            ((CenteringRecyclerView) view).tail(index);
                        }
                    };
                    break;
                case Head:
                default:
                    task = new Runnable() {
                        @Override
                        public void run() {
                            ((CenteringRecyclerView) view).head(index);
                        }
                    };
                    break;

            }
            view.post(task);
        }

        // The builder is told as well, with the same target, so widget lists follow.
        if (hasActiveWidgets()) {
            _viewBuilderBase.ensureItemVisible(tag, getListInfo(tag), index, target);
        }

    }

    @Override
    protected int getFirstVisibleViewItem(int tag, View view) {
        int index = -1;
        if (hasActiveWidgets()) {
            index = _viewBuilderBase.getFirstVisibleItem(tag);
        }
        // A negative builder result, or no root, falls back to the base lookup.
        return index >= 0 ? index : super.getFirstVisibleViewItem(tag, view);
    }

    @Override
    public void hideKeyboard() {
        // Uses the parent's window token; nothing happens without a parent or input service.
        View view = getParent();

        InputMethodManager imm = (InputMethodManager) _activityProvider.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    @Override
    public void updateListValues(int tag, IListValueProvider items) {
        super.updateListValues(tag, items);

        if (hasActiveWidgets()) {
            _viewBuilderBase.updateListValues(tag, items, this);
        }

    }

    @Override
    public void updateListValues(int tag, Object[] items) {
        super.updateListValues(tag, items);

        if (hasActiveWidgets()) {
            // After the base update, the builder gets the value provider the base holds for this
            // tag.
            _viewBuilderBase.updateListValues(tag, getListValueProvider(tag), this);
        }
    }

    /**
     * Landscape is always supported and portrait only when _hasPortraitSupport is set; other
     * orientations and a null configuration are not.
     */
    private boolean isCurrentConfigSupported() {
        Activity activity = _activityProvider.getActivity();
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();

        return config != null
                && (config.orientation == Configuration.ORIENTATION_LANDSCAPE || (_hasPortraitSupport
                        && config.orientation == Configuration.ORIENTATION_PORTRAIT));
    }

    @Override
    public final void onGlobalLayout() {
        // only process the layout while the current orientation is supported
        if (isCurrentConfigSupported()) {
            super.onGlobalLayout();
        }
    }

    /**
     * The three form callbacks reach the builder only when it implements IFormCheckListener;
     * otherwise they return false.
     */
    @Override
    public boolean clearFormError(int tag) {
        if (_viewBuilderBase instanceof IFormCheckListener) {
            return ((IFormCheckListener) _viewBuilderBase).clearFormError(tag);
        }
        return false;
    }

    @Override
    public boolean setFormError(int tag, String errorMessage) {
        if (_viewBuilderBase instanceof IFormCheckListener) {
            return ((IFormCheckListener) _viewBuilderBase).setFormError(tag, errorMessage);
        }
        return false;
    }

    @Override
    public boolean onValidForm(boolean allValid) {
        if (_viewBuilderBase instanceof IFormCheckListener) {
            return ((IFormCheckListener) _viewBuilderBase).onValidForm(allValid);
        }
        return false;
    }

}
