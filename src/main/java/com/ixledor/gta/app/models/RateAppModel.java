package com.ixledor.gta.app.models;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.model.Transaction;
import com.rennonex.app.util.OS;

import java.util.GregorianCalendar;

/**
 * The rate-the-app popup is due when something triggered it, it has not been seen, any "later"
 * wait has expired, and automatic triggering is ON or no config model is set.
 */
public class RateAppModel extends Model {
	private static final String NUM_COMPLETED_MILESTONES = "num_complete_milestones";
	private static final String LAST_GAME_START_DATE = "last_game_start_date";
	private static final String SCREEN_HAS_BEEN_SEEN = "screen_has_been_seen";
	private static final String GAME_STARTS_NUM_DAYS_IN_A_ROW = "game_starts_num_days_in_a_row";
	private static final String USER_CLICKED_LATER_DATE = "user_clicked_later_date";
	private static final String SCREEN_CAN_BE_TRIGGERED = "screen_can_be_triggered";
	private static final String LAST_RUN_APP_VERSION = "last_run_app_version";
	public static final String MODEL_KEY = "RateAppModel";
	private AppConfigModel _appConfigModel;
	private OS _os;

	public RateAppModel(IoHandler ioHandler) {
		super(RateAppModel.MODEL_KEY, ioHandler);

		addPersistent(LAST_RUN_APP_VERSION, String.class);
		//screen_can_be_triggered is a flag used to indicate, that there is at least one trigger event, that
		//allows the popup to be shown, if it has not already been seen and the "Remind me later" waiting
		//period has expired
		add(SCREEN_CAN_BE_TRIGGERED, Boolean.class);

		//persistent flag to prevent showing the popup again, set through markScreenAsSeen
		addPersistent(SCREEN_HAS_BEEN_SEEN, Boolean.class);

		//how many milestones have been finished - resets with a new screen show cycle
		addPersistent(NUM_COMPLETED_MILESTONES, Integer.class);

		//last game start date
		addPersistent(LAST_GAME_START_DATE, Long.class);

		//how many days in a row the game has been started
		addPersistent(GAME_STARTS_NUM_DAYS_IN_A_ROW, Integer.class);

		//date the user clicked later
		addPersistent(USER_CLICKED_LATER_DATE, Long.class);
	}

	/**
	 * State is reset on a config change, or on iOS when the version without its last segment
	 * differs. For example, "2.5.1" to "2.5.3" keeps state, while "2.6.0" resets it. On iOS a
	 * missing old version always resets. The full version is stored.
	 */
	public void initForAppVersion(String currentAppVersion, OS os, boolean hasConfigJSONChanged) {

		_os = os;
		String currentRelevantVersion = getRelevantVersionInfo(currentAppVersion);

		String oldAppVersion = getRelevantVersionInfo((String) get(LAST_RUN_APP_VERSION, null));

		Transaction transaction = beginTransaction();

		if (hasConfigJSONChanged || (
				(_os == OS.ios && (oldAppVersion == null || !(oldAppVersion.equals(
						currentRelevantVersion))))
		)) {
			//if we are running the first time on an update, reset("screen_has_been_seen", false) and all triggers
			transaction
					.set(SCREEN_HAS_BEEN_SEEN, false)
					.set(USER_CLICKED_LATER_DATE, null);
			resetTriggers(transaction);
		}

		//write the current bundle version to preferences
		transaction.set(LAST_RUN_APP_VERSION, currentAppVersion).commit();
	}

	private Transaction resetTriggers(Transaction transaction) {
		// The streak restarts at 1 and the last start date at 0, so the next game start counts as
		// a new day.
		transaction.set(NUM_COMPLETED_MILESTONES, 0)
				.set(GAME_STARTS_NUM_DAYS_IN_A_ROW, 1)
				.set(LAST_GAME_START_DATE, 0)
				.set(SCREEN_CAN_BE_TRIGGERED, false);
		return transaction;
	}


	public void markScreenAsSeen(){
		beginTransaction().set(SCREEN_HAS_BEEN_SEEN, true).commit();
	}

	public void setLastGameSessionGains(double gainFactor) {
		// setAppConfigModel must have been called before this, since the config model is read
		// without a null check.
		if (gainFactor >= _appConfigModel.getRateTheAppGameSessionWinFactor()) {
			setScreenGetBeTriggered();
		}
	}

	public void setLastGameSessionHadMegaWin() {
		setScreenGetBeTriggered();
	}

	private void setScreenGetBeTriggered() {
		beginTransaction().set(SCREEN_CAN_BE_TRIGGERED, true).commit();
	}

