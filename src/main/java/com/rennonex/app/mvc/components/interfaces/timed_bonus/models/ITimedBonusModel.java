package com.rennonex.app.mvc.components.interfaces.timed_bonus.models;

/**
 * public interface of a ITimedBonusModel component
 */
public interface ITimedBonusModel
{

	/**
	 * the model key
	 */
	String MODEL_KEY = "TimedBonus";

	/**
	 * end time
	 */
	static final public String END_TIME = "endTime";

	/**
	 * time bonus multiplier
	 */
	static final public String TIME_BONUS_MULTIPLIER = "timeBonusMultiplier";

	/**
	 * time bonus interval
	 */
	static final public String TIME_BONUS_INTERVAL = "timeBonusInterval";

	/**
	 * settings push time
	 */
	static final public String SETTINGS_PUSH_TIME = "settingsPushTime";

	// inner model API ================================================================================================

	/**
	 * returns the unique id
	 */
	String getUniqueId();

	/**
	 * set the TimedBonus status
	 * @param status status
	 */
	void setSettingsPushTimeBonusActive( boolean status );

	/**
	 * returns the TimedBonus status
	 */
	boolean isSettingsPushTimeBonusActive();

	/**
	 * set the TimedBonus end ticks
	 * @param endTicks endTicks
	 */
	void setEndTime( long endTicks );

	/**
	 * returns the time of next timed bonus
	 */
	long getEndTime();

	/**
	 * set the TimedBonus multiplier
	 * @param multiplier multiplier
	 */
	void setTimeBonusMultiplier( double multiplier );

	/**
	 * get the time bonus multiplier
	 */
	double getTimeBonusMultiplier();

	/**
	 * set the TimedBonus interval value
	 * @param interval interval
	 */
	void setTimeBonusInterval( long interval );

	/**
	 * get the TimedBonus interval
	 */
	long getTimeBonusInterval();
}
