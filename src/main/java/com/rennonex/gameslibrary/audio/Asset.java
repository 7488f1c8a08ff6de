/*
 * Base for loadable audio assets: it holds the resource manager, a lazy-loading flag and the
 * listeners to notify about loading, while subclasses decide how loading is triggered, checked and
 * undone.
 */
package com.rennonex.gameslibrary.audio;

import java.util.Vector;

public abstract class Asset {

    ResourceManager resourceManager;
    boolean lazyloading;

    /**
     * Created on the first addAssetLoadingListener call, so getAssetLoadingListeners returns null
     * until then; a listener added twice is stored twice.
     */
    Vector loadingListeners;

    void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    void setLazyLoading(boolean lazyLoading) {
        this.lazyloading = lazyLoading;
    }

    public boolean isLazyLoading() {
        return this.lazyloading;
    }

    void addAssetLoadingListener(ResourceManagerListener listener) {
        if (loadingListeners == null) {
            loadingListeners = new Vector();
        }
        loadingListeners.add(listener);
    }

    Vector getAssetLoadingListeners() {
        return loadingListeners;
    }


    /**
     * Passes a null listener to the subclass implementation.
     */
    public void triggerLoading() {
        triggerLoading(null);
    }


    public abstract void triggerLoading(ResourceManagerListener listener);

    public abstract boolean isLoaded();

    public abstract boolean isLoadingTriggered();

    public abstract void unload();
}
