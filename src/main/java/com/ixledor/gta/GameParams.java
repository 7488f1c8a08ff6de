/*
 * Holds the string keys for game launch parameters, grouped into HTML5 rendering options,
 * behavioural flags for predefined game types, and app-level parameters.
 */
package com.ixledor.gta;

public class GameParams
{ 
	// html5 related parameters
	public static final String LAYOUT = "layout";
	public static final String SKIN = "skin";
	public static final String LOG_LEVEL = "loglevel";
	public static final String DEBUG = "debug";
	public static final String DEBUG_VISUALS = "debugvisuals";
	
	public static final String HTML5 = "html5";
	public static final String WEBFONTS = "webfonts"; 

	public static final String MOBILE = "mobile";
	public static final String MOBILE_PRODUCT = "mobileproduct";

	public static final String GAME_LAUNCH_DIR = "gamelaunchdir";

	public static final String WEBP = "webp";
	/**
	 * The key string differs from the constant name: it is usingwebaudio.
	 */
	public static final String WEB_AUDIO = "usingwebaudio";
	public static final String REDUCED_GRAPHICS = "reducedgraphics";
	public static final String SMALL_LOGO = "smalllogo";

	/**
	 * These dotted values are each a single key; the dots are part of the string.
	 */
	public static final String MAXBET_PLACEMENT = "button.maxbet.placement";
	public static final String ONEBUTTON_MENU = "onebutton.menu.appearance";
	public static final String UI_NEON_EXTRAPAYTABLEBUTTON = "ui.neon.extrapaytablebutton";

	// behavioral flags for various predefined game types
	public static final String FREESPINS_SHUTDOWNATFINISH = "freespins.shutdownatfinish";
	public static final String BIG_MENU_BUTTON = "bigmenubutton";
	public static final String NO_LOBBY = "nolobby";
	public static final String AUTO_PAY_IN = "autopayin";
	public static final String AUTO_REBUY = "autorebuy";
	public static final String AVOID_PAYIN_FAILED = "avoiddialogonautopayinfailed";
	public static final String FULLSCREEN = "fullscreen";
	public static final String HAS_BIG_WIN_ANIMATION = "hasbigwinanimation";
	/**
	 * Also a dotted key, like the freespins flag above.
	 */
	public static final String SWIPE_SHOW = "swipeupanimation.show";
	public static final String SHOW_ERROR_DIALOG = "showerrordialog";

	// app parameters
	public static final String POST_MESSAGE_TARGET = "postmessagetarget";
	public static final String SPLASH = "splashscreen";
	public static final String IS_MUSIC_ACTIVE = "ismusicactive";
	/**
	 * The only key here whose value mixes upper and lower case; every other value is all
	 * lowercase.
	 */
	public static final String IOS_MESSAGE_HANDLER = "iosMessageHandler";
	public static final String IS_SOUND = "issound";
	public static final String SLOTPARK_AUDIO = "slotparkaudio";
}
