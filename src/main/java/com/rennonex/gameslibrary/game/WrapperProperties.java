/*
 * Holds string constants for the wrapper protocol: camelCase names for entries inside config,
 * state, event, error and action objects, PascalCase state names, and upper-case property keys and
 * values. WrapperProtocolTransmitterBase sends several KEY_ constants through setProperty, such as
 * KEY_BET, KEY_SPIN, KEY_COLLECT, KEY_SOUND and KEY_MUSIC. Several constants share a value, so
 * comparing received text against one of them also matches the others.
 */
package com.rennonex.gameslibrary.game;

public class WrapperProperties {
	/**
	 * EVENT_ENTRY_VALUE and EVENT_ENTRY_LINES have the same text as ACTION_ENTRY_VALUE and
	 * CONFIG_ENTRY_LINES, so the object an entry sits in, not the string, tells them apart.
	 */
	public static final String EVENT_ENTRY_HIDDEN                  = "hidden";
	public static final String EVENT_ENTRY_SHOWN                   = "shown";
	public static final String EVENT_ENTRY_VALUE                    = "value"; 
	public static final String EVENT_ENTRY_LINES                    = "lines"; 
	public static final String EVENT_ENTRY_MOVEOUT                 = "moveout";
	public static final String EVENT_ENTRY_MOVEIN                  = "movein";
	
	/**
	 * Event names in camelCase like the entries; EVENT_PAYTABLE has the same text as
	 * ACTION_NAME_PAYTABLE.
	 */
	public static final String EVENT_LINECHANGE                     = "linesChange";
	public static final String EVENT_BETCHANGE                      = "betChange";
	public static final String EVENT_PAYTABLE                       = "paytable";
	public static final String EVENT_DISCONNECT                     = "disconnect";
	public static final String EVENT_KICKEDBYSERVER                 = "kickedByServer";
	/**
	 * These entry names are camelCase, while the matching upper-case KEY_KICK_REASON holds
	 * KICK_REASON, so the two spellings never compare equal.
	 */
	public static final String EVENT_ENTRY_KICKREASON               = "kickReason";
	public static final String EVENT_ENTRY_BASEBET                  = "baseBet";
	public static final String EVENT_ENTRY_BETMULTIPLIER            = "betMultiplier";
	public static final String EVENT_ENTRY_WASMINBETREQUESTED       = "wasMinBetRequested";
	public static final String EVENT_ENTRY_WASMAXBETREQUESTED       = "wasMaxBetRequested";
	
	//event/error
	public static final String EVENT_ENTRY_DESCRIPTION      = "description"; 
	
	//entries in data objects
	public static final String CONFIG_ENTRY_HASJACKPOT      = "hasJackpot";
	/**
	 * CONFIG_ENTRY_TOTALBET and CONFIG_ENTRY_BALANCE equal STATE_ENTRY_TOTALBET and
	 * STATE_ENTRY_BALANCE, and CONFIG_ENTRY_MAXBET differs from KEY_MAXBET only in case;
	 * String.equals is case-sensitive, so matching must use the right spelling.
	 */
	public static final String CONFIG_ENTRY_CURRENCYFACTOR  = "currencyFactor";
	public static final String CONFIG_ENTRY_MAXLINES        = "maxLines";
	public static final String CONFIG_ENTRY_MAXBET          = "maxBet";
	public static final String CONFIG_ENTRY_LINES           = "lines";
	public static final String CONFIG_ENTRY_MINBET          = "minBet";
	public static final String CONFIG_ENTRY_BALANCE         = "balance";
	public static final String CONFIG_ENTRY_TOTALBET        = "totalBet";
	public static final String CONFIG_ENTRY_CURRENCY        = "currency";

