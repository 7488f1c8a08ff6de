/*
 * Reads a JSON configuration, either passed in directly or loaded from a file in the app's assets,
 * and turns it into service URLs, a selected agent, and style and localization data. parse handles
 * the "server", "style" and "localization" sections in that order, and each section is optional.
 * The server section builds up to three https URLs and picks the agent that best matches the
 * device locale. Most results are static fields, so every instance shares them and each later
 * parse overwrites them. The localization section reads iAGENT.sharedInstance.lang, which parse
 * refreshes from the default locale just before that section is read.
 */
package com.torvanor.iagent.configuration;

import android.content.Context;

import com.torvanor.iagent.iAGENT;
import com.torvanor.iagent.util.Logger;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Configuration {
    private static final String iChatDefaultPath = "/chatRest/";
    private static final String iMailPathExtension = "mails";
    private static final String iMailDefaultPath = "/api/";
    private static final String iHelpDefaultPath = "/nmIQ/rest/iq/";
    private static final String defaultPort = "443";

    /**
     * Set from the selected agent. Unlike agentId, it is not reset at the start of parse, so it
     * keeps the value from an earlier parse when no agent matches.
     */
    public static String questionNumber = "";
    public static String iHelpUrl;
    public static String iMailUrl;
    public static String iChatUrl;
    public static String iCHATCategory;
    public static String iCHATChannel = "VIDEO";
    public static Boolean iCHATCobrowse = false;
    public static boolean ignoreSSL;

    /**
     * Per instance, unlike the other agent values. It stays empty when no agent matches the
     * locale.
     */
    public String faqRootContext = "";

    /**
     * Cleared at the start of every parse. While it is empty, getAgentParameter yields no query
     * parameter.
     */
    private static String agentId = "";
    private final Context context;

    /**
     * Kept only for getTestConnectionUrl. It stays null until an "iHELP_configuration" section has
     * been parsed.
     */
    private String iHelpHostname;


    public final Style style = new Style();
    public final Localization localization = new Localization();

    public Configuration(Context context, JSONObject configuration) {
        this.context = context;
        parse(configuration);
    }
    public Configuration(Context context, String fileName) {
        this.context = context;
        parse(loadFile(fileName));
    }

    /**
     * With agentId "A1" this returns "agent=A1". With no agent selected it returns "", so callers
     * can append the result unconditionally.
     */
    public static String getAgentParameter() {
        if (agentId.isEmpty()) {
            return "";
        }
        return "agent=" + agentId;
    }

    /**
     * If the asset cannot be opened, the error is logged and an empty string is handed to
     * Response.parse. parse then logs and returns early if that yields null.
     */
    private JSONObject loadFile(String fileName) {
        String content = "";
        try {
            content = ConnectionManager.inputstreamToString(context.getAssets().open(fileName));
        } catch (IOException e) {
            Logger.log("Configuration file '" + fileName + "' not found");
        }
        return Response.parse(content);
    }

    private void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            Logger.log("Cannot parse json configuraion file");
            return;
        }

        // reset old values
        agentId = "";

        // The server section is parsed first. It sets agentId, questionNumber and faqRootContext
        // through parseAgent.
        JSONObject serverJsonObject = Response.getPropertyObject("server", jsonObject);
        if (serverJsonObject != null) {
            parseServerConfig(serverJsonObject);
        }

        JSONObject styleJsonObject = Response.getPropertyObject("style", jsonObject);
        if (styleJsonObject != null) {
            style.parseStyle(styleJsonObject);
        }

        JSONArray localizationJsonObject = Response.getPropertyArray("localization", jsonObject);
        if (localizationJsonObject != null) {
            // The language is taken from the default locale only when none is set yet, or after
            // LocaleChangeReceiver flagged a change. Otherwise a language set earlier is kept. The
            // flag is not cleared here.
            if (iAGENT.sharedInstance.lang.isEmpty() || iAGENT.sharedInstance.localeChanged)
                iAGENT.sharedInstance.lang = Locale.getDefault().getLanguage();
            localization.parseLocalization(localizationJsonObject);
        }
    }

    /**
     * Indexes the list by "country-language" keys built from each item. When two items share a
     * key, the later one replaces the earlier. getString throws when an item has no "agentId", and
     * the catch then abandons the whole selection.
     */
    private void parseAgent(JSONArray jsonArray) {
        try {
            Map<String, JSONObject> agentCollection = new HashMap<>(0);
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                JSONObject listItem = jsonArray.getJSONObject(i);
                if (listItem.getString("agentId") != null) {
                    agentCollection.put((Response.getPropertyString("country", listItem)) + "-" + (Response.getPropertyString("language", listItem)), listItem);
                }
            }
            // For a device locale de_DE, the lookups are "DE-de", then "DE-", then "-de". So an
            // item with an empty language matches by country alone, and one with an empty country
            // matches by language alone.
            String AgentSearchStringWithCountryLanguage = context.getResources().getConfiguration().locale.getCountry() + "-" + context.getResources().getConfiguration().locale.getLanguage();
            String AgentSearchStringWithCountry = context.getResources().getConfiguration().locale.getCountry() + "-";
            String AgentSearchStringWithCountryLanguage2 = "-" + context.getResources().getConfiguration().locale.getLanguage();
            JSONObject foundObject = null;
            if (agentCollection.get(AgentSearchStringWithCountryLanguage) != null)
            {
                foundObject = agentCollection.get(AgentSearchStringWithCountryLanguage);
            }
            else if (agentCollection.get(AgentSearchStringWithCountry) != null)
            {
                foundObject = agentCollection.get(AgentSearchStringWithCountry);
            }
            else if (agentCollection.get(AgentSearchStringWithCountryLanguage2) != null)
            {
                foundObject = agentCollection.get(AgentSearchStringWithCountryLanguage2);
            }
            // When nothing matches, the fields keep their previous values. The log then shows the
            // empty agentId left by parse.
            if (foundObject != null) {
                questionNumber = Response.getPropertyString("questionNumber", foundObject);
                agentId = Response.getPropertyString("agentId", foundObject);
                faqRootContext = Response.getPropertyString("faqRootContextId", foundObject);
            }
            Logger.log("Agent '" + agentId + "' selected");
        } catch (JSONException e) {
            Logger.error("Agent Array parsing error");
        }
    }

    private void parseServerConfig(JSONObject serverConfigJsonObject) {
        // iHelp
        JSONObject iHelpConfigJsonObject = Response.getPropertyObject("iHELP_configuration", serverConfigJsonObject);
        if (iHelpConfigJsonObject != null) {
            JSONArray agentList = Response.getPropertyArray("configuration", iHelpConfigJsonObject);
            if (agentList != null) {
                parseAgent(agentList);
            }
            String port = Response.getPropertyString("port", iHelpConfigJsonObject);
            if (port.isEmpty()) {
                port =  defaultPort;
            }
            iHelpHostname = Response.getPropertyString("hostname", iHelpConfigJsonObject);
            String path = Response.getPropertyString("path", iHelpConfigJsonObject);
            if (path.isEmpty()) {
                path = iHelpDefaultPath;
            }
            iHelpUrl = "https://" + iHelpHostname + ":" + port + path;
        }
        // iMail
        JSONObject iMailConfigJsonObject = Response.getPropertyObject("iMAIL_configuration", serverConfigJsonObject);
        if (iMailConfigJsonObject != null) {
            String port = Response.getPropertyString("port", iMailConfigJsonObject);
            if (port.isEmpty()) {
                port =  defaultPort;
            }
            String path = Response.getPropertyString("path", iMailConfigJsonObject);
            if (path.isEmpty()) {
                path = iMailDefaultPath;
            }
            iMailUrl = "https://" + Response.getPropertyString("hostname", iMailConfigJsonObject) + ":" + port + path + iMailPathExtension + "?apiKey=" + Response.getPropertyString("apiKey", iMailConfigJsonObject);
        }
        // iChat
        JSONObject iChatConfigJsonObject = Response.getPropertyObject("iCHAT_configuration", serverConfigJsonObject);
        if (iChatConfigJsonObject != null) {
            String port = Response.getPropertyString("port", iChatConfigJsonObject);
            if (port.isEmpty()) {
                port =  defaultPort;
            }
            String path = Response.getPropertyString("path", iChatConfigJsonObject);
            if (path.isEmpty()) {
                path = iChatDefaultPath;
            }
            iChatUrl = "https://" + Response.getPropertyString("hostname", iChatConfigJsonObject) + ":" + port + path;
        }
    }

    /**
     * Uses the stored hostname but always port 443 and a fixed path, ignoring the configured port
     * and path.
     */
    public String getTestConnectionUrl(){
        return "https://" + iHelpHostname + ":443/nmIQ/api/doc/api.raml";
    }
}
