/*
 * Passes a URL the app is about to open to the Adjust SDK.
 */
package com.ixledor.gta;

import android.content.Context;
import android.net.Uri;

import com.adjust.sdk.Adjust;

public class AdjustHelper {

    public static void willOpenUrl(Uri url, Context ctx) {
        Adjust.appWillOpenUrl(url, ctx);
    }
}
