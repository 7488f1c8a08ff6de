/*
 * Opens URLs in an external app and opens the store page, using a context held by a weak
 * reference, so a collected context silently drops the request.
 */
package com.ixledor.gta;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rennonex.app.android.info.Market;
import com.rennonex.app.mvc.webbrowser.IBrowserLauncher;

import java.lang.ref.WeakReference;

public class AndroidBrowserLauncher implements IBrowserLauncher {
    /**
     * Weak, so that holding this launcher does not keep the context alive.
     */
    private WeakReference<Context> _contextWR;

    public AndroidBrowserLauncher(Context context) {
        this._contextWR = new WeakReference<Context>(context);
    }

    @Override
    public void launch(String url) {
        // If no installed app can handle the URL, the ActivityNotFoundException is swallowed and
        // nothing opens.
        try {
            Intent openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            openBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // this allows us to start the activity from this context
            Context context = _contextWR.get();
            if (context == null) {
                return;
            }
            context.startActivity(openBrowser);
        } catch (ActivityNotFoundException ignore) {
        }
    }

    @Override
    public void launchAppPage() {
        // The context may already be collected; then the request is dropped.
        Context context = _contextWR.get();
        if (context == null) {
            return;
        }
        Market.openMarket(context, false);
    }
}
