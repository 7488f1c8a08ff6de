/*
 * Android information provider that reports Google Play as its store; everything else comes from
 * the Android base class.
 */
package com.ixledor.gta.app.providers;

import android.content.Context;

import com.ixledor.gta.AppContext;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.util.Store;

public class PlayInformationProvider extends AndroidInformationProvider {

    public PlayInformationProvider(IActivityProvider activityProvider, Context context, AppContext appContext) {
        super(activityProvider, context, appContext);
    }

    @Override
    public Store getStore() {
        return Store.googlePlay;
    }
}
