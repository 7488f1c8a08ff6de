/*
 * Identifiers of the startup sequence states, each taken from Tag.getNext() during static
 * initialisation in declaration order. Code must compare against these constants rather than
 * numbers, since the values are not literals. The order here does not chain the states: each state
 * passes its own successor as NEXT_STATE, so resume purchase leads to FETCH_TIMED_BONUS and
 * waiting for the device alias leads to FETCH_GEO_IP.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.rennonex.app.mvc.Tag;

public class StartupSequenceStates {

	public static final int CONFIGURE_UPDATE = Tag.getNext();
	public static final int WAIT_FOR_DEVICE_ALIAS = Tag.getNext();
	public static final int FETCH_GEO_IP = Tag.getNext();
	public static final int FETCH_SETTINGS = Tag.getNext();
	public static final int CHECK_MAINTENANCE = Tag.getNext();
	public static final int DOWNLOAD_THEME_ASSETS = Tag.getNext();
	public static final int FETCH_APP_NEWS = Tag.getNext();
    public static final int INIT_DOWNLOADER = Tag.getNext();
    
    public static final int FETCH_GAME_LIST = Tag.getNext();
    public static final int LOGIN = Tag.getNext();
    public static final int FETCH_LAST_PLAYED_GAMES = Tag.getNext();
	public static final int FETCH_PROMOTIONS = Tag.getNext();
	public static final int ASK_FOR_USER_CONSENT = Tag.getNext();
    public static final int FETCH_DAILYBONUS = Tag.getNext();
    public static final int RESUME_PURCHASE = Tag.getNext();
	public static final int FETCH_TIMED_BONUS = Tag.getNext();
	public static final int FETCH_JACKPOTSLOTS = Tag.getNext();
    
	public static final int FETCH_GAME_ICON_DOWNLOAD_SIZE = Tag.getNext();
    public static final int DOWNLOAD_GAME_ICONS = Tag.getNext();
    public static final int UNFINISHED_SESSION = Tag.getNext();
}
