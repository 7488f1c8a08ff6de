/*
 * Keeps the game list's state as named properties on the Model base: stored games and rooms, the
 * current room, a mixed ordered list of games and rooms, linked jackpot series, fetch error texts,
 * the last jackpots response code, the current filter and recommended game ids. Plain setters
 * commit one property per transaction, and lookups scan the stored arrays linearly. The jackpot
 * setters change the Game objects already stored under GAMES and then commit that array again, so
 * they need setGamesArray to have run first. The index lookups read the array given to
 * setOrderedGamesArray.
 */
package com.rennonex.app.mvc.components.game_list.models;

import com.ixledor.gta.app.usecases.GameFilterUseCases.FilterType;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.IGameListEntry;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Room;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

public class GameListModel extends Model {

	// -----------------------------------------------------------------------------
	// model constants
	// -----------------------------------------------------------------------------
	public static final String MODEL_KEY = "GameList";

	private static final String ROOMS = "rooms";
	public static final String GAMES = "games";
	public static final String CURRENT_ROOM = "currentRoom";
	public static final String LINKED_JACKPOTS = "linked_jackpots";
	public static final String GAMES_AND_ROOMS_LIST = "gamesAndRoomsList";
	public static final String ORDERED_GAMES = "ordered_games";
	public static final String ANIMATE_GAMELIST_FADE_IN = "gamelistFadeIn";
	private static final String FETCH_ERROR_TITLE = "fetch_error_title";
	private static final String FETCH_ERROR_MESSAGE = "fetch_error_message";
	private static final String LAST_JACKPOTS_RESPONSE_CODE = "lastJackpotsResponseCode";
	public static final String CURRENT_FILTER = "current_filter";
	public static final String RECOMMENDED_GAME_IDS = "freeSpinGameIds";

	// -----------------------------------------------------------------------------
	// initialization
	// -----------------------------------------------------------------------------
	public GameListModel(IoHandler ioAccess) {
		// Every key this class reads or writes is registered here with the type of value it holds.
		// The private keys are reachable only through the accessors below.
		super(MODEL_KEY, ioAccess);
		add(ROOMS, Room[].class);
		add(CURRENT_ROOM, Room.class);
		add(GAMES, Game[].class);
		add(LINKED_JACKPOTS, Map.class);
		add(GAMES_AND_ROOMS_LIST, IGameListEntry[].class);
		add(ORDERED_GAMES, IGameListEntry[].class);
		add(CURRENT_FILTER, FilterType.class);
		add(FETCH_ERROR_TITLE, String.class);
		add(FETCH_ERROR_MESSAGE, String.class);
		add(LAST_JACKPOTS_RESPONSE_CODE, Integer.class);
		add(ANIMATE_GAMELIST_FADE_IN, Boolean.class);
		add(RECOMMENDED_GAME_IDS, List.class);
	}

	public String getUniqueId() {
		return super.getUniqueId(null);
	}

	// -----------------------------------------------------------------------------
	// public interface
	// -----------------------------------------------------------------------------

	// games
	public void setGamesArray(Game[] games) {
		// Replaces the GAMES property in one transaction. The jackpot setters call it again after
		// changing the stored Game objects, so those changes are committed.
		beginTransaction().set(GAMES, games).commit();
	}

	public Game[] getGamesArray() {
		return (Game[]) get(GAMES);
	}

	/**
	 * Commits the series map, then tags every stored game with the name of the series whose id
	 * list contains its id, or null if there is none. For example, {"Mega": [3, 5]} gives games 3
	 * and 5 the name "Mega" and clears the name on game 7.
	 */
	public void setLinkedJackpots(Map<String, List<Integer>> linkedJackpots) {
		beginTransaction().set(LINKED_JACKPOTS, linkedJackpots).commit();
		Game[] games = getGamesArray();

		// Update game models accordingly
		for (Game game : games) {
			String jackpotSeriesName = null;
			// Linear search for the series this game belongs to
			for (Entry<String, List<Integer>> jackpotGames : linkedJackpots.entrySet()) {
				if (jackpotGames.getValue().contains(game.getId())) {
					jackpotSeriesName = jackpotGames.getKey();
					break;
				}
			}
			game.setJackpotSeriesName(jackpotSeriesName);
		}
		// Re-commits the same, now modified, array so the new series names go through a
		// transaction.
		setGamesArray(games);
	}

	public Map<String, List<Integer>> getLinkedJackpots() {
		return (Map<String, List<Integer>>) get(LINKED_JACKPOTS);
	}

