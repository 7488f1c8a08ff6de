/*
 * Moves a number linearly from startValue to endValue in a fixed count of steps spread over a
 * total duration. Each value goes to updateHandler, and onCompleteHandler runs after the last
 * step; the returned ICancelable stops the schedule.
 */
package com.ixledor.gta.app.usecases;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.util.IScheduler;
import com.rennonex.functional.Callback;

import java.util.concurrent.TimeUnit;

public class ValueInterpolatorUseCases {
	static public ICancelable interpolateValue(
			IScheduler scheduler, 
			final double startValue, 
			final double endValue, 
			final int steps, 
			long timeIntervall, 
			TimeUnit interval, 
			final Callback<Double> updateHandler, 
			final Runnable onCompleteHandler
		){
		// Example: 0 to 10 in 4 steps gives 2.5 per tick, so the values are 2.5, 5, 7.5 and 10.
		final double stepVal = (endValue-startValue)/steps;
		Runnable   r = new Runnable() {
			int count = 1;
			@Override
			public void run() {
				final double value = (count*stepVal) + startValue;
				updateHandler.handle(value);
				
				if(count++ == steps){
					if(onCompleteHandler != null)
						onCompleteHandler.run();
				}
			}
		};
		// The start value is reported at once, which is why the ticks count from 1.
		updateHandler.handle(startValue);
		return SchedulerHelper.runPeriodicallyFor(steps, scheduler, r,
				(int) (interval.toMillis(timeIntervall) / steps));
	}
}
