package com.rennonex.app.mvc.components.timed_bonus.models;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

import java.util.Locale;

/**
 * Model holding timed bonus information.
 */
public class TimedBonusModel extends Model {

    /**
     * Value: Time in milliseconds between two timed-bonuses.<br>
     * Type: Long
     */
    public static final String TIME_BONUS_INTERVAL = "timeBonusInterval";

    /**
     * Value: Bonus that will be awarded in a timed-bonus, if the bonus is not boosted.<br>
     * Type: Long
     */
    public static final String TIME_BONUS_BASE_AMOUNT = "timeBonusBaseAmount";

    /**
     * Value: Bonus that will be awarded in a timed-bonus.<br>
     * Type: Long
     */
    public static final String TIME_BONUS_AMOUNT = "timeBonusAmount";

    /**
     * Value: true, if the player can collect a timeBonus in this moment.<br>
     * Type: Boolean
     */
    public static final String AVAILABLE = "timeBonusAvailable";

    /**
     * Time of when the next time bonus is available.
     * Type: Long (UTC Timestamp)
     */
    public static final String END_TIME = "endTime";

    /**
     * Kept private, so callers only reach it through setTimeBonusValuesResponseCode and
     * wasTimeBonusValuesSuccessful.
     */
    private static final String LAST_VALUES_RESPONSE_CODE = "lastValuesResponseCode";

    /**
     * Percentage of current bonus-boosters.
     * Type: Integer
     */
    public static final String BOOSTER_PERCENTAGE = "boosterPercentage";

    /**
     * Key model.
     */
    public static final String MODEL_KEY = "TimedBonus";

    /**
     * Create
     * @param ioHandler I/O handler.
     */
    public TimedBonusModel(IoHandler ioHandler) {
        super(MODEL_KEY, ioHandler);

        // Each key is registered with the type its values must have. A key that is not added here
        // cannot be used in the setters below.
        add(AVAILABLE,              Boolean.class);
        add(END_TIME,               Long.class);
        add(TIME_BONUS_INTERVAL,    Long.class);
        add(TIME_BONUS_AMOUNT,      Long.class);
        add(TIME_BONUS_BASE_AMOUNT, Long.class);
        add(BOOSTER_PERCENTAGE,     Integer.class);
        add(LAST_VALUES_RESPONSE_CODE, Integer.class);
    }

    /**
     * Get the current endTime
     * @return The end time, or 0 if it is not set.
     */
    public long getEndTime() {
        Long endTime = get(END_TIME);
        return endTime != null ? endTime : 0;
    }

    public long getTimeBonusInterval() {
        // Returns 0 while the interval has not been received or after clearModel. Callers cannot
        // tell that apart from a real zero.
        return get(TIME_BONUS_INTERVAL, 0L);
    }

    public long getTimeBonusAmount() {
        return get(TIME_BONUS_AMOUNT, 0L);
    }

    public long getTimeBonusBaseAmount() {
        return get(TIME_BONUS_BASE_AMOUNT, 0L);
    }

    public int getBoosterPercentage() {
        return get(BOOSTER_PERCENTAGE, 0);
    }

    public boolean isBonusAvailable() {
        // Only checks that amount, interval and end time are present. The AVAILABLE flag is not
        // read here.
        return get(TIME_BONUS_AMOUNT) != null && get(TIME_BONUS_INTERVAL) != null && get(END_TIME) != null;
    }

    /**
     * Resets the timed bonus values to unset. The last response code is left as it is, so
     * wasTimeBonusValuesSuccessful still reports the previous call.
     */
    public void clearModel() {
        beginTransaction()
            .set(AVAILABLE,              null)
            .set(TIME_BONUS_AMOUNT,      null)
            .set(TIME_BONUS_BASE_AMOUNT, null)
            .set(TIME_BONUS_INTERVAL,    null)
            .set(END_TIME,               null)
            .set(BOOSTER_PERCENTAGE,     null)
            .commit();
    }

    /**
     * Saves the time values into the model. NOTE: The timeBonusAvailable value is only set to true if it was previously not set.
     * @param timeBonusInterval How long each time bonus should be before the next one can be collected.
     * @param timeBonusAmount The amount of the time bonus
     * @param timeBonusBaseAmount The amount of the bonus when not boosted
     * @param nextAvailableAt Time in milliseconds, when the next TimedBonus will be available.
     * @param boosterPercentage Percentage of current bonus-boosters.
     */
    public void setTimeBonusValues(long timeBonusInterval, long timeBonusAmount, long timeBonusBaseAmount, long nextAvailableAt, int boosterPercentage) {
        // All five values go into one transaction, so they are committed together rather than one
        // by one.
        beginTransaction()
            .set(TIME_BONUS_INTERVAL,    timeBonusInterval)
            .set(TIME_BONUS_AMOUNT,      timeBonusAmount)
            .set(TIME_BONUS_BASE_AMOUNT, timeBonusBaseAmount)
            .set(END_TIME,               nextAvailableAt)
            .set(BOOSTER_PERCENTAGE,     boosterPercentage)
            .commit();

        Logger.log("[--------------------------------------------------]");
        Logger.log("[----------- Saved Model saveTimedBonus -----------]");

        // A negative seconds value means the next bonus time is already in the past.
        Logger.log(String.format(Locale.getDefault(), "NEXT_AVAILABLE_MILLIS: %d ( %d seconds‚ from now)",
                nextAvailableAt,
                (nextAvailableAt - System.currentTimeMillis()) / 1000));

        Logger.log("[--------------------------------------------------]");

        // AVAILABLE is only switched to true while it is still unset, so a false stored earlier is
        // not overwritten by a refresh. After clearModel it is unset again.
        if (isBonusAvailable() && get(AVAILABLE) == null) {
            beginTransaction().
                    set(AVAILABLE, true).
                    commit();
        }
    }

    public void setTimeBonusValuesResponseCode(int responseCode) {
        beginTransaction().
            set(LAST_VALUES_RESPONSE_CODE, responseCode).
            commit();
    }

    /**
     * Defaults to 200, so this reports success until some response code has been stored.
     */
    public boolean wasTimeBonusValuesSuccessful() {
        return get(LAST_VALUES_RESPONSE_CODE, 200) == 200;
    }
}
