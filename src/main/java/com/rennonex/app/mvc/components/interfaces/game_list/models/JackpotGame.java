package com.rennonex.app.mvc.components.interfaces.game_list.models;

/**
 * A Jackpot Game that has a locally known pool of gamemodes that can be played
 */
public class JackpotGame {

	private String _name;
	
	private int _id;
	
	private String _clientName;
	

	/**
	 * 	constructor for game
	 * @param name the name
	 * @param id the unique id
	 * @param clientName clientName used in client configuration file and client configuration unpacked file name 
	 */
	public JackpotGame(String name, int id, String clientName) {
		// Unlike Game, this does not implement IGameListEntry, and changing the client name leaves
		// nothing else changed. All three values can be replaced later through the setters.
		_name = name;
		_id = id;
		_clientName = clientName;
	}
		
	/**
	 * 	set the value for the clientName of the game
	 * @param clientName the name
	 */
	public void setClientName(String clientName) {
		_clientName = clientName; 
	}
	
	public String getClientName() {
		return _clientName;
	}
		
	/**
	 * 	get the name of the game
	 * @return the value
	 */
	public String getName() {
		return _name;
	}
	
	/**
	 * 	 set the value for the name of the game
	 * @param name the name
	 */
	public void setName(String name) {
		_name = name; 
	}
	
	/**
	 * 	get the unique id of the game
	 * @return the value
	 */
	public int getId() {
		return _id;
	}
	
	/**
	 * 	set the value for the id of the game
	 * @param id the id number
	 */
	public void setId(int id) {
		_id = id; 
	}
}
