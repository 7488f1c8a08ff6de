/*
 * A base view builder that holds a weak reference to the app context, the root widget, an optional
 * transition animator and a scope of cancelables to clean up. setAppContext must run before the
 * factory, resources or orientation are used. onViewCreated registers the builder for orientation
 * changes, and onReleaseView undoes that registration after cancelling the registered cancelables,
 * then releases the root's widgets. Most view setters and list hooks here do nothing and return
 * defaults, so subclasses override the ones they need. setFormattedText and updateListValues act
 * on the widget found by tag under the root.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.IDeviceOrientationChangedListener;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.list.IList;
import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.app.mvc.list.IListViewProvider;
import com.rennonex.app.mvc.views.ViewComponentInfo;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.scope.AutoCleanupScopeImpl;
import com.rennonex.app.scope.IAutoCleanupScope;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IListWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetHelper;

import java.lang.ref.WeakReference;

public class ViewBuilderBase implements IDeviceOrientationChangedListener, IAutoCleanupScope {
    private final AutoCleanupScopeImpl _autoCleanupScopeImpl = new AutoCleanupScopeImpl();

    /**
     * Because this is a weak reference, the builder does not keep the context alive. Once the
     * context is collected, getAppContext returns null.
     */
    private WeakReference<AppContext> _appContextWeakReference;
    private IViewWidget _rootWidget;
    private ITransitionAnimator _transitionAnimator;

    public void setAppContext(AppContext appContext) {
        this._appContextWeakReference = new WeakReference<>(appContext);
    }

    public IViewWidget getRoot() {
        return _rootWidget;
    }

    public final void setRoot(IViewWidget rootWidget) {
        this._rootWidget = rootWidget;
    }

    /**
     * Requires setAppContext to have been called with a context that is still reachable.
     */
    public void onViewCreated()
    {
        getAppContext().getDeviceOrientationHandler().addListener(this);
    }

    /**
     * Cleanup runs in this order: cancel the registered cancelables, then unregister from
     * orientation changes (skipped if the context is gone), then release the root's widgets.
     */
    public void onReleaseView() {

        //clean up auto cleanup resources
        _autoCleanupScopeImpl.cleanup();

        AppContext appContext = getAppContext();
        if (appContext != null) {
            appContext.getDeviceOrientationHandler().removeListener(this);
        }

        IViewWidget root = getRoot();
        if (root != null)
            root.releaseAllWidgets();
    }

    /**
     * Like getResources, this reads the reference without a null check, so it requires
     * setAppContext to have been called first.
     */
    protected IWidgetFactory getWidgetFactory() {
        return _appContextWeakReference.get().getWidgetFactory();
    }

    protected IResources getResources() {
        return _appContextWeakReference.get().getResources();
    }

    protected String getString(String resourceId) {
        IResources resources = getResources();
        return resources.getString(resourceId);
    }

    protected AppContext getAppContext() {
        return _appContextWeakReference != null ? _appContextWeakReference.get() : null;
    }
    public void setViewProperty(String key, Object object) {

    }

    public boolean setFormattedText(IView view, int tag, String text) {
        // Returns false when no widget has this tag or the widget cannot take formatted text, so
        // callers can fall back to other handling.
        IViewWidget item = WidgetHelper.findByTag(getRoot(), tag);
       if(item instanceof IAdvancedTextViewWidget){
            IAdvancedTextViewWidget advancedTextViewWidget = (IAdvancedTextViewWidget)item;
            advancedTextViewWidget.setFormattedText(text);
            return true;
       }
       return false;
    }

    public void setText(IView view, int tag, String text) {

    }

    public void setVisible(IView view, int tag, boolean visible) {

    }

    public void setEnabled(IView view, int tag, boolean enabled) {

    }

    public void setChecked(IView view, int tag, boolean checked) {

    }

    public void setValue(IView view, int tag, int value) {

    }

    public void setValueRange(IView view, int tag, int min, int max, int step) {

    }

    public void updateListValues(final int tag, final IListValueProvider valueProvider, final IListWidgetConnector connector) {

        final IViewWidget root = getRoot();

        final ViewComponentInfo.ListInfo listInfo = connector.getListInfo(tag);
        final IListViewProvider viewProvider = listInfo != null ? listInfo.viewProvider : null;
        final AppContext appContext = getAppContext();

        // When the root or the context is missing, nothing is scheduled and the update is dropped.
        if (root != null && appContext != null) {

            appContext.getScheduler().runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // The tag is looked up when the task runs on the main thread, not at call
                    // time, so a widget added before then is still found. A missing list info
                    // simply passes a null view provider.
                    IViewWidget widget = root.findByTag(tag);
                    if (widget instanceof IListWidget) {
                        ((IListWidget) widget).updateValues(root, appContext, connector, valueProvider, viewProvider);
                    }
                }
            });

        }
    }
    public boolean start(int layerId, Runnable onComplete) {
        // By default there is no animation: this returns false and never runs onComplete.
        return false;
    }

    public void stop(int layerId) {

    }

    public void ensureItemVisible(int tag, ViewComponentInfo.ListInfo listInfo, int pos){}

    public void ensureItemVisible(int tag, ViewComponentInfo.ListInfo listInfo, int pos, IList.Target target){}

    public int getFirstVisibleItem(int tag) {
        // -1 means no visible-item information. Subclasses with lists override this.
        return -1;
    }

    @Override
    public void onDeviceOrientationChanged(DeviceOrientation deviceOrientation) {
    }

    protected final void setTransitionAnimator(ITransitionAnimator transitionAnimator) {
        this._transitionAnimator = transitionAnimator;
    }

    public final ITransitionAnimator getTransitionAnimator() {
        return _transitionAnimator;
    }

    protected DeviceOrientation getDeviceOrientation() {
        return getAppContext().getDeviceOrientationHandler().getDeviceOrientation();
    }

    @Override
    public void addCancelable(ICancelable cancelable) {
        // Cancelables registered here are cancelled when onReleaseView runs.
        _autoCleanupScopeImpl.addCancelable(cancelable);
    }
}