	/**
	 * STATE_ENTRY_TOOLITTLEMONEYTOPLAY has different text from KEY_TOOLITTLEMONEY, so the two are
	 * not interchangeable.
	 */
	public static final String STATE_ENTRY_TOTALBET                 =  "totalBet";
	public static final String STATE_ENTRY_BALANCE                  =  "balance";
	public static final String STATE_ENTRY_WIN                      =  "win";
	public static final String STATE_ENTRY_FREESPINSPLAYED          =  "freespinsPlayed";
	public static final String STATE_ENTRY_FREESPINSWON             =  "freespinsWon";
	public static final String STATE_ENTRY_ISREPLAY                 =  "isReplay";
	public static final String STATE_ENTRY_AUTOPLAY                 =  "autoplay";
	public static final String STATE_ENTRY_ISSPECTATOR              =  "isSpecator";
	public static final String STATE_ENTRY_HASSPECIALWINVIS         =  "hasSpecialWinVisualization";
	public static final String STATE_ENTRY_TOOLITTLEMONEYTOPLAY     = "hasTooLittleMoneyToPlay";

	/**
	 * ACTION_ENTRY_VALUE equals EVENT_ENTRY_VALUE, and the text of ACTION_ENTRY_BETMODE is mode,
	 * not betMode.
	 */
	public static final String ACTION_ENTRY_VALUE                   = "value";
    public static final String ACTION_ENTRY_BETMODE                 = "mode";

	//top level objects
	public static final String IDENTIFIER_CONFIG                    = "config";
	/**
	 * IDENTIFIER_EVENT and VALUE_EVENT are both event, so either constant matches the same string.
	 */
	public static final String IDENTIFIER_ERROR                     = "error";
	public static final String IDENTIFIER_EVENT                     = "event";
	public static final String IDENTIFIER_STATE                     = "state";
	public static final String IDENTIFIER_ACTION                    = "action";
	

	/**
	 * PascalCase state names, distinct from the upper-case VALUE_GAME_MODE_ values; STATE_SPINNING
	 * is Spinning while VALUE_GAME_MODE_SPINNING is SPINNING.
	 */
	public static final String STATE_INIT                           = "Init";
	public static final String STATE_LOBBY                          = "Lobby"; 
	public static final String STATE_LOADING                        = "Loading"; 
	public static final String STATE_BEFORESPIN                     = "BeforeSpin"; 
	public static final String STATE_BEFOREGAMBLE                   = "BeforeGamble";
	public static final String STATE_SPINNING                       = "Spinning";
	public static final String STATE_FREEGAMESBEFORESPIN            = "FreeGamesBeforeSpin";
	public static final String STATE_FREEGAMESSPINNING              = "FreeGamesSpinning";
	public static final String STATE_GAMBLE                         = "Gamble";
	public static final String STATE_FREEGAMESEND                   = "FreeGamesEnd";
    public static final String STATE_FREEGAMESMORE                  = "FreeGamesMore";
	public static final String STATE_FREEGAMESSTART                 = "FreeGamesStart";
	public static final String STATE_WINANIMATIONS                  = "WinAnimations";
	public static final String STATE_COLLECTVISUALIZATION           = "CollectVisualization";
	public static final String STATE_COLLECTWIN                     = "CollectWin";
	public static final String STATE_SUPERGAMES                     = "SuperGames";
	public static final String STATE_SPECIALWINVISUALIZATION        = "SpecialWinVisualization";
	public static final String STATE_UNDEFINED                      = "Undefined";

	
	//ACTIONS
	public static final String ACTION_NAME_PAYTABLE                 = "paytable";
	/**
	 * Action names in camelCase; ACTION_NAME_OVERRIDEMAXBET is overrideMaxbet with a lower-case b,
	 * so it does not equal a case-folded KEY_OVERRIDE_MAXBET either.
	 */
	public static final String ACTION_NAME_PAYTABLENEXT             = "paytableNext";
	public static final String ACTION_NAME_BET                      = "bet";
	public static final String ACTION_NAME_AUTOPLAYON               = "autoplayOn";
	public static final String ACTION_NAME_AUTOPLAYOFF              = "autoplayOff";
	public static final String ACTION_NAME_RECONNECT                = "reconnect";
	public static final String ACTION_NAME_OVERRIDEMAXBET           = "overrideMaxbet";

	
	
