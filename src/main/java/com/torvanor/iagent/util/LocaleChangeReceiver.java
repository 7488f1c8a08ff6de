/*
 * When the broadcast arrives, it flags a locale change and reruns initConfiguration, so the
 * language is re-read from the default locale.
 */
package com.torvanor.iagent.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvanor.iagent.iAGENT;

public class LocaleChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        iAGENT.sharedInstance.localeChanged = true;

        iAGENT.sharedInstance.context = null;
        // A held JSON configuration takes precedence over the file name. With neither, nothing is
        // reloaded, but the flag stays set and the context stays cleared.
        if (iAGENT.sharedInstance.configurationJson == null) {
            if(iAGENT.sharedInstance.configurationFileName != null){
                iAGENT.sharedInstance.initConfiguration(context, iAGENT.sharedInstance.configurationFileName, iAGENT.sharedInstance.customiAGENTConfiguration);
            }

        }
        else{
            iAGENT.sharedInstance.initConfiguration(context, iAGENT.sharedInstance.configurationJson, iAGENT.sharedInstance.customiAGENTConfiguration);
        }
    }
}
