/*
 * Fans one manifest-declared broadcast out to several receiver classes keyed by intent action. The
 * static action-to-class map is filled from this receiver's manifest meta-data by init and at
 * runtime by addBroadcastReceiver. For each registered class, onReceive creates a fresh instance
 * through its no-argument constructor and calls its onReceive. init builds a new map, so call it
 * before any addBroadcastReceiver.
 */
package com.rennonex.app.android.shared;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.rennonex.app.core.debug.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DistributingBroadcastReceiver extends BroadcastReceiver {

    /**
     * Maps an action string to receiver classes in registration order; a class listed twice is
     * instantiated and called twice.
     */
    private static HashMap<String, ArrayList<Class<?>>> sDistributionMap;

    /**
     * Implemented by BroadcastReceiver subclasses that register for the actions they return.
     */
    public static interface IAutoBroadcastDistribution {
        public String[] getRequestedActions();
    }

    public static void init(Context context) {
        try {
            ComponentName cn=new ComponentName(context, DistributingBroadcastReceiver.class);
            ActivityInfo ai=context.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
            // Replaces any existing map, including classes already added through
            // addBroadcastReceiver.
            sDistributionMap = new HashMap<String, ArrayList<Class<?>>>();
            if (ai != null && ai.metaData != null) {
                Set<String> keys = ai.metaData.keySet();
                for (String key : keys) {
                    // Each meta-data key is taken as an action and its value as a fully qualified
                    // class name; a non-string value fails this cast.
                    String classname = (String)ai.metaData.get(key);
                    // register keys
                    if (!sDistributionMap.containsKey(key)) {
                        // The key is registered before the class is resolved, so an unknown class
                        // still leaves an empty list for that action.
                        sDistributionMap.put(key, new ArrayList<Class<?>>());
                    }
                    try {
                        // check metadata for valid class
                        Class c = Class.forName(classname);
                        sDistributionMap.get(key).add(c);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        Logger.log("ERROR> could not find class:"+classname);
                    }
                    Logger.log(key + ":" + classname);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Only the class of action is stored; the passed object itself never receives broadcasts,
     * since a new instance is built for each one.
     */
    public static void addBroadcastReceiver(IAutoBroadcastDistribution action) {
        String[] actionlist = action.getRequestedActions();
        // register keys
        if (actionlist == null) return;
        if (sDistributionMap==null) {
            sDistributionMap = new HashMap<String, ArrayList<Class<?>>>();
        }
        if (!(action instanceof BroadcastReceiver)) {
            throw new IllegalArgumentException("ERROR> addBroadcastReceiver expects a BroadcastReceiver");
        }
        for (String key : actionlist) {
            if (!sDistributionMap.containsKey(key)) {
                sDistributionMap.put(key, new ArrayList<Class<?>>());
            }
            sDistributionMap.get(key).add(action.getClass());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (sDistributionMap==null) {
            return;
        }
        // get the action
        String action = intent.getAction();
        Set<String> keys = sDistributionMap.keySet();
        for (String key : keys) {
            // A null action matches no key, so such intents reach no receiver.
            if (!key.equals(action)) {
                continue;
            }
            ArrayList<Class<?>> list = sDistributionMap.get(key);
            for (Class<?> clazz : list) {
                Logger.log("=> DistributingBroadcastReceiver: Distributing action " + action + " to " + clazz.getName());
                BroadcastReceiver receiver;
                try {
                    receiver = (BroadcastReceiver) clazz.newInstance();
                    receiver.onReceive(context, intent);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    Logger.log("Instantiating class " + clazz.getName() + " failed");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    Logger.log("Instantiating class " + clazz.getName() + " failed (illegal access)");
                }
            }
            // Map keys are unique, so the scan can stop after the first match.
            break;
        }
    }
}