	//ERRORS / EVENT ERROR DESCRIPTION ENTRIES
	public static final String ERROR_ENTRY_DESCRIPTION              = "description";
	/**
	 * ERROR_ENTRY_DESCRIPTION and EVENT_ENTRY_DESCRIPTION are both description.
	 */
	public static final String ERROR_RESOURCELOADINGFAILED          = "resourceLoadingFailed";
	/**
	 * Ends with a colon, so appended text follows it directly, e.g. appending x gives RESOURCE:x.
	 */
	public static final String VALUEPREFIX_ERROR_DESCRIPTION_RESOURCE = "RESOURCE:";

	/**
	 * camelCase event names; KEY_LOADING_PROGRESS and KEY_WAITINGFORSERVER hold different
	 * upper-case text.
	 */
	public static final String EVENT_LOADINGPROGRESS                = "loadingProgress";
	public static final String EVENT_WAITINGFORSERVER               = "waitingForServer";
	
	/**
	 * Event values for layout switching and the rotate button, camelCase like the other event
	 * names.
	 */
	public static final String VALUE_EVENT_LAYOUT_SWITCH_STARTED = "layoutSwitchStarted";
    public static final String VALUE_EVENT_LAYOUT_SWITCH_FINISHED = "layoutSwitchFinished";
    public static final String VALUE_EVENT_ROTATE_BUTTON_PRESSED = "rotateButtonPressed";

    /**
     * VALUE_TRUE and VALUE_FALSE are upper-case; enableSound and enableMusic send them, and
     * Boolean.parseBoolean reads them case-insensitively, while equals against "true" fails.
     */
    public static final String VALUE_EVENT                          = "event";
    public static final String VALUE_EVENT_NAME  = "name";
    public static final String VALUE_TRUE                           = "TRUE";
    public static final String VALUE_FALSE                          = "FALSE";
    /**
     * setBet appends this to the number, so 50 becomes 50,SILENT; the leading comma separates it
     * from the bet.
     */
    public static final String VALUE_SILENT_SUFFIX                  = ",SILENT";

    /**
     * Upper-case keys for setProperty; the transmitter sends some of them with an empty value,
     * e.g. KEY_COLLECT, KEY_SPIN and KEY_MAXBET.
     */
    public static final String KEY_BALANCE                          = "BALANCE";
    public static final String KEY_PAID                             = "PAID";
    public static final String KEY_STATE                            = "STATE";
    public static final String KEY_AUTOPLAY                         = "AUTOPLAY";
    /**
     * stopAutoplay sends KEY_AUTOPLAY_OFF and startAutoplay sends KEY_AUTOPLAY_TOGGLE, both with
     * an empty value; KEY_AUTOPLAY_VALUE_START and KEY_AUTOPLAY_VALUE_STOP equal VALUE_TRUE and
     * VALUE_FALSE.
     */
    public static final String KEY_AUTOPLAY_OFF                     = "AUTOPLAYOFF";
    public static final String KEY_AUTOPLAY_TOGGLE                  = "AUTOPLAYTOGGLE";
    public static final String KEY_AUTOPLAY_VALUE_START             = "TRUE";
    public static final String KEY_AUTOPLAY_VALUE_STOP              = "FALSE";
    /**
     * setBetToMaxBet sends KEY_MAXBET with an empty value, while KEY_BET carries the bet with the
     * silent suffix.
     */
    public static final String KEY_MAXBET                           = "MAXBET";
    public static final String KEY_BET                              = "BET";
    public static final String KEY_CLOSE                            = "CLOSE";
    public static final String KEY_INCREASEWIN                      = "INCREASEWIN";
    public static final String KEY_COLLECT                          = "COLLECT";
    public static final String KEY_CURRENCY                         = "CURRENCY";
    public static final String KEY_CURRENCYFACTOR                   = "CURRENCYFACTOR";
    public static final String KEY_FREEBETS                         = "FREE_BETS";
    public static final String KEY_GAME_ID                          = "GAME_ID";
    public static final String KEY_LINES                            = "LINES";
    public static final String KEY_MAXLINES                         = "MAXLINES";
    public static final String KEY_MINBET                           = "MINBET";
    public static final String KEY_UNCOLLECTEDWIN                   = "UNCOLLECTED_WIN";
    public static final String KEY_MAXIMUMROUNDWIN                  = "MAXIMUMROUNDWIN";
    public static final String KEY_OPENHELP                         = "OPENHELP";   
    
