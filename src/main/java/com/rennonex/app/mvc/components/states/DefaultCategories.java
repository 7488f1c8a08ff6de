package com.rennonex.app.mvc.components.states;

/**
 * Provider for number ranges to be used in States as default categories
 * 
 *
 */
public interface DefaultCategories 
{
	/**
	 * The first splash screen state committed
	 */
	public final static int SPLASH_SCREEN = -1000;
	/**
	 * The lobby GameState is reached
	 */
	public final static int LOBBY = -1001;
	/**
	 * Reserved for States which have a Dialog nature, e.g. a popup showing some kind of UI and asking/informing the user
	 */
	public final static int POPUP_STATES = -1002;
	/**
	 * Game
	 */
	public final static int GAME = -1003;
}