	/**
	 * Counts at most once per calendar day in the default time zone. The next day extends the
	 * streak; a longer gap restarts it at 1.
	 */
	public void setUserHasPlayedAGame(long currentTimeMillis) {
		long lastGameStartDateMillis = get(LAST_GAME_START_DATE, 0L);

		GregorianCalendar lastGameCal = (GregorianCalendar) GregorianCalendar.getInstance();
		lastGameCal.setTimeInMillis(lastGameStartDateMillis);

		GregorianCalendar nowCal = (GregorianCalendar) GregorianCalendar.getInstance();
		nowCal.setTimeInMillis(currentTimeMillis);

		int dayDifference = getDayDiff(lastGameCal, nowCal);

		// A last start date later than now also gives 0 and is ignored.
		if (dayDifference == 0) {
			//does not count as we have already been in the app today
			return;
		}

		Transaction t = beginTransaction();
		t.set(LAST_GAME_START_DATE, currentTimeMillis);

		if (dayDifference == 1) {
			int numStarts = get(GAME_STARTS_NUM_DAYS_IN_A_ROW, 1);
			t.set(GAME_STARTS_NUM_DAYS_IN_A_ROW, numStarts + 1);
		} else {
			t.set(GAME_STARTS_NUM_DAYS_IN_A_ROW, 1);
		}
		t.commit();

		// This is read after the commit, so it sees the updated streak.
		int favoriteGameTime = get(GAME_STARTS_NUM_DAYS_IN_A_ROW, 1);
		if (favoriteGameTime >= _appConfigModel.getRateTheAppGameStartsThreshold()) {
			setScreenGetBeTriggered();
		}
	}

	/**
	 * Counts calendar-day boundaries, not 24-hour spans. Dec 31 23:00 to Jan 1 01:00 of a non-leap
	 * year gives d1 = 365 - 365 = 0 and d2 = 1, so 1 day. An earlier calendar set after the later
	 * one gives 0.
	 */
	static int getDayDiff(GregorianCalendar earlierCal, GregorianCalendar laterCal) {
		if (earlierCal.getTimeInMillis() > laterCal.getTimeInMillis()) {
			return 0;
		}

		int y1 = earlierCal.get(GregorianCalendar.YEAR);
		int y2 = laterCal.get(GregorianCalendar.YEAR);
		int d1 = earlierCal.get(GregorianCalendar.DAY_OF_YEAR);
		int d2 = laterCal.get(GregorianCalendar.DAY_OF_YEAR);

		if (y1 < y2) {
			for (int year = y2 - 1; year >= y1; year--) {
				d1 = d1 - ((earlierCal.isLeapYear(year)) ? 366 : 365);
			}
		}
		return d2 - d1;
	}

	public void setUserHasCompletedAChallengeMilestone() {
		// The count only goes back to 0 through resetTriggers.
		int completedMilestones = get(NUM_COMPLETED_MILESTONES, 0);
		completedMilestones++;
		beginTransaction().set(NUM_COMPLETED_MILESTONES, completedMilestones).commit();

		if (completedMilestones >= _appConfigModel.getRateTheAppMilestoneThreshold()) {
			setScreenGetBeTriggered();
		}
	}

	public boolean shouldShowRateTheAppScreen() {
		boolean canBeTriggered = get(SCREEN_CAN_BE_TRIGGERED, false);
		boolean hasBeenSeen = get(SCREEN_HAS_BEEN_SEEN, false);
		boolean isLaterTimeExpired = isLaterPeriodExpired(System.currentTimeMillis());

		// With no config model the feature check passes, but a pending "later" click still blocks
		// via isLaterPeriodExpired.
		return (_appConfigModel == null ||
				AppConfigModel.FeatureSupport.ON.equals(_appConfigModel.getRateTheAppAutomaticTriggeringSupport())
		) && canBeTriggered
				&& !hasBeenSeen
				&& isLaterTimeExpired;
	}

	boolean isLaterPeriodExpired(long now) {
		Long userLaterDate = (Long) get(USER_CLICKED_LATER_DATE);
		if (userLaterDate == null) {
			// the user has not clicked later, no expiry time to wait for
			return true;
		}

		if (_appConfigModel == null) {
			//the user did click later, but the config model is not initialized yet to check the expiration, assume it
			//has not yet expired
			return false;
		}

		// Minutes to milliseconds, for example 1440 minutes gives 86,400,000 ms.
		long minLongMillisToWait = _appConfigModel.getRateTheAppLaterDurationInMinutes() * 60L * 1000L;
		long diff = now - userLaterDate;

		return (diff >= minLongMillisToWait);
	}

	public void setUserClickedLaterButton(long currentTimeMillis) {
		Transaction t = beginTransaction().set(USER_CLICKED_LATER_DATE, currentTimeMillis);
		//"reset" all trigger state, to limit show frequency to 1x after the remind me later period has expired
		resetTriggers(t);
		t.commit();
	}

	/**
	 * Drops the last dot segment, so "3.2.1" gives "3.2". A version without a dot gives null.
	 */
	String getRelevantVersionInfo(String bundleVersion) {
		if (bundleVersion == null) {
			return null;
		}
		int lastPeriod = bundleVersion.lastIndexOf('.');
		if (lastPeriod >= 0) {
			return bundleVersion.substring(0, lastPeriod);
		}
		return null;
	}

	public void setAppConfigModel(AppConfigModel model) {
		_appConfigModel = model;
	}
}
