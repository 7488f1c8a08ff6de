/*
 * Sends analytics events to Firebase Analytics. updateUserProperties and updateDeviceProperties
 * push key-value pairs to Firebase as user properties and also keep them in maps. logEvent then
 * copies the universal analytics id and both maps into every event bundle, followed by the event's
 * own parameters, and for purchase events adds a numeric value and a currency taken from the Price
 * and CurrencyCode parameters.
 */
package com.ixledor.gta;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AndroidFirebaseAnalytics extends FirebaseAnalyticsTracker {

    private final FirebaseAnalytics _fireBase;

    public AndroidFirebaseAnalytics(Context context, String universalAnalyticsId) {
        _fireBase = FirebaseAnalytics.getInstance(context);
        _universalAnalyticsID = universalAnalyticsId;
        // User properties use a concurrent map, while device properties use a plain HashMap;
        // entries are only added or overwritten, never removed.
        _userProperties = new ConcurrentHashMap<String, String>();
        _deviceProperties = new HashMap<String, String>();
    }

    /**
     * Pausing and resuming have no effect on this tracker.
     */
    @Override
    public void pauseTracker() {

    }

    @Override
    public void resumeTracker() {

    }

    @Override
    protected void logEvent(String action, HashMap<String, Object> params) {
        // Spaces become underscores before the name is matched or sent, so "Purchase Successful"
        // is logged as, and matched against, "Purchase_Successful".
        action = action.replaceAll(" ", "_");
        Bundle bundle = new Bundle();
        if(_universalAnalyticsID != null) {
            bundle.putString("universal_analytics_id", _universalAnalyticsID);
        }
        // Keys are written in the order id, user properties, device properties, event parameters,
        // so a later source with the same key overwrites an earlier one in the bundle.
        for(String key: _userProperties.keySet()) {
            bundle.putString(key, _userProperties.get(key));
        }
        for(String key: _deviceProperties.keySet()) {
            bundle.putString(key, _deviceProperties.get(key));
        }
        if(params != null) {
            for (String key : params.keySet()) {
                addProperty(bundle, key, params.get(key));
            }

            // Purchase handling runs only when params is non-null; value and currency are put
            // after the parameters, so they replace any parameter stored under those Firebase
            // keys.
            if (action.equals("purchase") //Google analytics event name
                    || action.equals("Purchase_Successful")
                    || action.equals("Purchase_Successful_14days")
                    || action.equals("Purchase_FirstPurchase")
                    || action.equals("Purchase_SecondPurchase")
                    || action.equals("Purchase_ThirdPurchase")
                    ) {
                Object price = params.get("Price");
                double priceDouble = 0;
                if (price != null) {
                    try {
                        // Parsed from the value's string form: "4.99" gives 4.99, while a missing
                        // or unparsable price such as "abc" leaves 0.
                        priceDouble = Double.valueOf(price.toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                bundle.putDouble(FirebaseAnalytics.Param.VALUE, priceDouble);

                Object currency = params.get("CurrencyCode");
                // A missing currency code is sent as an empty string.
                String currencyString = currency != null ? currency.toString() : "";
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyString);
            }

        }
        _fireBase.logEvent(action, bundle);
    }

    /**
     * Maps String, Integer, Long and Double values to the matching Bundle type, and an ArrayList
     * to a list of Bundles with one per element. A HashMap element has its String-keyed entries
     * converted recursively, and any other element becomes an empty Bundle. Values of other types,
     * such as Boolean or null, are not added.
     */
    private void addProperty(Bundle bundle, String key, Object param) {
        if(param instanceof String) {
            bundle.putString(key, String.valueOf(param));
        } else if(param instanceof Integer) {
            bundle.putInt(key, (int) param);
        } else if (param instanceof Long) {
            bundle.putLong(key, (long) param);
        } else if (param instanceof Double) {
            bundle.putDouble(key, (double) param);
        } else if(param instanceof ArrayList) {
            ArrayList items = new ArrayList();
            for(Object obj: (ArrayList) param) {
                Bundle itemBundle = new Bundle();
                if(obj instanceof HashMap) {
                    HashMap currentHashMap = (HashMap) obj;
                    for(Object currentKey: currentHashMap.keySet()) {
                        if(currentKey instanceof String) {
                            addProperty(itemBundle, currentKey.toString(), currentHashMap.get(currentKey));
                        }
                    }
                }
                items.add(itemBundle);
            }
            bundle.putParcelableArrayList(key, items);
        }

    }

    @Override
    public void updateUserProperties(HashMap<String, String> userProperties) {
        if(userProperties != null) {
            if(!userProperties.isEmpty()) {
                for(Map.Entry<String, String> entries: userProperties.entrySet()) {
                    String key = entries.getKey();
                    String value = entries.getValue();
                    if(key == null || key.isEmpty()) {
                        continue;
                    }
                    // Null or empty values are skipped, so this method cannot clear an existing
                    // property.
                    if(value == null || value.isEmpty()) {
                        continue;
                    }
                    // A UserID key in any letter case also becomes Firebase's user id, and it is
                    // still stored as an ordinary property.
                    if(key.equalsIgnoreCase("UserID")) {
                        _fireBase.setUserId(value);
                    }
                    _fireBase.setUserProperty(key, value);
                    _userProperties.put(key, value);
                }
            }
        }
    }

    @Override
    public void updateDeviceProperties(HashMap<String, String> deviceProperties) {
        if(deviceProperties != null) {
            if (!deviceProperties.isEmpty()) {
                for (Map.Entry<String, String> entries : deviceProperties.entrySet()) {
                    String key = entries.getKey();
                    String value = entries.getValue();
                    if (key == null || key.isEmpty()) {
                        continue;
                    }
                    if (value == null || value.isEmpty()) {
                        continue;
                    }
                    // Device properties are reported to Firebase as user properties too, but never
                    // set the user id.
                    _fireBase.setUserProperty(key, value);
                    _deviceProperties.put(key, value);
                }
            }
        }
    }
}