    /**
     * KEY_OPENSHOP and KEY_OPEN_SHOP hold the same text, so either name produces and matches the
     * same key.
     */
    public static final String KEY_OPENSHOP                         = "OPENSHOP";
    public static final String KEY_OPEN_SHOP                        = "OPENSHOP";
    public static final String KEY_OPEN_STARVEGAS_AGB               = "OPEN_STARVEGAS_MENU_AGB";
    public static final String KEY_OPEN_STARVEGAS_RESPONSIBLEGAMING = "OPEN_STARVEGAS_MENU_RESPONSIBLEGAMING";
    public static final String KEY_OPEN_STARVEGAS_AAMS              = "OPEN_STARVEGAS_AAMS";
    public static final String KEY_OPEN_STARVEGAS_AAMSTWO           = "OPEN_STARVEGAS_AAMS2";
    public static final String KEY_OPEN_STARVEGAS_EIGHTEENPLUS      = "OPEN_STARVEGAS_EIGHTEENPLUS";
    public static final String KEY_MUSIC                            = "MUSIC";
    public static final String KEY_INCREASESTAKE                    = "INCREASESTAKE";
    /**
     * overrideMaxBet sends this key with the plain number; the variants below that start with !
     * differ from the plain keys only by that leading character and are separate strings.
     */
    public static final String KEY_OVERRIDE_MAXBET                  = "OVERRIDE_MAXBET";
    public static final String KEY_MAXBET_ON_MAXLINES               = "MAXBET_ON_MAXLINES";
    public static final String KEY_I_OVERRIDE_MINBET                = "!OVERRIDE_MINBET";
    public static final String KEY_I_OVERRIDE_MAXBET                = "!OVERRIDE_MAXBET";
    public static final String KEY_OVERRIDE_MINBET                  = "OVERRIDE_MINBET";
    
    public static final String KEY_GAME_MODE = "GAME_MODE";
    
    /**
     * The only lower-case key in this group, so equals against upper-case input does not match it.
     */
    public static final String KEY_REFRESH                          = "refresh";
    /**
     * enableSound sends KEY_SOUND with TRUE or FALSE; spin sends KEY_SPIN, whose text is
     * START_SPIN rather than SPIN.
     */
    public static final String KEY_SOUND                            = "SOUND";
    public static final String KEY_SPIN                             = "START_SPIN";
    public static final String KEY_TOOLITTLEMONEY                   = "TOOLITTLEMONEY";
    /**
     * Upper-case keys, distinct from the lowercase description entry used inside error objects.
     */
    public static final String KEY_ERROR_CODE                       = "ERROR_CODE";
    public static final String KEY_ERROR_DESCRIPTION                = "ERROR_DESCRIPTION";
    public static final String KEY_RECOVERABLE_ERROR_MESSAGE        = "RECOVERABLE_ERROR_MESSAGE";
    public static final String KEY_FREE_SPINS_FINISHED              = "FREE_SPINS_FINISHED";
    public static final String KEY_LOADING_PROGRESS                 = "LOADING_PROGRESS";
    public static final String KEY_KICK_REASON                      = "KICK_REASON";