	public void setOrderedGamesArray(IGameListEntry[] orderedGamesArray) {
		beginTransaction().set(ORDERED_GAMES, orderedGamesArray).commit();
	}

	/**
	 * The predicate yields null for null array slots and true on an id match. The first filtered
	 * game is returned, or null when the filter finds none.
	 */
	public Game getGameFromGameId(final int gameId) {
		List results = Functional.filter(getGamesArray(), (Processor<Boolean, Game>) new Processor<Boolean, Game>() {
			@Override
			public Boolean process(Game game) {
				if (game == null) {
					return null;
				}
				return (game.getId() == gameId);
			}
		});
		return results.size() > 0 ? (Game) results.get(0) : null;
	}

	public List<Game> getGamesFromClientName(final String clientName) {
		if (clientName == null) {
			return null;
		}
		List results = Functional.filter(getGamesArray(), (Processor<Boolean, Game>) new Processor<Boolean, Game>() {
			@Override
			public Boolean process(Game game) {
				return clientName.equals(game.getClientName());
			}
		});
		// An empty result is reported as null rather than as an empty list. The client name match
		// here is case-sensitive, unlike in getGameId.
		return results.size() > 0 ? (List<Game>) results : null;
	}

	public IGameListEntry[] getOrderedGamesArray() {
		return (IGameListEntry[]) get(ORDERED_GAMES);
	}

