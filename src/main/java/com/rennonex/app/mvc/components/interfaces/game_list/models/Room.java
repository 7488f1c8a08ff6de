package com.rennonex.app.mvc.components.interfaces.game_list.models;

import java.util.List;

/**
 * A Room that has a locally known pool of gamemodes that can be played
 */
public class Room implements IGameListEntry{

	private String _id;
	private List<Integer> _gameIds;
	private String _iconImageName;
	private String _roomLabel;
	private int _visibleGamesInRoomOverview;

	/**
	 * 	constructor for room
	 * @param id the unique id
	 * @param gameIds the games available in the room
	 */
	public Room(String id, List<Integer> gameIds) {
		_id = id;
		_gameIds = gameIds;
		// The logo image name defaults to the room id, and no setter changes it.
		_iconImageName = id;
		// Rooms start as Exclusive until setRoomType changes them.
		_roomType = RoomType.Exclusive;
	}

	/**
	 * Each element is unboxed for the comparison, so a null list or a null id throws
	 * NullPointerException.
	 */
	public boolean containsGame(int gameId) {
		for (int i = 0; i < _gameIds.size(); i++) {
			if (_gameIds.get(i) == gameId) {
				return true;
			}
		}
		return false;
	}

	private RoomType _roomType;

	public enum RoomType{
		Exclusive,
		NonExclusive,
	}

	public void setRoomType(RoomType roomType){
		_roomType = roomType;
	}

	public RoomType getRoomType(){
		return _roomType;
	}

	/**
	 * 	get the unique id of the room
	 * @return the value
	 */
	public String getId() {
		return _id;
	}
	
	/**
	 * 	set the ids of the games in this room
	 * @param ids the game ids
	 */
	public void setGameIds(List<Integer> ids) {
		// The list is stored as given, not copied; later changes to it by the caller show up here.
		_gameIds = ids;
	}

	public List<Integer> getGameIds() {
		return _gameIds;
	}


	/** image name for this room, same as id by default*/
	public String getLogoImageName() {
		return _iconImageName;
	}

	public void setRoomLabel(String label) {
		_roomLabel = label;
	}

	public String getRoomLabel() {
		return _roomLabel;
	}

	public void setNumberOfVisibleGamesInRoomOverview(int value) {
		_visibleGamesInRoomOverview = value;
	}

	public int getNumberOfVisibleGamesInRoomOverview() {
		return _visibleGamesInRoomOverview;
	}

}
