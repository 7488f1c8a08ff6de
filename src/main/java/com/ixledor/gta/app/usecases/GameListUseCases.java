/*
 * Builds and reshapes the lobby game list, and runs the network tasks that keep its GameListModel
 * current. createCombinedGameList fetches localized room labels. It then derives rooms from
 * "room_" game tags and stores both the room array and a merged rooms-and-games array on the
 * model. updateLastPlayedRoom and filterAndSort read those stored arrays afterwards. filterAndSort
 * filters and sorts, hides games of exclusive rooms, groups linked-jackpot series, moves small
 * games into layout gaps, puts preview games after each room and stores the ordered array. The
 * Task and Promise factories load favourites, recommended games, featured info and unfinished
 * sessions, and report their outcome through resolve or reject.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.CurrentGameModel;
import com.ixledor.gta.app.states.StateLobby;
import com.ixledor.gta.app.views.Styles;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.controllers.ListControllerGames;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.game_list.network.GameListNetworkModelMapper;
import com.rennonex.app.mvc.components.interfaces.game_list.models.GTAPromotion;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.IGameListEntry;
import com.rennonex.app.mvc.components.interfaces.game_list.models.LinkedJackpot;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Room;
import com.rennonex.app.mvc.components.interfaces.user.models.LastPlayedGame;
import com.rennonex.app.mvc.controller.IController;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.types.Pair;
import com.rennonex.app.util.DeviceSpeed;
import com.rennonex.app.util.DeviceSpeedProvider;
import com.rennonex.app.util.OS;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Predicate;
import com.rennonex.functional.Processor;
import com.rennonex.functional.Processors;
import com.rennonex.functional.Reducer;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.FavouriteGamesDeleteResponse;
import com.rennonex.network.nrgs.calls.FavouriteGamesGetResponse;
import com.rennonex.network.nrgs.calls.FavouriteGamesSetResponse;
import com.rennonex.network.nrgs.calls.GameSessionsUnfinishedFunResponse;
import com.rennonex.network.nrgs.calls.RecommendedGamesResponse;
import com.rennonex.network.nrgs.types.GameSessionData;
import com.rennonex.trex.ListOp;
import com.rennonex.util.ListHelper;
import com.rennonex.util.TagFromClass;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameListUseCases {

	/**
	 * getRoomNamesFromGameTags always adds this room id, so a last-played room exists even when no
	 * game carries the tag. updateLastPlayedRoom fills in its game ids later.
	 */
	public static final String ROOM_LAST_PLAYED = "room_last_played";
	/**
	 * A tag that starts with this prefix marks a game as part of a linked-jackpot series. The rest
	 * of the tag is the series name.
	 */
	public static final String LINKEDJACKPOT_PREFIX = "linkedjackpot_";

	private static final String ROOM_TOP = "room_top";
	private static final String ROOM_NEW = "room_new";
	/**
	 * Rooms named here are set to NonExclusive in createRoomList. All other rooms keep the type
	 * the Room constructor gives them.
	 */
	private static List<String> NON_EXCLUSIVE_ROOMS = Arrays.asList(ROOM_NEW, ROOM_TOP, ROOM_LAST_PLAYED);

	/**
	 * Returns true when the processor accepts any game in the model. Returns false when the game
	 * list component is not registered.
	 */
	static boolean checkIfGameWithAttributeIsPresent(IComponentsContext componentsContext, Processor<Boolean, Game> processor) {
		ComponentGameList gameListComponent = (ComponentGameList) componentsContext.getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY);
		if (gameListComponent != null) {
			GameListModel gameListModel = gameListComponent.getGameListModel();
			return Functional.any(gameListModel.getGamesArray(), processor);
		}
		return false;
	}

	/**
	 * Unlike checkIfGameWithAttributeIsPresent, this does not check for a missing component.
	 * Returns true only with two or more games, and false for a null array.
	 */
	public static boolean hasMultipleGamesAvailable(IComponentsContext componentsContext) {
		ComponentGameList gameListComponent = (ComponentGameList) componentsContext.getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY);
		Game[] games = gameListComponent.getGameListModel().getGamesArray();
		return games != null && games.length > 1;
	}

	/**
	 * Long-press delete is allowed in every app type except MARKENAPP. There it needs at least two
	 * available games.
	 */
	public static boolean shouldDeleteGameOnLongPress(IComponentsContext componentsContext) {
		ComponentApp app = (ComponentApp) componentsContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);

		final boolean isMarkenApp = (AppConfigModel.AppType.MARKENAPP == app.getContext().getAppConfigModel().getAppType());

		return !isMarkenApp || hasMultipleGamesAvailable(componentsContext);
	}

	/**
	 * Returns a Task that first fetches room labels and only then builds the rooms and the merged
	 * list. With a null gameListModel, the lists are computed but not stored.
	 */
	public static Task createCombinedGameList(final List<Game> gamesFromServer, final GameListModel gameListModel, final AppContext appContext) {

		final Promise<Hashtable<String, Hashtable<String, String>>> getRoomLabelsCall = getFetchRoomLabelsCall(appContext);


		return Promise.submit(getRoomLabelsCall).then(new Func<Hashtable<String, Hashtable<String, String>>, Object>() {
			@Override
			public void call(Hashtable<String, Hashtable<String, String>> translations) {
				// An HTTP failure already rejects inside getFetchRoomLabelsCall. This branch
				// handles an OK response whose table is null.
				if (translations != null) {

					Collection<Room> rooms = getRoomsFromGameList(gamesFromServer);
					if (gameListModel != null) {
						// The stored array holds the same Room objects that injectRoomLabels
						// labels next, so the labels also show through the model.
						gameListModel.setRoomsArray(rooms.toArray(new Room[0]));
					}

					injectRoomLabels(translations, rooms, appContext);
					List<IGameListEntry> gameListWithRooms = createMergedGameListWithRooms(rooms, gamesFromServer);

					// set merged array
					if (gameListModel != null) {
						gameListModel.setGamesAndRoomsArray(gameListWithRooms.toArray(new IGameListEntry[0]));
					}

					// finish
					resolve(null);
				} else {
					reject(translations, "unexpected format");
				}
			}
		}).asTask();
	}


	/**
	 * Fills the last-played room with the ids of games that are in the merged list, ordered as in
	 * lastPlayedGames. For example, last played [7, 3, 9] with only games 3 and 7 listed gives [7,
	 * 3]. Ids missing from the list are dropped.
	 */
	public static void updateLastPlayedRoom(final GameListModel gameListModel, final LastPlayedGame[] lastPlayedGames) {

		IGameListEntry[] gamesAndRooms = gameListModel.getGamesAndRoomsArray();

		// Nothing is done until createCombinedGameList has stored a merged array.
		if (gamesAndRooms == null || gamesAndRooms.length == 0) {
			return;
		}

		final List<Integer> lastGameIntIds = extractGameIds(lastPlayedGames);

		List<IGameListEntry> results = filterGamesByGameIds(gamesAndRooms, lastGameIntIds);

		Collections.sort(results, new Comparator<IGameListEntry>() {
			@Override
			public int compare(IGameListEntry lhs, IGameListEntry rhs) {
				// The casts hold because filterGamesByGameIds keeps only Game entries. indexOf is
				// never -1 because every kept id came from lastGameIntIds.
				Integer index1 = lastGameIntIds.indexOf(((Game)lhs).getId());
				Integer index2 = lastGameIntIds.indexOf(((Game)rhs).getId());
				return index1.compareTo(index2);
			}
		});

		final List<Integer> gameIdsSorted = extractGameIds(results);

		List<IGameListEntry> lastPlayedRooms = filterRoomsByIds(gamesAndRooms, Arrays.asList(GameListUseCases.ROOM_LAST_PLAYED));

		// The ids are written only when exactly one room with that id is in the merged list.
		if (lastPlayedRooms != null && lastPlayedRooms.size() == 1) {
			Room lastPlayedRoom = (Room)lastPlayedRooms.get(0);
			lastPlayedRoom.setGameIds(gameIdsSorted);
		}

	}

	/**
	 * Steps run on the filtered and sorted list. The id-to-game map is built before exclusive-room
	 * hiding, so room previews can still show games that are hidden from the main list.
	 */
	public static void filterAndSort(List<IGameListEntry> gameListWithRooms, Predicate<IGameListEntry> gameFilter, Comparator<IGameListEntry> gameSorter, GameListModel gameListModel, AppConfigModel appConfigModel) {

		List<IGameListEntry> result = ListOp.of(gameListWithRooms).filter(gameFilter).sort(gameSorter).asList();

		Map<Integer, Game> gameIdToGame = createIdToGameMap(result);

		GameFilterUseCases.FilterType currentFilter = gameListModel.getCurrentFilter();

		final Room[] roomList = gameListModel.getRoomArray();

		// Games inside exclusive rooms are hidden only in the default filter, outside any room,
		// and once rooms are known.
		if (gameListModel.getCurrentRoom() == null && currentFilter == GameFilterUseCases.FilterType.Default && roomList != null) {
			List<Room> rooms = Arrays.asList(roomList);
			List<IGameListEntry> filteredList =  filterGamesFromExclusiveRooms(rooms, result);
			result = filteredList;
		}

		// The order matters. LinkedJackpot entries must exist before gap filling so they count as
		// full-width items. Room games are injected after reordering so they stay directly behind
		// their room. The promotion goes in last.
		result = groupLinkedJackpots(appConfigModel, result);
		result = reorderSmallGamesToFillGaps(result);
		result = injectRoomGamesIntoGameList(result, gameIdToGame);

		result = addGTAPromo(appConfigModel, result);

		// set ordered array
		gameListModel.setOrderedGamesArray(result.toArray(new IGameListEntry[0]));
	}

	/**
	 * MARKENAPP only. The promotion goes at index 2 when there are two or more entries, otherwise
	 * at the end. For example, size 0 gives index 0, size 1 gives index 1 and size 5 gives index
	 * 2.
	 */
	static List<IGameListEntry> addGTAPromo(AppConfigModel appConfigModel, List<IGameListEntry> result) {
		if (appConfigModel.getAppType() == AppConfigModel.AppType.MARKENAPP) {
			int indexForPromo = (result.size() > 1) ? 2 : result.size();
			result.add(indexForPromo, new GTAPromotion());
		}
		return result;
	}

	/**
	 * For each series, removes its games and re-inserts a LinkedJackpot entry followed by those
	 * games. For non-MARKENAPP the block goes where the series' first game was; for MARKENAPP it
	 * goes at the end. Example: [A, J1, B, J2] becomes [A, jackpot, J1, J2, B], or [A, B, jackpot,
	 * J1, J2] for MARKENAPP.
	 */
	static List<IGameListEntry> groupLinkedJackpots(AppConfigModel appConfigModel, List<IGameListEntry> result) {
		Map<String, List<Game>> linkedJackpots = getMapOfLinkedJackpots(result);
		for (String jackpotName : linkedJackpots.keySet()) {
			List<Game> games = linkedJackpots.get(jackpotName);
			if (games.size() == 0) {
				continue;
			}

			// games keeps list order, so games.get(0) is the earliest member. No member comes
			// before it, so its index in result equals its index in filteredResult.
			int itemToReplace = result.indexOf(games.get(0));
			List<IGameListEntry> filteredResult = Functional.filter(result, Processors.notInList(games));
			// The jackpot carries member ids in list order. A null member would map to -1.
			LinkedJackpot jackpot = new LinkedJackpot(jackpotName, Functional.map(games, new Processor<Integer, Game>() {
				@Override
				public Integer process(Game origin) {
					return origin != null ? origin.getId() : -1;
				}
			}));

			if(appConfigModel.getAppType() == AppConfigModel.AppType.MARKENAPP) {
				result = ListHelper.createJoined(
						filteredResult.subList(0, itemToReplace),
						filteredResult.subList(itemToReplace, filteredResult.size()),
						Arrays.asList(jackpot),
						games
				);
			} else {
				result = ListHelper.createJoined(
						filteredResult.subList(0, itemToReplace),
						Arrays.asList(jackpot),
						games,
						filteredResult.subList(itemToReplace, filteredResult.size())
				);
			}
		}

		return result;

	}

	/**
	 * Groups games by series name. Each group lists its games in the order they appear in result,
	 * and non-game entries are skipped.
	 */
	private static Map<String, List<Game>> getMapOfLinkedJackpots(List<IGameListEntry> result) {
		return Functional.reduce(result, new Reducer<Map<String, List<Game>>, IGameListEntry>() {
			@Override
			public Map<String, List<Game>> reduce(Map<String, List<Game>> accu, IGameListEntry item) {
				if (!(item instanceof Game)) {
					return accu;
				}

				Game game = (Game)item;
				String linkedJackpotSeries = getLinkedJackpotSeries(game.getTags());
				if (linkedJackpotSeries == null) {
					return accu;
				}

				List<Game> games = accu.get(linkedJackpotSeries);
				if (games == null) {
					games = new ArrayList<>();
				}
				games.add(game);
				accu.put(linkedJackpotSeries, games);
				return accu;
			}
		}, new HashMap<String, List<Game>>());
	}

	/**
	 * Returns the suffix of the last tag with the prefix, so "linkedjackpot_gold" yields "gold".
	 * Returns null when no tag matches.
	 */
	public static String getLinkedJackpotSeries(final List<String> tags) {
		return Functional.reduce(tags, new Reducer<String, String>() {
			@Override
			public String reduce(String accu, String item) {
				if (item.startsWith(LINKEDJACKPOT_PREFIX)) {
					return item.substring(LINKEDJACKPOT_PREFIX.length());
				} else {
					return accu;
				}
			}
		}, null);
	}

	/**
	 * Keeps every non-game entry, and keeps a game only if no Exclusive room contains its id.
	 */
	static List<IGameListEntry> filterGamesFromExclusiveRooms(List<Room> rooms, List<IGameListEntry> result) {
		final Map<String, Boolean> gamesVisibleInListMap = createGamesVisibleInListMap(result, rooms);
		return Functional.filter(result, new Processor<Boolean, IGameListEntry>() {
			@Override
			public Boolean process(IGameListEntry entry) {
				if (entry instanceof Game) {
					Game game = (Game)entry;
					// The map is keyed by client name, so games that share a client name share the
					// last value written for that name.
					Boolean visibleInList = gamesVisibleInListMap.get(game.getClientName());
					return Boolean.TRUE.equals(visibleInList);
				} else {
					return true;
				}
			}
		});
	}

	/**
	 * Lays entries out as lines of at most two small games. Big-icon games, rooms and linked
	 * jackpots each take a full line. When such an item arrives while a line is half full, the
	 * next small game further on is pulled forward to complete the line.
	 */
	static List<IGameListEntry> reorderSmallGamesToFillGaps(List<IGameListEntry> result) {

		List<IGameListEntry> newResult = new ArrayList<>();

		int counter = 0;
		final int smallTitleMaxPerLine = 2;
		Game secondFill = null;

		for (int i = 0; i < result.size(); i++) {

			IGameListEntry entry = result.get(i);

			// Identity check: the game pulled forward earlier is skipped at its original position
			// so it appears once. Example: [s1, L, s2, s3] becomes [s1, s2, L, s3].
			if (entry == secondFill) {
				secondFill = null;
				continue;
			}

			boolean isLargeTitle = (entry instanceof Game) && ((Game)entry).hasBigIcon();
			boolean isLargeRoom = entry instanceof Room;
			boolean isLinkedJackpot = entry instanceof LinkedJackpot;

			// need to fill?
			if (counter > 0 && (isLargeTitle || isLargeRoom || isLinkedJackpot)) {

				// search for a following small game to fill the gap
				int j = i + 1;
				// If no small game follows, the large entry is added anyway and the half line
				// stays unfilled.
				for (; j < result.size(); j++) {

					IGameListEntry currentEntry = result.get(j);
					if (currentEntry instanceof Game && !((Game)currentEntry).hasBigIcon()) {

						secondFill = (Game)currentEntry;
						newResult.add(secondFill);
						break;
					}
				}

				counter = 0;

				// new line with big title / room
				newResult.add(entry);
				continue;
			}

			// linked jackpots and rooms do not affect line structure
			if (isLargeRoom || isLinkedJackpot) {
				newResult.add(entry);
				continue;
			}

			// a game: increase counter, reset when the line is full or the game is large
			counter++;

			// A big-icon game on a fresh line is counted and then reset at once, because it fills
			// its line alone.
			if (counter == smallTitleMaxPerLine || isLargeTitle) {
				counter = 0;
			}

			newResult.add(entry);
		}

		return newResult;
	}

	/**
	 * Only Game entries are mapped. A later game with the same id overwrites an earlier one.
	 */
	static Map<Integer, Game> createIdToGameMap(List<IGameListEntry> result) {
		return Functional.reduce(result, new Reducer<HashMap<Integer, Game>, IGameListEntry>() {
			@Override
			public HashMap<Integer, Game> reduce(HashMap<Integer, Game> accu, IGameListEntry item) {
				if (item instanceof Game) {
					Game game = (Game)item;
					accu.put(game.getId(), game);
				}
				return accu;
			}
		}, new HashMap<Integer, Game>());
	}

	/**
	 * After each room, appends up to two of its small games, or a single big-icon game if it comes
	 * first. Ids not in the map (filtered out) are skipped. Example: ids [s1, L1, s2, s3] give s1
	 * and s2; ids [L1, s1] give L1 only. A game can thus appear after its room and again at its
	 * own place.
	 */
	static List<IGameListEntry> injectRoomGamesIntoGameList(List<IGameListEntry> result, final Map<Integer, Game> gameIdToGameMap) {
		return Functional.reduce(result, new Reducer<List<IGameListEntry>, IGameListEntry>() {
			@Override
			public List<IGameListEntry> reduce(List<IGameListEntry> accu, IGameListEntry entry) {
				accu.add(entry);
				if (entry instanceof Room) {
					Room room = (Room)entry;
					List<Integer> gameIds = room.getGameIds();

					int gamesInRoom = 0;

					for (int i = 0; i < gameIds.size(); i++) {
						Integer gameId = gameIds.get(i);

						Game game = gameIdToGameMap.get(gameId);
						if (game != null) {

							boolean isLargeTitle = game.hasBigIcon();

							if (!isLargeTitle || gamesInRoom <= 0) {// a large game is only allowed as the first game in the room

								accu.add(game);
								gamesInRoom++;
								if (isLargeTitle || gamesInRoom == 2) { // a large game fills the room alone, otherwise at most two small games
									break;
								}
							}
						}
					}

					// store number of games shown in the room overview
					room.setNumberOfVisibleGamesInRoomOverview(gamesInRoom);
				}
				return accu;
			}
		}, new ArrayList<IGameListEntry>());
	}

	/**
	 * Maps each game's client name to true when no Exclusive room contains it.
	 */
	private static Map<String, Boolean> createGamesVisibleInListMap(List<IGameListEntry> result, final List<Room> rooms) {

		final List<Room> exclusiveRooms = getRoomsOfType(rooms, Room.RoomType.Exclusive);

		return Functional.reduce(result, new Reducer<Map<String, Boolean>, IGameListEntry>() {
			@Override
			public Map<String, Boolean> reduce(Map<String, Boolean> accu, IGameListEntry item) {
				if (item instanceof Game) {
					Game game = (Game)item;
					accu.put(game.getClientName(), !isGameInAnyRoom(game, exclusiveRooms));
				}
				return accu;
			}
		}, new HashMap<String, Boolean>());
	}

	private static boolean isGameInAnyRoom(Game game, List<Room> rooms) {
		return  getRoomForGame(game, rooms) != null;
	}

	/**
	 * Room labels come from the device language first and fall back to "en". A room found in
	 * neither keeps its existing label.
	 */
	private static void injectRoomLabels(Hashtable<String, Hashtable<String, String>> translations,
										 Collection<Room> rooms,
										 AppContext appContext) {
		Hashtable<String, String> curTranslations = translations.get(appContext.getInfoProvider().getLanguageCode());
		Hashtable<String, String> engTranslations = translations.get("en");

		for (Room room : rooms) {

			String id = room.getId();

			if (curTranslations != null && curTranslations.containsKey(id)) {
				room.setRoomLabel(curTranslations.get(id));
			} else if (engTranslations != null && engTranslations.containsKey(id)) {
				room.setRoomLabel(engTranslations.get(id));
			}
		}
	}

	/**
	 * Puts the NonExclusive rooms first, in room order. Each Exclusive room goes directly before
	 * the first server game it contains. It is then removed from the working list, so it is
	 * inserted only once. An Exclusive room none of whose games are in gamesFromServer is not
	 * added.
	 */
	static List<IGameListEntry> createMergedGameListWithRooms(Collection<Room> rooms, List<Game> gamesFromServer) {

		final List<Room> nonExclusiveRooms = getRoomsOfType(rooms, Room.RoomType.NonExclusive);
		final List<Room> exclusiveRooms = getRoomsOfType(rooms, Room.RoomType.Exclusive);

		List<IGameListEntry> gamesAndRooms = new ArrayList<>(nonExclusiveRooms != null ? nonExclusiveRooms : Collections.<IGameListEntry>emptyList());

		return Functional.reduce(gamesFromServer,
				new Reducer<List<IGameListEntry>, Game>() {
					@Override
					public List<IGameListEntry> reduce(List<IGameListEntry> accu, Game item) {

						Room room;

						// Loops because several exclusive rooms may contain the same game; each is
						// placed before it.
						while ((room = getRoomForGame(item, exclusiveRooms)) != null) {
							accu.add(room);
							exclusiveRooms.remove(room);
						}

						accu.add(item);
						return accu;
					}
				}, gamesAndRooms);
	}

	/**
	 * Returns the first room in list order whose id list contains the game, or null.
	 */
	private static Room getRoomForGame(Game game, List<Room> rooms) {

		for (Room room : rooms) {

			if (room.containsGame(game.getId())) {
				return room;
			}
		}

		return null;
	}

	private static List<Room> getRoomsOfType(Collection<Room> rooms, final Room.RoomType roomType) {
		return Functional.filter(rooms,
				new Processor<Boolean, Room>() {
					@Override
					public Boolean process(Room item) {
						return item.getRoomType() == roomType;
					}
				});
	}

	/**
	 * Requests translations for the device language with "en" as fallback, limited to keys
	 * starting with "room_". Resolves with a table keyed by language code and then room id on HTTP
	 * 200, and rejects otherwise.
	 */
	private static Promise<Hashtable<String, Hashtable<String, String>>> getFetchRoomLabelsCall(final AppContext appContext) {

		return new Promise<Hashtable<String, Hashtable<String, String>>>() {
			@Override
			public void call(Object ignore) {
				String languageFilter = SocialBackendUseCases.getTranslationsFilterString(appContext.getInfoProvider().getLanguageCode(), "en", "room_", null, null);
				SocialBackendUseCases.performTranslationsV2Get(appContext,
										languageFilter,
										new ResponseHelper.IResponseHandler<Hashtable<String, Hashtable<String, String>>>() {
											@Override
											public void onResponse(int responseCode, Hashtable<String, Hashtable<String, String>> values, Object contextObj, String errorMsg) {
												if (responseCode == HttpURLConnection.HTTP_OK) {
													resolve(values);
												} else {
													reject(contextObj, errorMsg);
												}
											}
										},
										null);
			}
		};
	}

	/**
	 * Room names are the distinct "room_" tags plus the last-played room. New, top and last-played
	 * are sorted first; the others follow in the order the HashSet yields them, because
	 * Collections.sort is stable. Each room then gets the ids of tagged games, in server order.
	 */
	static List<Room> getRoomsFromGameList(List<Game> genreList) {

		Set<String> roomNames = getRoomNamesFromGameTags(genreList);

		final List<String> roomOrder = Arrays.asList(ROOM_NEW, ROOM_TOP, ROOM_LAST_PLAYED);

		ArrayList<String> compareList = new ArrayList<String>(roomNames);

		Collections.sort(compareList, new Comparator<String>() {
			@Override
			public int compare(String genre1, String genre2) {
				// ROOM_NEW, ROOM_TOP and ROOM_LAST_PLAYED first in this order, all other rooms after them
				Integer thresh = 1000;
				// Example: "room_top" gets 1 and any room outside roomOrder gets 1000, so all such
				// rooms tie after the fixed three.
				int v1 = roomOrder.contains(genre1) ? roomOrder.indexOf(genre1) : thresh;
				int v2 = roomOrder.contains(genre2) ? roomOrder.indexOf(genre2) : thresh;
				Integer idx1 = Integer.valueOf(v1);
				return idx1.compareTo(v2);
			}
		});

		List<Pair<String, List<Integer>>> rawRoomAssignments = createRoomAssignments(genreList, compareList);

		return createRoomList(rawRoomAssignments);
	}

	private static List<Room> createRoomList(List<Pair<String, List<Integer>>> roomWithGames) {

		return Functional.map(roomWithGames,
				new Processor<Room, Pair<String, List<Integer>>>() {
					@Override
					public Room process(Pair<String, List<Integer>> item) {
						Room room = new Room(item.first, item.second);

						if (NON_EXCLUSIVE_ROOMS.indexOf(item.first) >= 0) {
							room.setRoomType(Room.RoomType.NonExclusive);
						}

						return room;
					}
				});
	}

	private static List<Pair<String, List<Integer>>> createRoomAssignments(List<Game> gameList, List<String> roomNames) {

		// A null game list gives every room an empty id list.
		final List<Game> existingGames = (gameList == null) ? new ArrayList<Game>() : gameList;

		return Functional.map(roomNames,
				new Processor<Pair<String, List<Integer>>, String>() {
					@Override
					public Pair<String, List<Integer>> process(String roomName) {

						Pair<String, List<Integer>> assignedGames = new Pair<>(roomName, new ArrayList<Integer>());

						for(Game game : existingGames) {

							// Here the tag match ignores case, but getRoomNamesFromGameTags only
							// collects tags that start with lowercase "room_".
							if (game.containsTagIgnoreCase(roomName)) {
								Integer clientName = game.getId();
								assignedGames.second.add(clientName);
							}
						}

						return assignedGames;
					}
				});
	}

	/**
	 * Collects every tag starting with "room_" into a set, so duplicates collapse. The set is
	 * seeded with the last-played room id.
	 */
	private static Set<String> getRoomNamesFromGameTags(List<Game> gamesFromServer) {

		return Functional.reduce(gamesFromServer,
				new Reducer<Set<String>, Game>() {
					@Override
					public Set<String> reduce(Set<String> accu, Game item) {
						List<String> tags = item.getTags();
						if (tags != null) {
							for (String tag : tags) {
								if (tag.startsWith("room_")) {
									accu.add(tag);
								}
							}
						}

						return accu;
					}
				},
				new HashSet<>(Collections.singletonList(ROOM_LAST_PLAYED)));
	}

	/**
	 * Returns the Room entries whose id is in roomIds. All other entries are dropped.
	 */
	private static List<IGameListEntry> filterRoomsByIds(IGameListEntry[] gamesAndRooms, final List<String> roomIds) {
		return Functional.filter(gamesAndRooms, new Processor<Boolean, IGameListEntry>() {
			@Override
			public Boolean process(IGameListEntry origin) {

				if (origin instanceof Room) {

					Room room = (Room) origin;
					String id = room.getId();
					return roomIds.contains(id);
				}

				return false;
			}
		});
	}

	/**
	 * Assumes every entry is a Game; a Room here would fail the cast.
	 */
	private static List<Integer> extractGameIds(List<IGameListEntry> games) {

		return Functional.map(games, new Processor<Integer, IGameListEntry>() {
			@Override
			public Integer process(IGameListEntry origin) {
				return ((Game)origin).getId();
			}
		});
	}

	private static List<IGameListEntry> filterGamesByGameIds(IGameListEntry[] gamesAndRooms, final List<Integer> gameIds) {

		return Functional.filter(gamesAndRooms, new Processor<Boolean, IGameListEntry>() {
			@Override
			public Boolean process(IGameListEntry origin) {

				if (origin instanceof Game) {
					return gameIds.contains(((Game)origin).getId());
				}

				return false;
			}
		});
	}

	/**
	 * A null array gives an empty list, so no game is matched as last played.
	 */
	private static List<Integer> extractGameIds(LastPlayedGame[] lastPlayedGames) {

		if (lastPlayedGames == null) {
			return new ArrayList<Integer>() {};
		}

		return Functional.map(lastPlayedGames, new Processor<Integer, LastPlayedGame>() {
			@Override
			public Integer process(LastPlayedGame origin) {
				return origin.getGameId();
			}
		});
	}

	/**
	 * Returns the first ListControllerGames controller of the state. Returns null when there is no
	 * state, no controller list or no match.
	 */
	public static ListControllerGames getListControllerGames(State currentState) {
		if (currentState != null) {
			List<IController> controllers = currentState.getControllers();
			if (controllers != null) {
				for (IController controller : controllers) {
					if (controller instanceof ListControllerGames) {
						return (ListControllerGames)controller;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Fetches the game list on the background executor and then loads featured-game info. The
	 * chain resolves even when the featured info fails, which is only logged.
	 */
	public static Func<Object, Object> getGameListFetchingFunc(final ComponentGameList componentGameList, final boolean isFirstAppStart) {
		return Promise.submitOn(AsyncExecutors.BACKGROUND, componentGameList.fetchGameList(null, isFirstAppStart))
				.thenOn(AsyncExecutors.BACKGROUND, new Task() {

					@Override
					public void call(Object context) {
						Callback<Boolean> fetchFeaturedGamesCallback = new Callback<Boolean>() {
							@Override
							public void handle(Boolean resultObj) {
								if (Boolean.FALSE.equals(resultObj)) {
									Logger.log("Warning: Featured games could not be loaded successfully - game list will not contain feature info!");
								}
								resolve();
							}
						};
						componentGameList.fetchFeaturedGamesInfo(null, fetchFeaturedGamesCallback);
					}
				});
	}


	/**
	 * Looks for an unfinished session of the game the model marks as started. On a match it sets
	 * start-without-twists, stores the session id and sets the started id to -1. Unless
	 * targetGameId is that same positive game id, it shows the unfinished-session screen. The
	 * first resolve carries the matched game id, or 0 with no match or a null response. onFinish
	 * runs on fulfilment.
	 */
	public static Promise<Integer> getCheckUnfinishedSessionCall(final Nrgs nrgs, final CurrentGameModel gameModel, final AppModel appModel,
																 final StateMachine stateMachine, final int targetGameId, final Runnable onFinish) {
		return new Promise<Integer>() {
			@Override
			public void call(Object ignore) {

				AppUseCases.getUnfinishedGameSessions(nrgs)
						.onResolved(new Callback<GameSessionsUnfinishedFunResponse>() {
							@Override
							public void handle(GameSessionsUnfinishedFunResponse response) {
								int noGameId = 0;
								if (response != null) {
									for (GameSessionData session : response.sessions) {
										// Sessions without game data are skipped.
										if (session.game == null) {
											continue;
										}

										int startedGameId = gameModel.getStartedGameId();
										int gameId = session.game.gameId;

										if (gameId == startedGameId) {
											gameModel.setStartWithoutTwists(true);
											gameModel.setStartedGameSessionId(session.sessionId);
											gameModel.setStartedGameId(-1);

											if (targetGameId > 0 && targetGameId == gameId) {
												// just resume session, no need to ask
											} else {
												// When the lobby is the current state, the screen is
												// pushed as a state at once. Otherwise it is queued
												// as a screen request for the lobby.
												if (stateMachine.getCurrentState() instanceof StateLobby) {
													stateMachine.pushState(ComponentGameList.States.UNFINISHED_SESSION, new UnfinishedSession(targetGameId, gameId));
												} else {
													appModel.pushScreenRequest(AppModel.ScreenRequestType.UNFINISHED_SESSION, new UnfinishedSession(targetGameId, gameId), AppModel.ScreenRequestQueue.LOBBY);
												}
											}
											resolve(gameId);
											break;
										}
									}
									resolve(noGameId);
								}
								resolve(noGameId);
							}
						})
						.onRejected(new AsyncRejectedHandler() {
							@Override
							public void rejected(Object value, String error) {
								reject(value, error);
							}
						})
						.onFulfilled(onFinish)
						.start();
			}
		};
	}

	/**
	 * Returns 0 for MARKENAPP and otherwise 5% of the reference screen size. For example, 1000
	 * gives 50.
	 */
	public static int getGameListToActionBarDistance(Specs specs) {
		final boolean isMarkenApp = specs.isMarkenApp();
		return (int)(Styles.getReferenceScreenSize() * (isMarkenApp ? 0.0 : 0.05));
	}

	/**
	 * Reads app type, OS, room support and game count once at construction. The animation check
	 * reads the model flag at call time. The constructor needs the game list component to be
	 * registered.
	 */
	public static class Specs {

		private final boolean _isMarkenApp;
		private final OS _os;
		private final boolean _hasMultipleGames;
		private final GameListModel _gameListModel;
		private final boolean _roomsSupported;

		public Specs(AppContext appContext) {
			_isMarkenApp = (appContext.getAppConfigModel().getAppType() == AppConfigModel.AppType.MARKENAPP);
			_os = appContext.getInfoProvider().getOS();
			_roomsSupported = appContext.getAppConfigModel().isRoomsSupportEnabled();
			ComponentGameList gameListComponent = (ComponentGameList) appContext.getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY);
			_gameListModel = gameListComponent.getGameListModel();
			_hasMultipleGames = GameListUseCases.hasMultipleGamesAvailable(appContext);
		}

		public boolean isRoomsSupportEnabled(){
			return _roomsSupported;
		}

		public boolean isMarkenApp() {
			return _isMarkenApp;
		}

		public boolean hasMultipleGamesAvailable() {
			return _hasMultipleGames;
		}

		public OS getOS() {
			return _os;
		}

		/**
		 * Never animates in MARKENAPP. Otherwise it needs a known device speed of at least Slow
		 * and the model's fade-in flag set.
		 */
		public boolean showIconInitAnimations() {

			if (_isMarkenApp) {
				return false;
			}

			// Gamelist init not animated on older devices
			DeviceSpeed deviceSpeed = DeviceSpeedProvider.getDeviceSpeed();
			return ((deviceSpeed != null) && deviceSpeed.fasterOrEqual(DeviceSpeed.Slow) && _gameListModel.getAnimateGamelistFadeIn());
		}

	}

	/**
	 * Payload for the unfinished-session state or screen request. It pairs the game the user asked
	 * for with the game that has the open session.
	 */
	public static class UnfinishedSession {
		private final int _targetGameId;
		private final int _unfinishedGameId;

		public UnfinishedSession(int targetGameId, int unfinishedGameId) {
			_targetGameId = targetGameId;
			_unfinishedGameId = unfinishedGameId;
		}

		public int getTargetGameId() {
			return _targetGameId;
		}

		public int getUnfinishedGameId() {
			return _unfinishedGameId;
		}
	}

	/**
	 * MARKENAPP resolves at once without a request. On HTTP 200 the favourites are saved through
	 * the mapper, and a failed save rejects with a null message. A non-200 response rejects with
	 * the server message; an unexpected response type rejects with the response code.
	 */
	public static Task getFavouriteGamesTask(final AppContext context, final GameListModel gameListModel) {
		return new Task() {
			@Override
			public void call(Object inputData) {

				if (context.getAppConfigModel().getAppType() == AppConfigModel.AppType.MARKENAPP) {
					// branded app skips the favourites request, just resolve
					resolve();
				} else {
					context.getNrgs().favouriteGamesGet(new INetworkResponseHandler() {

						@Override
						public void onNetworkResponseReceived(IResponse response) {
							Integer responseCode = response.getResponseCode();
							String errorMessage = null;
							if (response instanceof  FavouriteGamesGetResponse) {
								FavouriteGamesGetResponse getResponse = (FavouriteGamesGetResponse)response;

								if (responseCode == HttpURLConnection.HTTP_OK) {
									if (GameListNetworkModelMapper.saveFavouriteGames(getResponse, gameListModel)) {
										resolve();
									} else {
										reject(getResponse, errorMessage);
									}
									return;
								} else {
									errorMessage = getResponse.getMessage();
									reject(getResponse, errorMessage);
									return;
								}
							}

							reject(responseCode, errorMessage);
						}
					}, null);
				}
			}
		};
	}

	/**
	 * The model gets the game only after the server answers HTTP 200. Other codes reject with the
	 * code and server message, and an unexpected response type rejects with a null message.
	 */
	public static Task getAddFavouriteGameTask(final int gameId, final AppContext context, final GameListModel gameListModel) {
		return new Task() {
			@Override
			public void call(Object inputData) {
				context.getNrgs().favouriteGamesSet(gameId, new INetworkResponseHandler() {
					@Override
					public void onNetworkResponseReceived(IResponse response) {
						Integer responseCode = response.getResponseCode();
						String errorMessage = null;
						if (response instanceof FavouriteGamesSetResponse) {

							if (responseCode == HttpURLConnection.HTTP_OK) {
								GameListNetworkModelMapper.addFavouriteGame(gameId, gameListModel);
								resolve();
							} else {
								FavouriteGamesSetResponse setResponse = (FavouriteGamesSetResponse)response;
								errorMessage = setResponse.getMessage();
								reject(responseCode, errorMessage);
							}
							return;
						}

						reject(responseCode, errorMessage);
					}
				}, null);
			}
		};
	}

	/**
	 * Mirrors getAddFavouriteGameTask: the game is removed from the model only on HTTP 200.
	 */
	public static Task getDeleteFavouriteGameTask(final int gameId, final AppContext context, final GameListModel gameListModel) {
		return new Task() {
			@Override
			public void call(Object inputData) {
				context.getNrgs().favouriteGamesDelete(gameId, new INetworkResponseHandler() {
					@Override
					public void onNetworkResponseReceived(IResponse response) {
						Integer responseCode = response.getResponseCode();
						String errorMessage = null;
						if (response instanceof FavouriteGamesDeleteResponse) {
							if (responseCode == HttpURLConnection.HTTP_OK) {
								GameListNetworkModelMapper.removeFavouriteGame(gameId, gameListModel);
								resolve();
							} else {
								FavouriteGamesDeleteResponse deleteResponse = (FavouriteGamesDeleteResponse)response;
								errorMessage = deleteResponse.getMessage();
								reject(responseCode, errorMessage);
							}
							return;
						}

						reject(responseCode, errorMessage);
					}
				}, null);
			}
		};
	}

	/**
	 * Keeps ids whose game is in the model and reports itself available. Null ids and unknown or
	 * unavailable games are dropped and logged.
	 */
	public static List<Integer> filterSupportedGames(List<Integer> gameIds, final GameListModel gameListModel) {

		return Functional.filter(gameIds, new Processor<Boolean, Integer>() {
			@Override
			public Boolean process(Integer gameId) {
				Game game = (gameId != null) ? gameListModel.getGameFromGameId(gameId) : null;
				boolean found = (game != null && game.isAvailable());
				if (!found) {
					Logger.log("[GameListUseCases] - found unsupported gameId: " + gameId);
				}
				return found;
			}
		});
	}

	/**
	 * On HTTP 200, keeps only ranked ids the model has a name for and resolves with the response.
	 * Other responses reject with the server message, or a generic message carrying this class's
	 * tag when none is given.
	 */
	public static Task getRecommendedGamesTask(final Nrgs nrgs, final GameListModel gameListModel) {
		return new Task() {
			@Override
			public void call(Object inputData) {
				nrgs.recommendedGames(new INetworkResponseHandler() {
					@Override
					public void onNetworkResponseReceived(IResponse response) {
						String errorMessage = null;

						if (response instanceof RecommendedGamesResponse) {
							RecommendedGamesResponse recommendedGamesResponse = (RecommendedGamesResponse)response;
							Integer responseCode = response.getResponseCode();
							if (responseCode == HttpURLConnection.HTTP_OK) {
								// keep only games known to the game list
								List<Integer> recommendedGameIds = new ArrayList<Integer>();
								if (recommendedGamesResponse.rankedGameIds != null) {
									recommendedGameIds = Functional.filter(recommendedGamesResponse.rankedGameIds, new Processor<Boolean, Integer>() {
										@Override
										public Boolean process(Integer gameId) {
											return gameListModel.getGameName(gameId) != null;
										}
									});
								}
								// An empty filtered list is stored as null, not as an empty list.
								gameListModel.setRecommendedGameIds(recommendedGameIds.isEmpty() ? null : recommendedGameIds);
								resolve(recommendedGamesResponse);
								return;
							}
							errorMessage = recommendedGamesResponse.getMessage();
						}

						if (errorMessage == null) {
							errorMessage = "Unexpected response. #" + TagFromClass.getTagFromClass(GameListUseCases.class);
						}

						reject(response, errorMessage);
					}
				}, null);
			}
		};
	}

}
