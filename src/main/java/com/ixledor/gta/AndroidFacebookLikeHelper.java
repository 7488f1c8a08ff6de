/*
 * Opens a Facebook page, first through the Facebook app and otherwise in a browser, starting the
 * intent from an activity held by a weak reference that setActivity can replace.
 */
package com.ixledor.gta;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;

public class AndroidFacebookLikeHelper implements IFacebookLikeHelper {

    private WeakReference<Activity> _activityWR;

    public AndroidFacebookLikeHelper(Activity activity) {
        _activityWR = new WeakReference<Activity>(activity);
    }

    public void setActivity(Activity activity) {
        _activityWR = new WeakReference<Activity>(activity);
    }

    @Override
    public void openLikePage(String pageName, String pageId) {

        // Tries the Facebook app URI built from pageId first. Only if no activity handles it, the
        // web page built from pageName is opened.
        String url = "fb://page/" + pageId;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If the activity has been collected, nothing starts and no exception is thrown, so
            // the web fallback is not tried either.
            if(_activityWR.get() != null) _activityWR.get().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String webUrl = "http://www.facebook.com/" + pageName;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            if(_activityWR.get() != null) _activityWR.get().startActivity(intent);
        }
    }
}
