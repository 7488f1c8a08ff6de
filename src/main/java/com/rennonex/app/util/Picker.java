package com.rennonex.app.util;

import com.rennonex.async.Promise;

import java.util.Date;

/**
 * Static facade. Every instance forwards to the one IPicker set through setPickerInstance.
 */
public class Picker implements IPicker {

    private static IPicker sPickerInstance;

    /**
     * This method initializes the Picker instance that is used to show pickers
     * and provide their results. The instance needs to be initialized before
     * any picker is requested.
     *
     * @param instance the Picker instance
     */
    public static void setPickerInstance(IPicker instance) {
        sPickerInstance = instance;
    }

    @Override
    public Promise<Date> pickDate(String title, String date) {
        // Read once into a local, so a reset between the null check and the call cannot slip
        // through.
        IPicker picker = sPickerInstance;
        if (picker == null) {
            throw new NullPointerException(
                    "No Picker instance. You must initialize the"
                            + " instance using Picker.setPickerInstance(instance);");
        }
        return picker.pickDate(title, date);
    }
}
