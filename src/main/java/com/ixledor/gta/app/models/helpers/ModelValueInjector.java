/*
 * Fills a model from a string dictionary, choosing for each model key the most specific entry that
 * matches the current brand, market and language locale. updateValuesFromDict tries prefixed
 * lookups from most to least specific through findCombinedValue. It converts the first hit to the
 * key's declared type with setValueFromString. All hits are written in one transaction that is
 * committed after the loop.
 */
package com.ixledor.gta.app.models.helpers;

import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.model.Transaction;

import java.util.Hashtable;

public class ModelValueInjector {

    public static void updateValuesFromDict(Model model, String configReferenceCurrentBrand,
                                     String configReferenceCurrentMarket, String configReferenceCurrentLangLocale, Hashtable<String, Object> dict) {
        TypedHashtable dictTyped = new TypedHashtable(dict);
        Transaction t = model.beginTransaction();
        for(String key : model.getKeys()) {
            // 1. check if market and language combined is there
            String value = null;
            // Precedence for key title, market de, brand br and locale en is de_en_title,
            // br_en_title, de_title, br_title, en_title, then title. A missing reference skips the
            // steps that need it.
            if(configReferenceCurrentLangLocale != null && configReferenceCurrentMarket != null) {
                value = findCombinedValue(dictTyped, key, configReferenceCurrentLangLocale, configReferenceCurrentMarket);
            }

            // 2. check if brand and language is there
            if(value == null && configReferenceCurrentLangLocale != null && configReferenceCurrentBrand != null) {
                value = findCombinedValue(dictTyped, key, configReferenceCurrentLangLocale, configReferenceCurrentBrand);
            }

            // 3. check if current market present
            if(value == null && configReferenceCurrentMarket != null) {
                value = findCombinedValue(dictTyped, key, configReferenceCurrentMarket);
            }

            // 4. check if current brand present
            if(value == null && configReferenceCurrentBrand != null) {
                value = findCombinedValue(dictTyped, key, configReferenceCurrentBrand);
            }

            // 5. check if current language present
            if(value == null && configReferenceCurrentLangLocale != null) {
                value = findCombinedValue(dictTyped, key, configReferenceCurrentLangLocale);
            }

            // 6. check if key is in itself
            if(value == null) {
                value = findCombinedValue(dictTyped, key);
            }

            // set if found
            if(value != null) {
                setValueFromString(model, t, key, value);
            }
        }
        // A number that fails to parse throws from setValueFromString before this commit is
        // reached.
        t.commit();
    }

    private static void setValueFromString(Model model, Transaction t, String key, String value) {
        Class type = model.getType(key);
        // Matches String and any supertype such as Object, so those keys take the raw text; types
        // not listed below are skipped without a value being set.
        if(type.isAssignableFrom(String.class)) {
            t.set(key, value);
        } else if(Float.class.equals(type)) {
            t.set(key, Float.valueOf(value));
        } else if(Double.class.equals(type)) {
            t.set(key, Double.valueOf(value));
        } else if(Long.class.equals(type)) {
            t.set(key, Long.valueOf(value));
        } else if(Integer.class.equals(type)) {
            t.set(key, Integer.valueOf(value));
        } else if(Short.class.equals(type)) {
            t.set(key, Short.valueOf(value));
        } else if(Boolean.class.equals(type)) {
            // Boolean.valueOf yields true only for "true" in any case; any other text becomes
            // false.
            t.set(key, Boolean.valueOf(value));
        }
    }

    // Builds the lookup key by prefixing each later part, e.g. "market_lang_key"
    private static String findCombinedValue(TypedHashtable dict, String... keys) {
        String finalKey = "";
        for(String key : keys) {
            // Null parts are skipped, so findCombinedValue(dict, key, null, market) gives
            // market_key.
            if(key != null) {
                if(finalKey.length() > 0) {
                    key = key+"_"+finalKey;
                }
                finalKey = key;
            }
        }
        if(dict != null) {
            return dict.getStringIgnoreCase(finalKey, null);
        }
        return null;
    }
}