    /**
     * Held as the string 1, so compare it with equals against received text rather than as a
     * number.
     */
    public static final String VALUE_KICK_REASON_INACTIVITY         = "1";
    public static final String KEY_ENTITYSESSIONID                  = "ENTITYSESSIONID";
    public static final String KEY_ENTITYPARTICIPATIONID            = "ENTITYPARTICIPATIONID";
    
    public static final String KEY_GAMEGUICREATED                   = "GAMEGUICREATED";
    
    public static final String KEY_EXTERNALLOGGING                  = "EXTERNALLOGGING";
    public static final String KEY_SERVERVERSION                    = "SERVERVERSION";
    public static final String KEY_CLIENTVERSION                    = "CLIENTVERSION";
    public static final String KEY_WAITINGFORSERVER                 = "WAITINGFORSERVER";
    /**
     * leaveGame sends this with an empty value.
     */
    public static final String KEY_LEAVE_GAME                       = "LEAVE_GAME";

    public static final String VALUE_CLOSE_ERR_LOGINFAILED          = "ERR_LOGINFAILED";
    public static final String VALUE_CLOSE_CommandID_SERVERVERSION  = "CommandID.SERVERVERSION";

    /**
     * Upper-case values with underscores between words, e.g. SUPER_GAME and BONUS_GAME, unlike
     * PascalCase state names such as SuperGames.
     */
    public static final String VALUE_GAME_MODE_CLOSED = "CLOSED";
    public static final String VALUE_GAME_MODE_LOADING = "LOADING";
    public static final String VALUE_GAME_MODE_CONNECTING = "CONNECTING";
    public static final String VALUE_GAME_MODE_ERROR = "ERROR";
    public static final String VALUE_GAME_MODE_READY = "READY";
    public static final String VALUE_GAME_MODE_PAYIN = "PAYIN";
    public static final String VALUE_GAME_MODE_SPINNING = "SPINNING";
    public static final String VALUE_GAME_MODE_WINS = "WINS";
    public static final String VALUE_GAME_MODE_DECIDE_GAMBLE = "DECIDE_GAMBLE";
    public static final String VALUE_GAME_MODE_GAMBLE_WIN = "GAMBLE_WIN";
    public static final String VALUE_GAME_MODE_GAMBLE = "GAMBLE";
    public static final String VALUE_GAME_MODE_GAMBLE_MAX_WIN_REACHED = "GAMBLE_MAX_WIN_REACHED";
    public static final String VALUE_GAME_MODE_SUPERGAME = "SUPER_GAME";
    public static final String VALUE_GAME_MODE_BONUSGAME = "BONUS_GAME";
    public static final String VALUE_GAME_MODE_SPECTATOR = "SPECTATOR";
    public static final String VALUE_GAME_MODE_REPLAY = "REPLAY";
    public static final String VALUE_GAME_MODE_GAMBLE_MOVEOUT = "GAMBLE_MOVEOUT";
    public static final String VALUE_GAME_MODE_GAMBLE_MOVEIN = "GAMBLE_MOVEIN";
    public static final String VALUE_GAME_MODE_LOBBY = "LOBBY";

    /**
     * These texts contain a space, e.g. NO CONNECTION, so they are matched as whole strings.
     */
    public static final String VALUE_ERROR_DESCRIPTION_NO_CONNECTION = "NO CONNECTION";
    public static final String VALUE_ERROR_DESCRIPTION_DISCONNECTED = "DISCONNECTED";

    /**
     * Uses the same MENU_ form as the two other keys that contain MENU_, whereas the AAMS and
     * EIGHTEENPLUS keys lack it.
     */
    public static final String KEY_OPEN_STARVEGAS_PRIVACY = "OPEN_STARVEGAS_MENU_PRIVACY";
}
