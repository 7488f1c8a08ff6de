/*
 * Keeps the translations for the current app language and looks them up by key.
 */
package com.torvanor.iagent.configuration;

import com.torvanor.iagent.iAGENT;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Localization {
    private final Map<String, String> localizationMap = new HashMap<>(0);

    /**
     * A missing key returns the key itself. The text still shows something readable, though
     * untranslated.
     */
    public String getLoclizedString(String key) {
        if (localizationMap.containsKey(key)) {
            return localizationMap.get(key);
        } else {
            // just give back the key as fallback
            return key;
        }
    }

    /**
     * Keeps only the translation whose language equals iAGENT.sharedInstance.lang, ignoring case.
     * A later match for the same key overwrites an earlier one. The map is never cleared, so keys
     * from earlier parses remain. A malformed entry stops only that entry's own loop; the
     * remaining entries are still read.
     */
    void parseLocalization(JSONArray localizationJsonArray) {
        int length = localizationJsonArray.length();
        for (int i=0; i < length; ++i) {
            try {
                String key = localizationJsonArray.getJSONObject(i).getString("key");
                JSONArray translationArray = localizationJsonArray.getJSONObject(i).getJSONArray("translation");
                int numbOfTriesLoadTranslations = translationArray.length();
                for (int j=0; j < numbOfTriesLoadTranslations; ++j) {
                    String language = translationArray.getJSONObject(j).getString("language");
                    String value = translationArray.getJSONObject(j).getString("value");
                    if (language.equalsIgnoreCase(iAGENT.sharedInstance.lang)) {
                        localizationMap.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
