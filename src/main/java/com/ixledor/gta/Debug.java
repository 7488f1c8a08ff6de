/*
 * Fixed build-wide switches: every boolean here is false except SUPPORT_CHAT, and NETWORK_MODE
 * names the production mode. As static final primitives and strings they are compile-time
 * constants, so code that reads them has the values inlined and must be recompiled when one
 * changes.
 */
package com.ixledor.gta;

/**
 * @ingroup GTA
 * @brief This class is the debug class
 */
public class Debug {
    public static final boolean ENABLED = false;
    public static final boolean LOG = false;
    public static final boolean CHEAT = false;
    public static final boolean FPS = false;
    public static final boolean SERVER_SELECTOR = false;
    public static final boolean SUPPORT_CHAT = true;
    public static final String NETWORK_MODE = "production";
    public static final int APPLETPARAMETER_SENDDELAY = 0;
    public static final boolean STRICT_MODE_ENABLED = false;
    public static final boolean DISABLE_MAINTENANCE_MODE = false;
    public static final String DEFAULT_GAME_FILTER = "";
    public static final String ASSET_SERVER_URL_OVERRIDE = "";
    public static final boolean SEND_AT_PLAY_DEBUG_ENV = false;

    public static final boolean DYNAMIC_THEMES_ENABLED = false;
    public static final String FORCED_DYNAMIC_THEME = "";
    public static final String FORCED_GAMES_REGION = "";
}
