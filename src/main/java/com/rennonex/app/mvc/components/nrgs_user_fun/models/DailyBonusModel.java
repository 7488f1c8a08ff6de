/*
 * Holds the daily bonus offer sent by the server, with its possible values, the picked index, the
 * streak day, the per-day amounts and the winning value, plus the last fetch time and response
 * code, and runs the collect request. setValues and clearValues write the offer and reset the
 * in-memory collected flag. isDailyBonusAvailable and getPickedValue treat the offer as present
 * only when the picked index falls inside the values array. isItTimeToFetch and
 * wasDailyBonusValuesSuccessful use the stored timestamp and code to decide whether to ask again.
 * collectBonusAndRetryOnError submits the component's collect task, reports a claim to the
 * trackers, and shows an error box on failure, offering a retry for one code.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.models;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.states.StateDailyBonus;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DailyBonusModel extends Model
{
	public final static String MODEL_KEY = "DailyBonus";
	
	// Daily Bonus Model Fields:
	private final static String POSSIBLE_VALUES = "possible_values";
	private final static String PICKED_VALUE_INDEX = "picked_value_index";
	private final static String STREAK_DAY = "streak_day";
	private final static String STREAK_DAY_VALUES = "streak_day_values";
	private final static String WINNING_VALUE = "winning_value";
	private final static String LAST_VALUES_RESPONSE_CODE = "lastValuesResponseCode";
	private final static String TIMESTAMP = "dailyTimestamp";

	/**
	 * Kept only in memory, not as a model field. setValues and clearValues clear it, and it is set
	 * true when the collect task resolves.
	 */
	private boolean _isDailyBonusCollected;
	
	/**
	 * Each field is declared with its type before any get or set. STREAK_DAY_VALUES is read in the
	 * collect callback with the streak day as a String key.
	 */
	public DailyBonusModel(IoHandler ioHandler) { 
		super(MODEL_KEY, ioHandler);
		this.add(POSSIBLE_VALUES, int[].class);
		this.add(PICKED_VALUE_INDEX, Integer.class);
		this.add(STREAK_DAY, Integer.class);
		this.add(STREAK_DAY_VALUES, Hashtable.class);
		this.add(WINNING_VALUE, Long.class);
		this.add(LAST_VALUES_RESPONSE_CODE, Integer.class);
		this.add(TIMESTAMP, Long.class);
	}
	
	/**
	 * Replacing the offer also marks it as not collected. All five fields are set in one
	 * transaction and committed together.
	 */
	public void setValues(int[] possibleValues, int pickedValueIndex, int streakDay, Hashtable streakDayValues, long winningValue) {
		_isDailyBonusCollected = false;
		beginTransaction()
			.set(POSSIBLE_VALUES, possibleValues)
			.set(PICKED_VALUE_INDEX, pickedValueIndex)
			.set(STREAK_DAY, streakDay)
			.set(STREAK_DAY_VALUES, streakDayValues)
			.set(WINNING_VALUE, winningValue)
			.commit();			
	}
	
	public int[] getPossibleValues()
	{
		return get(POSSIBLE_VALUES);
	}
	
	public int getPickedValueIndex()
	{
		// Returns -1 when no index is stored, which the range checks elsewhere treat as no pick.
		return get(PICKED_VALUE_INDEX, -1);
	}
	
	public int getPickedValue()
	{
		// Falls back to 0 when the values are missing or the index is out of range. For example,
		// values {10,20,50} with index 1 give 20, and with index 3 give 0.
		int result = 0;
		int pickedIndex = getPickedValueIndex();
		int[] possibleValues = getPossibleValues();
		if (possibleValues != null && pickedIndex >= 0 && pickedIndex < possibleValues.length)
		{
			result = possibleValues[pickedIndex];
		}
		
		return result;
	}
	
	public int getStreakDay()
	{
		return get(STREAK_DAY, 0);
	}
	
	public Hashtable getStreakDayValues()
	{
		return get(STREAK_DAY_VALUES);
	}
	
	public long getWinningValue()
	{
		return get(WINNING_VALUE, 0L);
	}

	/**
	 * Resets to an empty offer. The empty array and index -1 make isDailyBonusAvailable false, and
	 * code 0 makes wasDailyBonusValuesSuccessful false until a new code is stored.
	 */
	public void clearValues()
	{
		_isDailyBonusCollected = false;
		setDailyBonusValuesResponseCode(0);
		setValues(new int[]{}, -1, 0, null, 0);
	}
	
	/**
	 * Uses the same bounds test as getPickedValue, so true means getPickedValue returns a real
	 * entry of the array.
	 */
	public boolean isDailyBonusAvailable()
	{
		int[] possibleValues = getPossibleValues();
		int pickedIndex = getPickedValueIndex();
		return possibleValues != null && pickedIndex >= 0 && pickedIndex < possibleValues.length;
	}

	public void setTimestampOfLastFetch(Long time)
	{
		beginTransaction().set(TIMESTAMP, time).commit();
	}
	
	/**
	 * Checks if the last known fetch is 1 day ahead of today;
	 * i.e. if the daily bonus is available again for collection.
	 * 
	 * Today's and Last known fetch dates are first cleared of the time part; 
	 * this leaves us with the date part; hour minute seconds and milliseconds are set to zero
	 * Then, the difference between the cleared dates in hours is calculated 
	 * If the difference is >= 23 hours you can fetch again.
	 */
	public boolean isItTimeToFetch()
	{
		boolean canFetch = true;
		
		// With no stored timestamp, the method returns true.
		Long lastFetchTime = get(TIMESTAMP, null);

		if (lastFetchTime != null)
		{
			Date lastFetchDate = new Date(lastFetchTime);
			// Both calendars use the same fixed zone, so both midnights fall on the same day
			// boundaries whatever the device zone is.
			TimeZone timeZone = TimeZone.getTimeZone("Europe/Vienna");
			Calendar lastFetchCal = Calendar.getInstance(timeZone);
			lastFetchCal.setTime(lastFetchDate);
			Date currentDate = new Date();
			Calendar currentCal = Calendar.getInstance(timeZone);
			currentCal.setTime(currentDate);
			lastFetchCal.set(Calendar.HOUR_OF_DAY, 0);
			lastFetchCal.set(Calendar.MINUTE, 0);
			lastFetchCal.set(Calendar.SECOND, 0);
			lastFetchCal.set(Calendar.MILLISECOND, 0);
			
			currentCal.set(Calendar.HOUR_OF_DAY, 0);
			currentCal.set(Calendar.MINUTE, 0);
			currentCal.set(Calendar.SECOND, 0);
			currentCal.set(Calendar.MILLISECOND, 0);
			
			// Both times are cut to midnight, so the gap is whole days. A last fetch at 22:00
			// yesterday with now at 01:00 gives 24 hours, so fetching is allowed; the same day
			// gives 0. The 23-hour bound still counts a 23-hour daylight-saving day. Math.abs
			// means a stored time a day or more ahead also allows fetching.
			long diff = TimeUnit.MILLISECONDS.toHours(Math.abs(currentCal.getTimeInMillis() - lastFetchCal.getTimeInMillis()));
			
			if (diff < 23) {
				canFetch = false;
			}
		}
		
		return canFetch;
		
	}

	public void setDailyBonusValuesResponseCode(int code)
	{
		beginTransaction().set(LAST_VALUES_RESPONSE_CODE, code).commit();
	}
	
	public boolean wasDailyBonusValuesSuccessful()
	{
		// A missing code defaults to 200, so a model that never stored a code counts as
		// successful. 403 is accepted alongside 200.
		Integer code = get(LAST_VALUES_RESPONSE_CODE, 200);
		return (code == 200 || code == 403);
	}

	public boolean isDailyBonusCollected()
	{
		return _isDailyBonusCollected;
	}

	public void collectBonusAndRetryOnError(final ComponentApp componentApp,
			final ComponentNrgsUserFun component,
			final AppContext app,
			final Runnable resolveCallback, final Runnable rejectCallback)
	{
		// Both handlers run on the UI executor, and nothing is submitted until start() at the end
		// of the chain.
		Promise.submit(component.getDailyBonusCollectTask()).onResolvedOn(AsyncExecutors.UI, new Callback<Object>()
		{
			@Override
			public void handle(Object result)
			{					
				// Set before tracking and resolveCallback, so they already see the bonus as
				// collected.
				_isDailyBonusCollected = true;

				DailyBonusModel dailyBonusModel = componentApp.getDailyBonusModel();
				double streakAmount = 0.0;

				String currentStreak = String.valueOf(dailyBonusModel.getStreakDay());
				Object valueE = null;
				// The amount is looked up with the streak day as a String key and used only if it
				// is a Double. Otherwise 0.0 is tracked.
				if (dailyBonusModel.getStreakDayValues() != null) valueE = dailyBonusModel.getStreakDayValues().get(currentStreak);
				if (valueE instanceof Double) streakAmount = (Double)valueE;
								
				componentApp.getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getDailyBonusClaimed(dailyBonusModel.getPickedValue(), dailyBonusModel.getStreakDay(), streakAmount));
				
				if (resolveCallback != null) resolveCallback.run();
			}
		}).onRejectedOn(AsyncExecutors.UI, new AsyncRejectedHandler()
		{
			@Override
			public void rejected(Object value, String errorMessage)
			{
				String title = null;
				String message = errorMessage;

				int code = 0; 
				// Title and handler text exist only for an IResponse rejection. Otherwise title
				// stays null and code stays 0, which leads to the OK box.
				if (value instanceof IResponse)
				{
					IResponseResultHandler nrgsResultHandler = componentApp.getNrgsResponseResultHandler();

					IResponse response = (IResponse)value;
					code = response.getResponseCode();

					title = nrgsResultHandler.getTitle(code);
					// A non-null errorMessage from the rejection takes priority over the handler's
					// text for the code.
					message = errorMessage != null ? errorMessage : nrgsResultHandler.getMessage(code, StateDailyBonus.class);  
				}

				// Response code 10 allows the user to retry collecting
				if (code == 10)
				{										
					MessageBoxHelper.showErrorWithRetry(title, message, app.getResources(), new Runnable()
					{
						@Override
						public void run()
						{
							// Each retry calls this method again with the same arguments, so it
							// submits a fresh collect task and can lead to further retry boxes.
							collectBonusAndRetryOnError(componentApp, component, app, resolveCallback, rejectCallback);							
						}
					});
				} 
				else
				{
					// rejectCallback is handed to the OK box rather than run here.
					MessageBoxHelper.showErrorWithOk(title, message, app.getResources(), rejectCallback);
				}
			}
		}).start();
	}
}
