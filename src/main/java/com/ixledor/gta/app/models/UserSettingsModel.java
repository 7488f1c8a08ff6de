/*
 * Stores the user's preferences as boolean flags, each written by its setter in a single-value
 * transaction. Mega big win, music, sound and push time are registered with addPersistent, while
 * the Google consent flag is registered with add and has its own setter and getter.
 */
package com.ixledor.gta.app.models;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

public class UserSettingsModel extends Model {
	public static final String SETTINGS_MEGABIGWIN = "settingsMegaBigWin";
	public static final String SETTINGS_MUSIC = "settingsMusic";
	public static final String SETTINGS_SOUND = "settingsSound";
	public static final String SETTINGS_PUSH_TIME = "settingsPushTime";

	public static final String SETTINGS_GOOGLE_USER_CONSENT_REQUIRED = "settingsGoogleUserConsentRequired";

	public static final String MODEL_KEY = "UserSettingsModel";
	public UserSettingsModel(IoHandler ioHandler) {
		super(MODEL_KEY, ioHandler);
		addPersistent(SETTINGS_MEGABIGWIN, Boolean.class);
		addPersistent(SETTINGS_MUSIC, Boolean.class);
		addPersistent(SETTINGS_SOUND, Boolean.class);
		addPersistent(SETTINGS_PUSH_TIME, Boolean.class);

		//not persisted.
		add(SETTINGS_GOOGLE_USER_CONSENT_REQUIRED, Boolean.class);
	}

	public String getUniqueId() {
		return getUniqueId(null);
	}

	/**
	 * This setter takes a Boolean, unlike the others, so a caller can pass null.
	 */
	public void setSettingsMegaBigWinActive(Boolean isActive) {
		beginTransaction().set(SETTINGS_MEGABIGWIN, isActive).commit();
	}

	public void setMusicActive(boolean isActive) {
		beginTransaction().set(SETTINGS_MUSIC, isActive).commit();
	}

	public void setSoundActive(boolean isActive) {
		beginTransaction().set(SETTINGS_SOUND, isActive).commit();
	}

	public void setGoogleUserConsentRequired(boolean isRequired) {
		beginTransaction().set(SETTINGS_GOOGLE_USER_CONSENT_REQUIRED, isRequired).commit();
	}

	public boolean isSettingsMegaBigWinActive() {
		// An unset value reads as true, so mega big win, music and sound start enabled.
		return get(SETTINGS_MEGABIGWIN, true);
	}

	public boolean isMusicActive() {
		return get(SETTINGS_MUSIC, true);
	}

	public boolean isSoundActive() {
		return get(SETTINGS_SOUND, true);
	}

	/**
	 * Reads false until setGoogleUserConsentRequired stores a value.
	 */
	public boolean isGoogleUserConsentRequiredAtThisLocation() { return get(SETTINGS_GOOGLE_USER_CONSENT_REQUIRED, false); }

}