	/**
	 * Returns -1 in case no index could be retrieved
	 */
	public int getGameIndexInOrderedList(int gameId) {
		// Only Game entries in the mixed ordered list are compared, so rooms are skipped. For
		// example, [room, game 4, game 9] with gameId 9 returns 2.
		IGameListEntry[] orderedGamesArray = getOrderedGamesArray();
		if (orderedGamesArray != null && orderedGamesArray.length != 0) {
			for (int i = 0; i < orderedGamesArray.length; i++) {
				IGameListEntry game = orderedGamesArray[i];
				// TODO use entry type
				if (game instanceof Game) {
					if (((Game) game).getId() == gameId) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Returns -1 in case no index could be retrieved
	 */
	public int getRoomIndexInOrderedList(String roomId) {
		if (roomId == null) {
			return -1;
		}
		// Works like the game lookup, but only Room entries are compared, by string equality of
		// their id.
		IGameListEntry[] orderedGamesArray = getOrderedGamesArray();
		if (orderedGamesArray != null && orderedGamesArray.length != 0) {
			for (int i = 0; i < orderedGamesArray.length; i++) {
				IGameListEntry game = orderedGamesArray[i];
				// TODO use entry type
				if (game instanceof Room) {
					// this is why roomId can't be null
					if (roomId.equals(((Room) game).getId())) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	// rooms
	public void setRoomsArray(Room[] rooms) {
		beginTransaction().set(ROOMS, rooms).commit();
	}

	public Room[] getRoomArray() {
		return (Room[]) get(ROOMS);
	}

	public void setCurrentRoom(Room currentRoom) {
		beginTransaction().set(CURRENT_ROOM, currentRoom).commit();
	}

	public Room getCurrentRoom() {
		return (Room) get(CURRENT_ROOM);
	}
	
	// fade in
	public void setAnimateGamelistFadeIn(boolean value) {
		beginTransaction().set(ANIMATE_GAMELIST_FADE_IN, value).commit();
	}
	
	public boolean getAnimateGamelistFadeIn() {
		// Passes true as the default value of the flag.
		return get(ANIMATE_GAMELIST_FADE_IN, true);
	}
	
	public void setGamesAndRoomsArray(IGameListEntry[] list) {
		beginTransaction().set(GAMES_AND_ROOMS_LIST, list).commit();
	}

	public IGameListEntry[] getGamesAndRoomsArray() {
		return (IGameListEntry[]) get(GAMES_AND_ROOMS_LIST);
	}

	// error handling
	public void setFetchErrorTitle(String title) {
		beginTransaction().set(FETCH_ERROR_TITLE, title).commit();
	}

	public String getFetchErrorTitle() {
		return (String) get(FETCH_ERROR_TITLE);
	}

	public void setFetchErrorMessage(String message) {
		beginTransaction().set(FETCH_ERROR_MESSAGE, message).commit();
	}

	public String getFetchErrorMessage() {
		return (String) get(FETCH_ERROR_MESSAGE);
	}

	// jackpots
	public void setJackpotGames(Game[] jackpotGames) {
		// get all games
		Game[] games = getGamesArray();

		// don't try to set null
		if (games == null) {
			return;
		}

		// init white list
		Vector<Game> jackpotGamesVector = new Vector<Game>(Arrays.asList(jackpotGames));

		// Each stored game is looked up in the jackpot list with indexOf, so matching relies on
		// Game.equals. A matched entry is removed, so one jackpot entry flags at most one stored
		// game.
		for (Game game : games) {
			int index = jackpotGamesVector.indexOf(game);
			if (index >= 0) {
				Game jackpotGame = jackpotGamesVector.remove(index);
				game.setJackpotGame(true);
				game.setAmountIncrementPerSec(jackpotGame.getAmountIncrementPerSec());
				// The start amount is seeded from the jackpot's maximum winnable amount, which is
				// also copied as the game's own maximum.
				game.setJackpotStartAmmount(jackpotGame.getMaxWinnableAmount());
				game.setMaxWinnableAmount(jackpotGame.getMaxWinnableAmount());
			} else {
				// Games not in the list are reset, so passing an empty array clears the jackpot
				// data of every stored game.
				game.setJackpotGame(false);
				game.setAmountIncrementPerSec(0);
				game.setJackpotStartAmmount(0);
				game.setMaxWinnableAmount(0);
			}
		}

		setGamesArray(games);
	}

	public void setJackpotsResponseCode(int responseCode) {
		beginTransaction().set(LAST_JACKPOTS_RESPONSE_CODE, responseCode).commit();
	}

	public boolean wasJackpotsSuccessful() {
		// The code 200 is passed as the default, and only exactly 200 counts as success. For
		// example, a stored 204 or 500 returns false.
		int lastResponseCode = get(LAST_JACKPOTS_RESPONSE_CODE, 200);

		if (lastResponseCode == 200) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getGameClientName(int gameId) {
		// Scans the stored games linearly and returns the client name of the first game with this
		// id, or null when games are unset or none matches. getGameName and getGameIconFilename
		// below follow the same pattern.
		Game[] gamesArray = getGamesArray();
		if (gamesArray != null) {
			for (Game game : gamesArray) {
				if (gameId == game.getId()) {
					return game.getClientName();
				}
			}
		}
		return null;
	}

	public String getGameName(int gameId) {
		Game[] gamesArray = getGamesArray();
		if (gamesArray != null) {
			for (Game game : gamesArray) {
				if (gameId == game.getId()) {
					return game.getName();
				}
			}
		}
		return null;
	}
	
	public String getGameIconFilename(int gameId) {
		Game[] gamesArray = getGamesArray();
		if (gamesArray != null) {
			for (Game game : gamesArray) {
				if (gameId == game.getId()) {
					return game.getIconFilename(false);
				}
			}
		}
		return null;
	}

	public Integer getGameId(String clientName) {
		Game[] gamesArray = getGamesArray();
		// Client names are compared ignoring case. The boxed Integer result lets null mean that no
		// game was found.
		if (gamesArray != null && clientName != null) {
			for (Game game : gamesArray) {
				if (clientName.equalsIgnoreCase(game.getClientName())) {
					return game.getId();
				}
			}
		}
		return null;
	}
	
	public int getLowestIndexGameNameInCurrentRoom() {
		// Returns the id, not the position, of the current room's game that appears earliest in
		// the ordered list. It returns -1 when there is no current room or none of its games is in
		// that list. For example, room games [7, 3] at positions 5 and 2 give 3.
		Room currentRoom = getCurrentRoom();
		if (currentRoom == null) {
			return -1;
		}
		// Integer.MAX_VALUE starts the minimum search, so the first game found in the ordered list
		// always replaces it.
		int foundIndex = Integer.MAX_VALUE;
		Integer lowestFoundIndexGameId = null;
		for (Integer gameId : currentRoom.getGameIds()) {
			int gameIndexInOrderedList = getGameIndexInOrderedList(gameId);
			if (gameIndexInOrderedList > -1) {
				if (gameIndexInOrderedList < foundIndex) {
					foundIndex = gameIndexInOrderedList;
					lowestFoundIndexGameId = gameId;
				}
			}
		}
		return (lowestFoundIndexGameId != null) ? lowestFoundIndexGameId : -1;
	}
	
	public FilterType getCurrentFilter() {
		return get(CURRENT_FILTER, FilterType.Default);
	}
	
	public void setCurrentFilter(FilterType filterType) {
		beginTransaction().set(CURRENT_FILTER, filterType).commit();
	}
	
	public void setRecommendedGameIds(List<Integer> recommendedGameIds) {
		beginTransaction().set(RECOMMENDED_GAME_IDS, recommendedGameIds).commit();
	}
	
	public List<Integer> getRecommendedGameIds() {
		return (List<Integer>) get(RECOMMENDED_GAME_IDS);
	}
}
