package com.rennonex.app.mvc.components.timed_bonus.network;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.components.timed_bonus.models.TimedBonusModel;
import com.rennonex.network.nrgs.calls.TimeBonusCollectResponse;
import com.rennonex.network.nrgs.calls.TimeBonusValuesResponse;

import java.util.Calendar;

/**
 * Static helpers that turn server responses into model values. Neither returns partial results:
 * they either update the model or return false.
 */
public class TimedBonusNetworkModelMapper {

    /**
     * Use the contents of the response to update the models values.
     * @param response The TimeBonus response from the server containing how long until bonus, value of the bonus
     * @param model The model to save the results to.
     * @return true if the model was updated, otherwise false
     */
    public static boolean saveTimedBonus(TimeBonusValuesResponse response, TimedBonusModel model) {
        if (response == null) {
            return false;
        }

        String nextTimedBonusIn = response.nextTimedBonusAvailableIn;
        String timedBonusInterval = response.timedBonusInterval;
        long timedBonusValue = response.timedBonusValue;
        long timedBonusBaseValue = response.timedBonusBaseValue;

        // Without both duration strings the model is left untouched and false is returned.
        if (nextTimedBonusIn == null || timedBonusInterval == null) {
            return false;
        }

        // Interval is kept as a duration, e.g. "01:30:05" gives 5,405,000 ms.
        long interval = getTimeFromStringDate(timedBonusInterval, true);
        // The next bonus time becomes an absolute timestamp: now plus the remaining duration.
        long nextAvailableAt = getTimeFromStringDate(nextTimedBonusIn, false);


        // The server amount and base amount are stored unchanged.
        model.setTimeBonusValues(interval, timedBonusValue, timedBonusBaseValue, nextAvailableAt, response.boosterPercentage);

        Logger.log("[TB] EndTime" + model.getEndTime());
        Logger.log("[TB] Interval" + model.getTimeBonusInterval());
        Logger.log("[TB] Multiplier" + model.getTimeBonusAmount());

        return true;
    }

    /**
     * Adds a duration with format HH:MM:SS to the current time. If the string given is not in that format,
     * nothing is added. Leading zeros are not needed
     * @param dateString Duration string in the format HH:MM:SS.
     * @param returnRelative If true, the duration in milliseconds is returned. Otherwise, the timestamp in milliseconds
     *                       of now plus the duration.
     * @return Amount of time in milliseconds
     */
    private static long getTimeFromStringDate(String dateString, boolean returnRelative) {
        // Any string that does not split into exactly three parts adds nothing. A relative result
        // is then 0 and an absolute result is now.
        String[] split = dateString.split(":");

        Calendar calendar = Calendar.getInstance();

        long nowTime = calendar.getTimeInMillis();

        if (split.length == 3) {
            // might be in the format HH:MM:SS

            int hours = parseComponent(split[0]);
            int minutes = parseComponent(split[1]);
            int seconds = parseComponent(split[2]);

            calendar.add(Calendar.HOUR, hours);
            calendar.add(Calendar.MINUTE, minutes);
            calendar.add(Calendar.SECOND, seconds);
        }

        // Both results use the same nowTime, so the relative value is exactly the added duration.
        if (returnRelative) {
            return calendar.getTimeInMillis() - nowTime;
        }

        return calendar.getTimeInMillis();
    }


    /**
     * Parses a string component with integer value to int. If failed, still attempt to parse the string
     * as a floating point value
     * @param component String value to parse.
     * @return Integral part parsed from the given component.
     */
    private static int parseComponent(final String component) {
        // Falls back to the integer part of a decimal value, e.g. "2.9" gives 2. Text that no
        // parser accepts counts as 0.
        try {
            return Integer.parseInt(component);
        } catch (NumberFormatException e) {
            /* carry on */
        }

        // not an integer component. Might be a double.
        try {
            return (int) Double.parseDouble(component);
        } catch (NumberFormatException e) {
            /* carry on */
        }

        // not an integer nor a double. Might be a float?
        try {
            return (int) Float.parseFloat(component);
        } catch (NumberFormatException e) {
            /* give up */
        }
        return 0;
    }

    /**
     * Checks if the collection was successful. If the bonus amount was not empty, then that means it was awarded.
     * @param collectResponse The server response to check.
     * @return true if the response included an amount of bonus awarded
     */
    public static boolean saveClaimedTimeBonus(TimeBonusCollectResponse collectResponse) {
        if (collectResponse == null) {
            return false;
        }

        // A response counts as a successful collection only when it carries an awarded amount.
        return collectResponse.awardedBonusAmount != null;
    }
}
