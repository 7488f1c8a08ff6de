package com.rennonex.app.mvc.components.interfaces.game;

import com.rennonex.app.mvc.Tag;

/**
 * The game component
 */
public class ComponentGame {

	/** the game component key itself */
	static final int COMPONENT_KEY = Tag.getNext();
	
	/**
	 * Keys for the big win and mega win factor game parameters; lookups must use these exact
	 * strings.
	 */
	static final String GAME_PARAMETER_BIG_WIN_FACTOR = "app_big_win_factor";
	static final String GAME_PARAMETER_MEGA_WIN_FACTOR = "mega_big_win_factor";

	/**
	 * actions this component can receive
	 */
	public static class Actions {
		// start the game
		public static final int START_GAME = Tag.getNext();
	}
			
}
