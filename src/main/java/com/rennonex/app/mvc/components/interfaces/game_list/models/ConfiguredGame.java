package com.rennonex.app.mvc.components.interfaces.game_list.models;

/**
 * Represents a ConfiguredGame configured by game modes
  */
public class ConfiguredGame {

	/**
	 * Shared key text; changing it changes every lookup that uses this constant.
	 */
	public static final String CLASSNAME = "className";

}
