/*
 * Holds the library's shared state in one eagerly created instance: the parsed Configuration, the
 * search CONTEXT, custom settings and a locale flag. Hosts call initConfiguration first; the
 * static present methods then start the screens with FLAG_ACTIVITY_NEW_TASK, so any Context, not
 * only an Activity, can launch them, and pass their input through intent extras or static
 * Configuration fields. Activities read texts and styles back from sharedInstance.configuration.
 */
package com.torvanor.iagent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.torvanor.iagent.activities.ChatActivity;
import com.torvanor.iagent.activities.ContactActivity;
import com.torvanor.iagent.activities.SearchActivity;
import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.configuration.CustomiAGENTConfiguration;
import com.torvanor.iagent.webservice.iHelp.model.CONTEXT;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Hauptklasse der Bibliothek
 * Hält zentrale Daten Konfiguration, CONTEXT
 */
public final class iAGENT {
    public static iAGENT sharedInstance = new iAGENT(); //singleton
    /**
     * Checked by AnswersActivity.onResume, which closes itself when it is true.
     */
    public boolean localeChanged = false;
    public Configuration configuration; // Konfiguration des Projektes
    public CONTEXT context; // Daten der übergebenen Suchergebnisse
    public CustomiAGENTConfiguration customiAGENTConfiguration = new CustomiAGENTConfiguration();
    public String lang = "";
    public String configurationFileName;
    public JSONObject configurationJson;

    private iAGENT() {
        // The constructor runs once when the class initializes; it installs a process-wide default
        // CookieManager so HTTP connections made through java.net share cookies.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        CookieManager cookieManager =
                new CookieManager();
        CookieHandler.setDefault(
                cookieManager);
    }

    public void initConfiguration(final Context context, final String fileName,
                                  final CustomiAGENTConfiguration config) {
        // Reads the ignoreSSL resource into the static flag before building the Configuration from
        // the named file; the JSON overload below does the same from an object.
        this.customiAGENTConfiguration = config;
        this.configurationFileName = fileName;
        Configuration.ignoreSSL = context.getResources().getBoolean(R.bool.ignoreSSL);
        this.configuration = new Configuration(context, fileName);
    }

    public void initConfiguration(final Context context, final JSONObject jsonObject,
                                  final CustomiAGENTConfiguration config) {
        this.customiAGENTConfiguration = config;
        this.configurationJson = jsonObject;
        Configuration.ignoreSSL = context.getResources().getBoolean(R.bool.ignoreSSL);
        this.configuration = new Configuration(context, jsonObject);
    }

    //presents search list view
    public static void presentSearch(final Context context) {
        final Intent intent = new Intent(context, SearchActivity.class);
        // Hands the current search CONTEXT to the search screen under "context".
        intent.putExtra("context", sharedInstance.context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void presentChat(final Context context) {
        final Intent intent = new Intent(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ichat", false);
        context.startActivity(intent);

    }

    public static void presentIchat(final Context context, String nickname, String ichatCategory) {
        // Stores the category statically, where ChatActivity.startChat reads it when it opens the
        // session.
        com.torvanor.iagent.configuration.Configuration.iCHATCategory = ichatCategory;
        final Intent intent = new Intent(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("nickname", nickname);
        intent.putExtra("ichat", true);
        context.startActivity(intent);
    }

    public static void presentContact(final Context context,
                                      ArrayList<Pair<String, String>> customParameters) {
        ArrayList<String> pairs = new ArrayList<String>();
        // Flattens the pairs into alternating key and value, e.g. (a,1),(b,2) becomes [a,1,b,2].
        for (Pair<String, String> p : customParameters) {
            pairs.add(p.first);
            pairs.add(p.second);
        }
        final Intent intent = new Intent(context, ContactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("customParameters", pairs);
        context.startActivity(intent);
    }

    public static void showError(int code, Context context) {
        // The code argument does not change the text; every error shows the localized ERROR.API
        // message as a long toast.
        Toast toast = Toast.makeText(context, iAGENT.sharedInstance.configuration.localization.getLoclizedString("ERROR.API"), Toast.LENGTH_LONG);
        toast.show();
    }

    public void presentSearchPopover(Activity activity) {
    }
}
