/*
 * Adds the Android default link handler to the web content provider. Web links open in an external
 * activity. Mailto links become a send intent carrying the address, body, subject and optional cc
 * taken from the link.
 */
package com.ixledor.gta.app.providers;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;

import com.ixledor.gta.app.models.AppConfigModel;
import com.rennonex.app.mvc.document.IUrlHandler;
import com.rennonex.app.resources.IResources;

public class WebContentInformationProvider extends WebContentInformationProviderBase {

    private final IUrlHandler _defaultUrlHandler;

    public WebContentInformationProvider(AppConfigModel appConfigModel, InformationProvider informationProvider, IResources resources, final Context context) {
        super(appConfigModel, informationProvider, resources);

        // The handler claims http, https and mailto URLs by returning true; a null URL or any
        // other scheme returns false.
        _defaultUrlHandler = new IUrlHandler() {
            @Override
            public boolean handleClick(int button, String url) {
                if (url != null) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The supplied context need not be an Activity, and FLAG_ACTIVITY_NEW_TASK
                        // is required to start an activity from a non-Activity context.
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(browserIntent);
                        return true;
                    } else if (url.startsWith("mailto:")) {
                        MailTo mt = MailTo.parse(url);
                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                        i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                        i.putExtra(android.content.Intent.EXTRA_TEXT, mt.getBody());
                        i.putExtra(android.content.Intent.EXTRA_SUBJECT, mt.getSubject());
                        // Cc is wrapped in an array only when the link has one; otherwise the
                        // extra is set to null.
                        i.putExtra(android.content.Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]{mt.getCc()});
                        // The message/rfc822 type limits the choice of receiving apps to ones that
                        // handle email.
                        i.setType("message/rfc822");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    @Override
    public IUrlHandler getDefaultUrlHandler() {
        return _defaultUrlHandler;
    }
}
