package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.DynamicTheme;
import com.ixledor.gta.app.models.AppConfigModel;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Picks the dynamic theme active right now from the remote config and downloads its assets on a
 * background thread before moving on to app news.
 */
public class StartupSequenceStateDownloadThemeAssets extends StartupSequenceState {

	public static final int NEXT_STATE = StartupSequenceStates.FETCH_APP_NEWS;

	/**
	 * Stays empty when no configured theme is active, which downloads the default assets.
	 */
	private String _nextTheme = "";

	private final AppConfigModel _appConfigModel;
	private final AppContext _appContext;

	public StartupSequenceStateDownloadThemeAssets(StartupSequence startupSequence, AppContext appContext)
	{
		super(startupSequence, NEXT_STATE, appContext);
		this._appContext = appContext;
		this._appConfigModel = appContext.getAppConfigModel();
	}

	@Override
	public void onEnter(int prevState, Object data)
	{
		super.onEnter(prevState, data);
		getStartupSequence().updateProgress(getString("loc_configuring_update") + "(6)");
		// Only fulfilment is handled; the sequence advances once the theme download resolves.
		Promise.submitOn(AsyncExecutors.BACKGROUND, getDownloadThemeAssetsTask()).onFulfilled(new Runnable()
		{
			@Override
			public void run()
			{
				callSuccessful();
			}
		}).start();
	}


	private Task getDownloadThemeAssetsTask()
	{
		return new Task()
		{
			@Override
			public void call(Object data)
			{
				ArrayList<DynamicTheme> dynamicThemes = new ArrayList<>();

				//Extract the configured themes to the dynamicThemes array list.
				if(extractDynamicThemes(_appConfigModel.getDynamicThemes(),dynamicThemes))
				{
					//Override the _nextTheme string with the currently active theme if possible.
					for (DynamicTheme dynamicTheme : dynamicThemes)
					{
						GregorianCalendar currentTime = new GregorianCalendar(TimeZone.getDefault());

						// A theme is active from its start time up to and including its end time,
						// since compareTo(...) < 1 means at most 0. The first match in config
						// order wins.
						if (currentTime.compareTo(dynamicTheme.getStartTime()) >= 0 && currentTime.compareTo(dynamicTheme.getEndTime()) < 1)
						{
							_nextTheme = dynamicTheme.getName();
							break;
						}
					}
					Logger.log("dynamic_themes value found: " + _nextTheme);
				}
				else
				{
					Logger.log("Fetched remote config is no valid dynamic_themes value. Fetched '" + _appConfigModel.getDynamicThemes() + "' from '" + _appConfigModel.getDynamicThemes() + "'." );
				}

				//Configuration can switch off the style.
				if(_appContext.getAppConfigModel().getDynamicThemeConfigKey() == null)
				{
					_nextTheme = "";
				}

				//-- Update Assets for specified theme ------------------------------------
				ThemeDownloadHandler themeDownloadHandler = new ThemeDownloadHandler(_appContext, _appConfigModel, _nextTheme);
				themeDownloadHandler.download(new IComponentActionHandler()
				{
					@Override
					public void onActionComplete(int action, Object data)
					{
						resolve(null);
					}

					@Override
					public void onActionAborted(int action, int errorId)
					{
						reject(errorId, null);
					}

					@Override
					public void onActionFailed(int action, int errorId, String errorText)
					{
						reject(errorId, errorText);
					}
				});
			}
		};
	}

	/**
	 * Extracts dynamic themes from a string which is split to startTime, endTime and name.
	 *
	 * @param themeString From the config key in the AppConfig. Structure of dynamic_themes: "startTime,endTime,name"
	 * @return Returns true, if the string is extracted and false else wise.
	 */
	private boolean extractDynamicThemes(String themeString, ArrayList<DynamicTheme> dynamicThemeHelper)
	{
		// Null or empty input returns false and leaves the list empty.
		if (themeString == null || themeString.length() < 1 || dynamicThemeHelper == null)
		{
			return false;
		}

		//Add elements to array list.
		final String[] elements = themeString.split(",");

		//Warn dev if the strings don't form complete themes. (each theme needs startTime, endTime and name)
		if ((elements.length % 3) != 0)
		{
			Logger.log("Firebase/RemoteConfig:dynamic_themes: Wrong number of strings! Check if every theme has startTime, endTime and name!");
			return false;
		}

		//Add every available theme once.
		for (int i = 0; i < elements.length; i = i + 3)
		{
			DynamicTheme dynamicTheme = new DynamicTheme();

			GregorianCalendar startSplitted = new GregorianCalendar();
			// One bad time rejects the whole string; themes added before stay in the list, but the
			// caller ignores it on false.
			if (!extractGregorianCalendar(elements[i], startSplitted))
			{
				return false;
			}
			dynamicTheme.setStartTime(startSplitted);

			GregorianCalendar endSplitted = new GregorianCalendar();
			if (!extractGregorianCalendar(elements[i + 1], endSplitted))
			{
				return false;
			}
			dynamicTheme.setEndTime(endSplitted);

			// The name is taken as split, so spaces after a comma stay part of it.
			dynamicTheme.setName(elements[i + 2]);
			dynamicThemeHelper.add(dynamicTheme);
		}

		return true;
	}

	/**
	 * Extracts a time into the GregorianCalendar instance. If the string is corrupted then false will be returned.
	 *
	 * @param time             String to extract.
	 * @param gregorianCalendar Instance to store extracted data.
	 * @return Data extracted correctly.
	 */
	private boolean extractGregorianCalendar(String time, GregorianCalendar gregorianCalendar)
	{
		if (time == null || time.isEmpty() || gregorianCalendar == null)
		{
			return false;
		}

		// Times must match dd.MM.yyyy HH:mm:ss; on a parse failure the calendar is left unchanged.
		Date parsedTime = DateTimeUtil.parseDateAndTimeWithFormat(time, "dd.MM.yyyy HH:mm:ss");

		if (parsedTime != null)
		{
			gregorianCalendar.setTime(parsedTime);
		}
		else
		{
			Logger.err("Firebase/RemoteConfig:dynamic_themes: Time could not be processed! Use the correct formatting!");
		}

		return parsedTime != null;
	}
}
