package com.ixledor.gta.app.usecases;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.util.IScheduler;
import com.rennonex.functional.Callback;

public class SchedulerUseCases {
    /**
     * Provides a periodic callback for some value that is interpolated over a specified time.
     * <p>
     * The callback will then be triggered a dedicated number of times.
     *
     * @param startValue     The starting value to begin interpolation.
     * @param endValue       The value to stop the interpolation at.
     * @param durationMillis The duration in milliseconds until the interpolation will hit the last value.
     * @param periodMillis   The period in milliseconds between updates; the duration should be a multiple of it.
     * @param scheduler      The scheduler that will trigger the updates during the predetermined time.
     * @param stepDelegate   The receiver of the updated values.
     * @return An object that can stop the running interpolation, using {@link ICancelable#cancel()}
     */
    public static ICancelable interpolateValue(final float startValue, final float endValue, int durationMillis, int periodMillis, IScheduler scheduler, final Callback<Float> stepDelegate) {
        // Integer division drops the remainder: a duration of 1000 over a period of 300 gives 3
        // steps. A period of 0 throws ArithmeticException.
        final int count = durationMillis / periodMillis;
        return SchedulerHelper.runPeriodicallyFor(count, scheduler, new Runnable() {
            // step starts at 1, so the count-th callback carries startValue + count * stepVal,
            // which is endValue.
            int step = 1;
            final float stepVal = (endValue - startValue) / count;

            @Override
            public void run() {
                final float value = startValue + stepVal * step++;
                stepDelegate.handle(value);
            }
        }, periodMillis);
    }

    /**
     * serverTimestamp is in milliseconds and timerUpdatedAt is in seconds. A non-positive server
     * time or a missing schedule always asks for an update.
     */
    public static boolean shouldScheduleUpdate(long serverTimestamp, Long timerUpdatedAt, boolean sameHourScheduleOnly) {
        if (serverTimestamp <= 0 || timerUpdatedAt == null) {
            // No timestamp or no scheduling set up yet.
            return true;
        }

        // For example, 1,700,000,000,123 ms becomes 1,700,000,000 s before it is compared with the
        // schedule stamp.
        long serverSecondsSinceEpoch = serverTimestamp / 1000;
        long scheduleSecondsSinceEpoch = timerUpdatedAt;

        // Days are whole UTC days of 86,400 seconds since the epoch.
        long serverDays = serverSecondsSinceEpoch / (24 * 60 * 60);
        long scheduleDays = scheduleSecondsSinceEpoch / (24 * 60 * 60);
        if (serverDays != scheduleDays) {
            return true;
        } else if (serverDays > 0) {
            return false;
        }

        long serverHours = serverSecondsSinceEpoch / (60 * 60);
        long scheduleHours = scheduleSecondsSinceEpoch / (60 * 60);
        if (serverHours != scheduleHours) {
            return true;
        }

        long serverMinutes = serverSecondsSinceEpoch / (60);
        long scheduleMinutes = scheduleSecondsSinceEpoch / (60);
        if (serverMinutes != scheduleMinutes) {
            return true;
        }

        // if both are in the one-hour threshold, adapt filtering requirement
        if (sameHourScheduleOnly && serverHours > 0) {
            return false;
        }

        return serverSecondsSinceEpoch != scheduleSecondsSinceEpoch;
    }
}
