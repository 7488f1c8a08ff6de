/*
 * Creates models that all share one DefaultModelIoHandler built from the given Android context,
 * and returns that same handler from getIoHandler.
 */
package com.rennonex.app.mvc.model;

import android.content.Context;

import java.lang.ref.WeakReference;

public class AndroidModelFactory implements IModelFactory {
    private WeakReference<Context> _contextWeakRef;

    public AndroidModelFactory(Context context) {
        _contextWeakRef = new WeakReference<>(context);
        _defaultIoHandler = new DefaultModelIoHandler(context);
    }

    private DefaultModelIoHandler _defaultIoHandler;

    @Override
    public Model createModel(String key) {
        return new Model(key, _defaultIoHandler);
    }


    @Override
    public IoHandler getIoHandler() {
        return _defaultIoHandler;
    }
}
