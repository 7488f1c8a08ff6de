/*
 * Drives the game list screen: it turns the game list model into list rows, rebuilds the row order
 * whenever the filter or room changes, and reflects game download and launch progress in those
 * rows. A reorder call builds a rebuild runnable that filters and sorts the entries, reads the
 * model's ordered array back, refreshes the list values on a background thread and asks the view
 * to apply the new ordering. Only one rebuild runs at a time; requests arriving meanwhile are
 * queued, and when a rebuild completes only the newest queued one runs. The lock object guards the
 * list controller and the view-created flag, which the lifecycle callbacks set and clear. Download
 * listener callbacks update each game's state and the matching row controllers, and keep a
 * download counter used to start a game automatically when it was the only download.
 */
package com.rennonex.app.mvc.components.game_list.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.IPerformer;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.FreespinsModel;
import com.ixledor.gta.app.states.StateCheats;
import com.ixledor.gta.app.usecases.GameFilterUseCases;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.ixledor.gta.app.usecases.GameUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.MessageScrollToGame;
import com.rennonex.app.mvc.components.game_list.MessageStartOrDownloadGame;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.game_list.views.IViewGameList;
import com.rennonex.app.mvc.components.interfaces.game.ComponentGame;
import com.rennonex.app.mvc.components.interfaces.game_list.models.GTAPromotion;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.IGameListEntry;
import com.rennonex.app.mvc.components.interfaces.game_list.models.LinkedJackpot;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Room;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxBuilder;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxResultHandler;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.mvc.components.interfaces.user.models.LastPlayedGame;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.mvc.components.promotion.models.PromotionsModel;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.controller.IController;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.list.CustomListController;
import com.rennonex.app.mvc.list.ListValueProvider;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppCommand;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.app.mvc.message.MessageStateBack;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.Threads;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.downloader.GameDownloadErrorReason;
import com.rennonex.downloader.IGameDownloadHandler;
import com.rennonex.downloader.IGameDownloadListener;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Predicate;
import com.rennonex.functional.Processor;
import com.rennonex.trex.ListOp;
import com.rennonex.util.ListHelper;
import com.rennonex.util.TagFromClass;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ListControllerGames extends ComponentViewController<ComponentGameList, AppContext> implements IMessageHandler, IGameDownloadListener,
		IObserver {

	/**
	 * Passed to ensureItemVisible by scrollToStart in place of a row index. Integer.MIN_VALUE
	 * cannot clash with a real index, which is zero or more, or with -1, which marks a missing
	 * entry.
	 */
	public static final int FIRST_LIST_ITEM_INCLUDING_TEASER_IMAGE = Integer.MIN_VALUE;
	/**
	 * Tag that names this list in the view, in the list interface and in the CustomListController
	 * created in the constructor.
	 */
	public static final int LIST_GAMES = Tag.getNext();

	/**
	 * Download sizes above 1 * 1024 * 1024 = 1,048,576, in the units getDownloadSize returns,
	 * update the row's size label and may ask for confirmation. A size of exactly 1,048,576 is not
	 * greater, so that download starts at once.
	 */
	private static final int GAME_DOWNLOAD_MSG_SIZE_LIMIT = 1 * 1024 * 1024;
	/**
	 * Minimum gap between two accepted download/play clicks. Rejected clicks do not move the
	 * timestamp.
	 */
	private static final long ITEM_CLICK_DIFF_MS = 500;
	/**
	 * Busy keys for setBusy. Each key that is set true must later be set false with the same key,
	 * or the state stays busy.
	 */
	private static final String START_DOWNLOAD_TASK = "start_download_task";
	private static final String START_GAME_TASK = "start_game_task";
	private static final String REORDERING_TASK = "reordering_task";

	/**
	 * Time of the last accepted click. It starts at 0, so the first click always passes the gap
	 * check.
	 */
	private long _timeStamp;
	/**
	 * Set in onPostCreateView and cleared in onLeave. While it is false, reorder returns before
	 * building anything.
	 */
	private boolean _viewCreated;
	private JackpotUpdateHelper _jackpotUpdateHelper;
	private GameListModel _gameListModel;

	/**
	 * Count of downloads this controller started. Every decrement is clamped with Math.max(0,
	 * ...), so the count never goes below zero.
	 */
	private int _numDownloads = 0;
	private IPerformer _performer;
	/**
	 * Id of a game whose download started while the count was 0, or -1. When that game finishes
	 * downloading it may be launched automatically.
	 */
	private int _singleDownloadingGameId = -1;

	/**
	 * Guards access to _customListController and _viewCreated.
	 */
	private final Object _customListControllerLock = new Object();
	/**
	 * Set to null in onRemove. After that, every lookup of row controllers returns an empty list.
	 */
	private CustomListController _customListController;
	/**
	 * Backlog for triggering reordering runnables needs to be stored and must be emptied when view is removed.
	 */
	private final Deque<Runnable> _scheduledGameListRecreations = new ArrayDeque<Runnable>();
	/**
	 * Whether a reordering runnable is currently running.
	 */
	private AtomicBoolean _recreationInProgress = new AtomicBoolean(false);
	/**
	 * For getting when app goes into background and resumes.
	 */
	private final AtomicBoolean _appInForeground = new AtomicBoolean(true);


	/**
	 * Provides the actual list content via {@link CustomListController} which is added as a child controller.
	 * In {@link #onEnter(int, Object)} it registers itself as an Observer of the {@link GameListModel}.
	 * 
	 * @param state the state instance of this controller
	 * @param parentControllerTag the tag of the parent controller
	 * @param component the ComponentGameList
	 * @param performer the IPerformer instance
	 */
	public ListControllerGames(State state, int parentControllerTag, ComponentGameList component, IPerformer performer) {
		super(state, parentControllerTag, component);

		_performer = performer;

		_gameListModel = getComponent().getGameListModel();

		// The helper runs on the context scheduler. onLeave stops it, and each rebuild restarts
		// it.
		_jackpotUpdateHelper = new JackpotUpdateHelper(getContext().getScheduler());

		getContext().getAudioPlayer().declareSound(ListItemControllerGame.Sounds.DOWNLOADING);

		// Chooses a row controller by the entry's runtime type: Game, Room, LinkedJackpot or
		// GTAPromotion. Any other entry type gets null.
		_customListController = new CustomListController(LIST_GAMES, getState()) {
			@Override
			public ViewController getController(IView view, Object entry, int index) {
				ViewController c = null;

				State state = getState();

				if (entry instanceof Game) {
					c = new ListItemControllerGame(state, view, ListControllerGames.this.getComponent(), (Game) entry);
				} else if (entry instanceof Room) {
					c = new ListItemControllerRoom(state, view, ListControllerGames.this.getComponent(), (Room) entry);
				} else if (entry instanceof LinkedJackpot) {
					c = new ListItemControllerLinkedJackpot(state, view, ListControllerGames.this.getComponent(), (LinkedJackpot) entry);
				} else if (entry instanceof GTAPromotion) {
					c = new ListItemControllerGTAPromotion(state, view, ListControllerGames.this.getComponent());
				}

				return c;
			}
		};

		// Registered here and removed only in onRemove, so download callbacks can arrive while the
		// view is not created. This is why each row lookup checks for a null list controller.
		getComponent().getGameDownloadManager().addGameDownloadListener(this);
	}

	@Override
	public void initController() {
		// The list must be added to the view and the list controller attached as a child before it
		// is installed as the list's view provider.
		super.initController();

		IView view = getView();
		view.addList(LIST_GAMES, false, "game list");
		addController(_customListController);

		getListInterface().setListViewProvider(LIST_GAMES, _customListController);
	}

	@Override
	public void onEnter(int msgCode, Object params) {
		super.onEnter(msgCode, params);
		// All three observer keys are removed again in onLeave. notifyChanges acts only on
		// "ordered_games".
		getComponent().getGameListModel().addObserver(this, "games");
		getComponent().getGameListModel().addObserver(this, "ordered_games");
		getComponent().getGameListModel().addObserver(this, "currentRoom");
	}

	@Override
	public void onPostCreateView(int msgCode, Object params) {
		super.onPostCreateView(msgCode, params);
		// Set under the lock so a concurrent reorder sees either the old state or the new one.
		// reorder returns early until this is true.
		synchronized (_customListControllerLock) {
			_viewCreated = true;
		}
		// Syncs each game's state with the downloader before the first list build, so rows are
		// created with the current download status.
		if (_gameListModel.getGamesArray() != null) {
			Game[] games = _gameListModel.getGamesArray();
			for (Game g : games) {
				updateGameDownloadState(g);
			}
		}
		setupGameList();
	}

	@Override
	public void onLeave(int msgCode) {
		super.onLeave(msgCode);
		// Once the flag is cleared, new reorders return. Queued rebuilds are dropped and the
		// in-progress flag is reset, so the next visit can start a rebuild right away.
		synchronized (_customListControllerLock) {
			_viewCreated = false;
		}
		synchronized (_scheduledGameListRecreations) {
			_scheduledGameListRecreations.clear();
		}
		_jackpotUpdateHelper.stop();
		_recreationInProgress.set(false);
		_gameListModel.removeObserver(this, "games");
		_gameListModel.removeObserver(this, "ordered_games");
		_gameListModel.removeObserver(this, "currentRoom");
	}

	@Override
	public void onRemove(int msgCode) {
		super.onRemove(msgCode);
		// Cleared under the lock so a lookup running on another thread never sees a half-removed
		// controller.
		synchronized (_customListControllerLock) {
			_customListController = null;
		}
		getComponent().getGameDownloadManager().removeGameDownloadListener(this);
	}

	@Override
	public void notifyChanges(Model model, Set<String> keys) {
		// Only a change to "ordered_games" refreshes the rows. Each row that implements
		// IItemStateUpdater re-reads its item state while the lock is held.
		if (model instanceof GameListModel) {
			if (keys.contains("ordered_games")) {
				synchronized (_customListControllerLock) {
					if (_customListController != null) {
						for (Object o : _customListController.getControllers()) {
							if (o instanceof IItemStateUpdater) {
								((IItemStateUpdater) o).updateItemState();
							}
						}
					}
				}
			}
		}
	}


	private void setupGameList() {
		// Refreshes the list's jackpot values through the helper.
		_jackpotUpdateHelper.updateListAndJackpots();
	}

	void addUpdateJackpotValueListener(IJackpotDisplay display) {
		_jackpotUpdateHelper.addListener(display);
	}

	void removeUpdateJackpotValueListener(IJackpotDisplay display) {
		_jackpotUpdateHelper.removeListener(display);
	}

	/**
	 * make sure that any list position info is reset to the start
	 */
	public void scrollToStart() {
		// Uses the sentinel index so the view can scroll to the very top, above the first real
		// row.
		getListInterface().ensureItemVisible(LIST_GAMES, FIRST_LIST_ITEM_INCLUDING_TEASER_IMAGE);
	}

	@Override
	public void handleMessage(Message msg) {

		// Dispatches on message type. Messages that match no branch are ignored.
		if (msg instanceof MessageAppCommand) {
			int command = ((MessageAppCommand) msg).command;

			if (StateCheats.APP_COMMAND_REFRESH_GAME_LIST == command) {
				// Forced rebuild that keeps the current filter, so it runs even though the filter
				// has not changed.
				reorder(_gameListModel.getCurrentFilter(), true);
			} else if (ComponentGameList.Commands.UPDATE_GAME_ITEM_STATES == command) {
				synchronized (_customListControllerLock) {
					if (_customListController != null) {
						// Iterates over a copied list, so rows added or removed during the update
						// do not disturb the loop.
						for (Object o : getControllerListSnapshot(_customListController.getControllers())) {
							if (o instanceof IItemStateUpdater) {
								((IItemStateUpdater) o).updateItemState();
							}
						}
					}
				}
				// After the rows are refreshed, the jackpot values are refreshed too.
				setupGameList();
			}

		} else if (msg instanceof MessageStartOrDownloadGame) {
			int gameId = ((MessageStartOrDownloadGame) msg).gameId;

			// Scrolls only when the game is in the ordered list (index 0 or more). The action then
			// runs without the scroll and double-click checks of onGameDownloadButtonClick.
			final int indexInList = getGameIndexInSortedList(gameId);
			if (indexInList >= 0) {
				getListInterface().ensureItemVisible(LIST_GAMES, indexInList);
			}

			Game game = _gameListModel.getGameFromGameId(gameId);
			if (game != null) {
				handleDownloadOrPlayButtonClick(game);
			}

		} else if (msg instanceof MessageScrollToGame) {
			int gameId = ((MessageScrollToGame) msg).gameId;

			final int indexInList = getGameIndexInSortedList(gameId);
			// Passes the index on as returned, including the not-found value.
			getListInterface().ensureItemVisible(LIST_GAMES, indexInList);

		} else if (msg instanceof MessageStateBack && !msg.isConsumed() && getComponent().getGameListModel().getCurrentRoom() != null) {
			// A back press while inside a room is consumed, so later handlers skip it, and leaves
			// the room instead of leaving the screen.
			msg.consume();
			exitRoom();

		} else if (msg instanceof MessageAppPause) {
			// Read by onDownloadFinished, which auto-starts a game only while the app is in the
			// foreground.
			_appInForeground.set(false);

		} else if (msg instanceof MessageAppResume) {
			_appInForeground.set(true);
		}
	}

	/**
	 * Shows the delete dialog only when all of these hold: long-press delete is enabled, no
	 * download is running or scheduled for the client, its folder size is known and above zero,
	 * and this state is current. If any check fails, it returns without telling the user.
	 */
	void deleteGameAfterUserConfirmation(final Game game) {
		if (!GameListUseCases.shouldDeleteGameOnLongPress(getContext())) {
			return;
		}

		final String gameClientName = game.getClientName();
		final IGameDownloadHandler downloadHandler = getComponent().getGameDownloadManager().getDownloadHandler();

		if (downloadHandler.isDownloadInProgress(gameClientName) || downloadHandler.isDownloadScheduled(gameClientName)) {
			return;
		}

		// A null or zero-or-less size means there is nothing on disk to delete.
		Integer folderSize = downloadHandler.getTotalGameFolderSize(gameClientName);
		if (folderSize == null || folderSize <= 0) {
			return;
		}

		if (!getState().isCurrent()) {
			return;
		}

		MessageBox
				.create()
				.setTitle(getString("loc_delete_content_header"))
				.setMessage(getString("loc_delete_content_message"))
				.addButton(getString("loc_delete_content_button").toUpperCase(), -1)
				.addButton(getString("loc_cancel").toUpperCase(), -1)
				.addResultHandler(new IMessageBoxResultHandler() {
					@Override
					public void onOptionSelected(int buttonTag) {
						if (buttonTag == 0) { // delete button
							// Tag 0 is the first button added. Every row that shares this client
							// name is reset to the needs-download state.
							deleteItem(game);
							callOnGameControllers(gameClientName, null, new Callback<ListItemControllerGame>() {
								@Override
								public void handle(ListItemControllerGame controller) {
									controller.updateDownloadStatus();
								}
							});
						}
					}
				}).show();
	}

	/**
	 * Uses this controller's state. The static variant is for callbacks that outlive the
	 * controller and hold only a State.
	 */
	private void setBusy(final Object key, final boolean isBusy) {
		setBusy(getState(), key, isBusy);
	}

	private static void setBusy(State state, final Object key, final boolean isBusy) {
		// Only a BusyComponentState keeps track of busy keys. In any other state the call does
		// nothing.
		if (state instanceof BusyComponentState) {
			((BusyComponentState) state).setBusy(key, isBusy);
		}
	}

	/**
	 * Sorts without a predicate or comparator. Unlike applyFilterAndSorting, an empty input
	 * returns without writing the ordered array, so the previous ordering stays in the model.
	 */
	static void reorderGameListDefault(final List<IGameListEntry> filterOut, GameListModel model, AppConfigModel config) {
		if (filterOut == null || filterOut.isEmpty()) {
			return;
		}

		GameListUseCases.filterAndSort(filterOut, null, null, model, config);
	}


	/**
	 * Returns null when the model has no rooms array. With no current room it returns a predicate
	 * that keeps every entry. Inside a room it keeps only games the room contains, so rooms and
	 * other entries are dropped.
	 */
	private static Predicate<IGameListEntry> getRoomFilter(final Room currentRoom, GameListModel model) {
		if (model.getRoomArray() == null) {
			return null;
		} else if (currentRoom == null) {
			return new Predicate<IGameListEntry>() {
				@Override
				public boolean test(IGameListEntry entry) {
					return true;
				}
			};
		} else {
			return new Predicate<IGameListEntry>() {
				@Override
				public boolean test(IGameListEntry entry) {
					return entry instanceof Game && currentRoom.containsGame(((Game) entry).getId());
				}
			};
		}
	}

	/**
	 * The only case here is the room with id "room_last_played", which gets last-played ordering;
	 * every other room gets null. It is reached only from the default branch, after the current
	 * room was found non-null.
	 */
	private static Comparator<IGameListEntry> getRoomComparator(Room room, UserModel userModel) {
		if (room.getId().equals("room_last_played")) {
			return getLastPlayedGamesComparator(userModel);
		}
		return null;
	}

	/**
	 * Orders games by their position in the recommended id list. An entry missing from the list
	 * gets indexOf -1 and sorts first. Example with recommended [7, 3]: game 7 gets 0, game 3 gets
	 * 1, game 9 gets -1, so the order is 9, 7, 3.
	 */
	private static Comparator<IGameListEntry> getRecommendedGamesComparator(GameListModel gameListModel) {
		final List<Integer> recommendedGames = gameListModel.getRecommendedGameIds();

		if (recommendedGames == null || recommendedGames.isEmpty()) {
			return null;
		}

		return new Comparator<IGameListEntry>() {
			@Override
			public int compare(IGameListEntry entry0, IGameListEntry entry1) {
				final int gameId0 = entry0 instanceof Game ? ((Game) entry0).getId() : -1;
				final int gameId1 = entry1 instanceof Game ? ((Game) entry1).getId() : -1;

				final int recommendedIndex0 = recommendedGames.indexOf(gameId0);
				final int recommendedIndex1 = recommendedGames.indexOf(gameId1);

				return Integer.compare(recommendedIndex0, recommendedIndex1);
			}
		};
	}

	/**
	 * Same scheme as the recommended comparator, using the ids of the user's last-played games in
	 * list order. It returns null when there is no last-played list or when mapping it yields
	 * null.
	 */
	private static Comparator<IGameListEntry> getLastPlayedGamesComparator(UserModel userModel) {
		LastPlayedGame[] lastPlayedGames = userModel.getLastPlayedGamesList();
		if (lastPlayedGames == null) {
			return null;
		}

		final List<Integer> lastPlayedGameIds = Functional.map(lastPlayedGames, new Processor<Integer, LastPlayedGame>() {
			@Override
			public Integer process(LastPlayedGame item) {
				return item.getGameId();
			}
		});
		if (lastPlayedGameIds == null) {
			return null;
		}

		return new Comparator<IGameListEntry>() {
			@Override
			public int compare(IGameListEntry entry0, IGameListEntry entry1) {
				final int gameId0 = entry0 instanceof Game ? ((Game) entry0).getId() : -1;
				final int gameId1 = entry1 instanceof Game ? ((Game) entry1).getId() : -1;

				final int lastPlayedIndex0 = lastPlayedGameIds.indexOf(gameId0);
				final int lastPlayedIndex1 = lastPlayedGameIds.indexOf(gameId1);

				return Integer.compare(lastPlayedIndex0, lastPlayedIndex1);
			}
		};
	}

	/**
	 * Keeps games whose id equals the id of any last-played entry. When the last-played list is
	 * null, no entry passes.
	 */
	private static void filterGameListRecent(final List<IGameListEntry> filterOut, UserModel userModel, GameListModel gameListModel, AppConfigModel appConfig) {
		final LastPlayedGame[] games = userModel.getLastPlayedGamesList();
		Predicate<IGameListEntry> filter = new Predicate<IGameListEntry>() {
			public boolean test(IGameListEntry t) {
				boolean match = false;
				if (games != null) {
					for (LastPlayedGame g : games) {
						// getGameId returns an Integer, which is unboxed here for an int
						// comparison with the game id.
						if (t instanceof Game && g.getGameId().intValue() == ((Game) t).getId()) {
							match = true;
							break;
						}
					}
				}
				return match;
			}
		};

		applyFilterAndSorting(filterOut, filter, getLastPlayedGamesComparator(userModel), gameListModel, appConfig);
	}

	/**
	 * Keeps only games whose id is in the recommended list, then sorts them by that list's order.
	 * With a null list, nothing passes.
	 */
	private static void filterRecommended(final List<IGameListEntry> filterOut, GameListModel gameListModel, AppConfigModel appConfig) {
		final List<Integer> recommendedGameIds = gameListModel.getRecommendedGameIds();

		Predicate<IGameListEntry> filter = new Predicate<IGameListEntry>() {
			public boolean test(IGameListEntry t) {
				return t instanceof Game && recommendedGameIds != null && recommendedGameIds.contains(((Game) t).getId());
			}
		};

		applyFilterAndSorting(filterOut, filter, getRecommendedGamesComparator(gameListModel), gameListModel, appConfig);
	}

	/**
	 * Keeps games listed by the freespins model. No comparator is given, so ordering is left to
	 * filterAndSort.
	 */
	private static void filterGameListFreeSpins(final List<IGameListEntry> filterOut, FreespinsModel freespinsModel, GameListModel gameListModel, AppConfigModel appConfig) {
		final List<Integer> gameIds = freespinsModel.getFreeSpinGameIds();
		Predicate<IGameListEntry> filter = new Predicate<IGameListEntry>() {
			public boolean test(IGameListEntry t) {
				return t instanceof Game && gameIds != null && gameIds.contains(((Game) t).getId());
			}
		};

		applyFilterAndSorting(filterOut, filter, null, gameListModel, appConfig);
	}

	private static void filterGameListQuest(final List<IGameListEntry> filterOut, PromotionsModel promotionModel, GameListModel gameListModel, AppConfigModel appConfig) {
		// With no quest promotion, the id list stays null and the predicate rejects every entry,
		// which leaves an empty result.
		final Promotion quest = promotionModel.getQuestPromotion();
		final List<Integer> gameIds = quest != null ? quest.getGames() : null;
		Predicate<IGameListEntry> filter = new Predicate<IGameListEntry>() {
			public boolean test(IGameListEntry t) {
				return t instanceof Game && gameIds != null && gameIds.contains(((Game) t).getId());
			}
		};

		applyFilterAndSorting(filterOut, filter, null, gameListModel, appConfig);
	}

	/**
	 * @param filterOut if filterOut is null or empty, filtering and sorting will not be done, however
	 * {@link GameListModel#setOrderedGamesArray(IGameListEntry[])} will be called.
	 */
	private static void applyFilterAndSorting(List<IGameListEntry> filterOut, Predicate<IGameListEntry> filter, Comparator<IGameListEntry> comparator, GameListModel gameListModel, AppConfigModel appConfig) {
		// Writes an empty ordered array so the array that is read back after filtering belongs to
		// this filter, not to a previous one.
		if (filterOut == null || filterOut.isEmpty()) {
			storeEmptyOrderedGamesArray(gameListModel);

		} else {
			GameListUseCases.filterAndSort(filterOut, filter, comparator, gameListModel, appConfig);
		}
	}

	/**
	 * Keeps only games marked as favourites.
	 */
	static void reorderGameListFav(List<IGameListEntry> filterOut, GameListModel gameListModel, AppConfigModel appConfig) {
		Predicate<IGameListEntry> filter = new Predicate<IGameListEntry>() {
			public boolean test(IGameListEntry t) {
				return t instanceof Game && ((Game) t).isFavouriteGame();
			}
		};

		applyFilterAndSorting(filterOut, filter, null, gameListModel, appConfig);
	}

	/**
	 * Keeps only jackpot games.
	 */
	static void reorderGameListJackpot(List<IGameListEntry> filterOut, GameListModel gameListModel, AppConfigModel appConfig) {
		Predicate<IGameListEntry> filter = new Predicate<IGameListEntry>() {
			public boolean test(IGameListEntry t) {
				return t instanceof Game && ((Game) t).isJackpotGame();
			}
		};

		applyFilterAndSorting(filterOut, filter, null, gameListModel, appConfig);
	}

	private static void reorderGameListFeatured(List<IGameListEntry> filterOut, GameListModel gameListModel, AppConfigModel appConfig) {
		Predicate<IGameListEntry> filter = new Predicate<IGameListEntry>() {
			public boolean test(IGameListEntry t) {
				// The clock is read for each entry, so a game counts as featured only if it has
				// attributes valid at the moment it is tested.
				return t instanceof Game && ((Game) t).getCurrentFeaturedAttributes(System.currentTimeMillis()) != null;
			}
		};

		applyFilterAndSorting(filterOut, filter, null, gameListModel, appConfig);
	}

	/**
	 * Keeps games that carry the tag. The tag comes from the filter type in the rebuild runnable.
	 */
	private static void filterGamesWithTag(List<IGameListEntry> filterOut, final Game.GameTag tag, GameListModel gameListModel, AppConfigModel appConfig) {
		Predicate<IGameListEntry> filter = new Predicate<IGameListEntry>() {
			public boolean test(IGameListEntry t) {
				return t instanceof Game && ((Game) t).hasTag(tag);
			}
		};

		applyFilterAndSorting(filterOut, filter, null, gameListModel, appConfig);
	}

	private static void filterForCurrentRoom(List<IGameListEntry> filterOut, UserModel userModel, GameListModel gameListModel, AppConfigModel appConfig) {
		// The room is read again from the model; the predicate and comparator are both derived
		// from it.
		Room room = gameListModel.getCurrentRoom();
		Predicate<IGameListEntry> filter = getRoomFilter(room, gameListModel);
		Comparator<IGameListEntry> comparator = getRoomComparator(room, userModel);

		applyFilterAndSorting(filterOut, filter, comparator, gameListModel, appConfig);
	}

	private static void storeEmptyOrderedGamesArray(GameListModel gameListModel) {
		// Installs a zero-length array, not null, so later readers of the ordered array see an
		// empty list.
		gameListModel.setOrderedGamesArray(new IGameListEntry[] {});
	}

	/**
	 * Synchronized on this controller so the timestamp check and update are atomic. Clicks made
	 * while the list scrolls are ignored. Example: with the last accepted click at 1000 ms, a
	 * click at 1400 (gap 400) is dropped and a click at 1600 (gap 600) is handled.
	 */
	synchronized void onGameDownloadButtonClick(Game selectedGame) {
		if (getView() instanceof IViewGameList && ((IViewGameList) getView()).isListScrolling()) {
			return;
		}

		if (selectedGame != null) {
			long currentTimeMillis = System.currentTimeMillis();
			long timeIntervalMillis = currentTimeMillis - _timeStamp;
			if (timeIntervalMillis > ITEM_CLICK_DIFF_MS) {
				_timeStamp = currentTimeMillis;
				handleDownloadOrPlayButtonClick(selectedGame);
			}
		}
	}

	/**
	 * Picks one of three paths. A scheduled or running download is cancelled; a game that is ready
	 * to play is started; otherwise the download size is fetched and the download starts, possibly
	 * after a confirmation.
	 */
	private void handleDownloadOrPlayButtonClick(final Game selectedGame) {
		final IGameDownloadHandler downloadHandler = getComponent().getGameDownloadManager().getDownloadHandler();
		final String gameClientName = selectedGame.getClientName();
		if (downloadHandler.isDownloadScheduled(gameClientName) || downloadHandler.isDownloadInProgress(gameClientName)) {
			// a click on a scheduled or running download cancels it
			callOnGameControllers(gameClientName, null, new Callback<ListItemControllerGame>() {
				@Override
				public void handle(ListItemControllerGame controller) {
					controller.getGame().setGameState(Game.GameState.NEEDS_DOWNLOAD);
				}
			});
			downloadHandler.cancelDownload(gameClientName);
			// The decrement is clamped at zero in case this download was never counted.
			setNumDownloads(Math.max(0, getNumDownloads() - 1));
			updateGameControllers(selectedGame);
			return;
		}

		if (downloadHandler.isReadyToPlay(gameClientName)) {
			// Starting a game clears both the auto-start candidate and the download count.
			setSingleDownloadingGameId(-1);
			setNumDownloads(0);
			startGame(selectedGame);
			updateGameControllers(selectedGame);

		} else {
			// Also called directly with 0 when no dialog is needed, so it is the single place
			// where a download is started.
			final IMessageBoxResultHandler onDownloadConfirmation = new IMessageBoxResultHandler() {
				@Override
				public void onOptionSelected(int buttonTag) {
					if (downloadHandler.isUpdateAvailable(gameClientName)) {
						// When an update is available, the game's existing data is deleted before
						// the new download begins.
						getComponent().deleteDataFromGame(gameClientName);
					}
					// If the downloader refuses to start, no counters change, tracking is skipped
					// and only the rows are refreshed.
					if (downloadHandler.startDownload(gameClientName)) {
						callOnGameControllers(gameClientName, null, new Callback<ListItemControllerGame>() {
							@Override
							public void handle(ListItemControllerGame controller) {
								controller.scheduleDownload();
							}
						});
						_performer.start("game_download", gameClientName);
						getComponent().getTracker().notifyTrackers(
								TrackingEvent.PreDefinedEvents.getGameDownload("Started", selectedGame.getId(), selectedGame.getClientName(), selectedGame.getClientName() + "__" + selectedGame.getId()));

						// show bottom hint
						State state = getState();
						if (state != null) {
							state.handleMessage(MessageAppCommand.obtain(ComponentGameList.Commands.SHOW_BOTTOM_HINT));
						}

						final int numDownloads = getNumDownloads();
						// The game becomes the auto-start candidate only when no other download
						// was counted. Example: the first game sets the id and the count goes 0 to
						// 1; a second game sets the id to -1 and the count goes to 2.
						setSingleDownloadingGameId(numDownloads == 0 ? selectedGame.getId() : -1);
						setNumDownloads(numDownloads + 1);
					}

					updateGameControllers(selectedGame);
				}
			};

			final IResources res = getContext().getResources();
			// Marked busy before the background size fetch. The onFulfilled runnable clears the
			// flag again.
			setBusy(START_DOWNLOAD_TASK, true);
			// The size is fetched on the background executor, and the result and errors are
			// handled on the UI executor, where the dialogs and row updates happen.
			Promise.submitOn(AsyncExecutors.BACKGROUND, getDownloadSizeFetchingFunc(selectedGame.getClientName(), downloadHandler))
					.onResolvedOn(AsyncExecutors.UI, new Callback<Integer>() {
						@Override
						public void handle(final Integer result) {
							if (result > GAME_DOWNLOAD_MSG_SIZE_LIMIT) {
								callOnGameControllers(selectedGame.getClientName(), null, new Callback<ListItemControllerGame>() {
									@Override
									public void handle(ListItemControllerGame controller) {
										controller.updateDownloadSizeLabel(GameUseCases.getFormattedDownloadSize(result));
									}
								});

								if (getContext().getAppConfigModel().showGameDownloadConfirmation()) {
									GameUseCases.showGameDownloadMsgBox(result, res, onDownloadConfirmation);
								} else {
									onDownloadConfirmation.onOptionSelected(0);
								}
								return;
							}

							onDownloadConfirmation.onOptionSelected(0);
						}
					}).onRejectedOn(AsyncExecutors.UI, new AsyncRejectedHandler() {
						@Override
						public void rejected(Object reason, String reasonStr) {
							// getDownloadSizeFetchingFunc rejects with a null message, so its
							// failures show the localized downloader init error here.
							if (reasonStr == null) {
								reasonStr = res.getString("loc_downloader_init_error");
							}
							MessageBoxHelper.showErrorWithOk(res.getString("loc_error"), reasonStr, res);
						}
					}).onFulfilled(new Runnable() {
						@Override
						public void run() {
							setBusy(START_DOWNLOAD_TASK, false);
						}
					}).start();
		}
	}

	private void updateGameControllers(Game selectedGame) {
		// Finds rows by game id instead of client name, so only rows for this exact game are
		// refreshed.
		callOnGameControllers(selectedGame.getId(), null, new Callback<ListItemControllerGame>() {
			@Override
			public void handle(ListItemControllerGame controller) {
				controller.updateItemState();
			}
		});
	}

	/**
	 * Callers pass the client name as gameId. The promise resolves with the size, or rejects with
	 * that name and a null message when the size is unknown.
	 */
	private static Func<Object, Integer> getDownloadSizeFetchingFunc(final String gameId, final IGameDownloadHandler downloadHandler) {
		return new Promise<Integer>() {
			@Override
			public void call(Object data) {
				Integer res = downloadHandler.getDownloadSize(gameId);
				if (res != null) {
					resolve(res);
				} else {
					reject(gameId, null);
				}
			}
		};
	}

	private static IComponentActionHandler getGameStartActionHandler(final State state, final IResources res) {
		// Each of the three outcomes clears START_GAME_TASK, so the busy flag set in startGame is
		// always released once the launcher reports back.
		return new IComponentActionHandler() {
			@Override
			public void onActionComplete(int action, Object params) {
				setBusy(state, START_GAME_TASK, false);
			}

			@Override
			public void onActionAborted(int action, int reason) {
				setBusy(state, START_GAME_TASK, false);
			}

			@Override
			public void onActionFailed(int action, int reason, String errorMsg) {
				setBusy(state, START_GAME_TASK, false);
				// Only failed START_GAME actions show an error dialog. Other failed actions just
				// clear the busy flag.
				if (action == ComponentGame.Actions.START_GAME) {
					MessageBox
							.create()
							.setTitle(res.getString("loc_error"))
							.setMessage(errorMsg)
							.addButton(res.getString("loc_ok").toUpperCase(),
									-1).show();
				}
			}
		};
	}

	private void startGame(Game selectedGame) {
		State state = getState();
		// With no state there is nowhere to track busy, so nothing is launched.
		if (state != null) {
			setBusy(START_GAME_TASK, true);
			// Turns off the list fade-in before the game opens.
			_gameListModel.setAnimateGamelistFadeIn(false);
			GameLauncher.startGame(getContext(), selectedGame, getGameStartActionHandler(state, getContext().getResources()), getComponent(), getContext().getStateMachine());
		}
	}


	private void deleteItem(final Game game) {
		final String gameClientName = game.getClientName();
		// The download handler deletes the files first; then every row for this client is set to
		// needs-download and redrawn.
		getComponent().getGameDownloadManager().getDownloadHandler().deleteGame(gameClientName);
		callOnGameControllers(gameClientName, null, new Callback<ListItemControllerGame>() {
			@Override
			public void handle(ListItemControllerGame controller) {
				controller.getGame().setGameState(Game.GameState.NEEDS_DOWNLOAD);
				controller.updateDownloadStatus();
			}
		});
	}

	/**
	 * Checks the downloader in a fixed order of precedence: scheduled, in progress, update
	 * available, ready, and otherwise needs download. A game that has an update available and is
	 * also ready therefore gets NEEDS_UPDATE.
	 */
	private void updateGameDownloadState(Game game) {
		IGameDownloadHandler downloadHandler = getComponent().getGameDownloadManager().getDownloadHandler();
		String gameClientName = game.getClientName();
		if (downloadHandler.isDownloadScheduled(gameClientName)) {
			game.setGameState(Game.GameState.WAITING_FOR_DOWNLOAD);
		} else if (downloadHandler.isDownloadInProgress(gameClientName)) {
			game.setGameState(Game.GameState.DOWNLOADING);
		} else if (downloadHandler.isUpdateAvailable(gameClientName)) {
			game.setGameState(Game.GameState.NEEDS_UPDATE);
		} else if (downloadHandler.isReadyToPlay(gameClientName)) {
			game.setGameState(Game.GameState.READY);
		} else {
			game.setGameState(Game.GameState.NEEDS_DOWNLOAD);
		}
	}

	private int getGameIndexInSortedList(int gameId) {
		// The index is taken from the model's ordered list; the view's rows follow that array
		// after each rebuild.
		return _gameListModel.getGameIndexInOrderedList(gameId);
	}

	/**
	 * Collects every row controller whose game has this client name. Several games can share a
	 * client name. Returns an empty list once the list controller is removed.
	 */
	private List<ListItemControllerGame> getControllersForGame(String clientName) {
		final List<ListItemControllerGame> controllers = new ArrayList<ListItemControllerGame>();

		synchronized (_customListControllerLock) {
			if (_customListController != null) {
				for (Object c : getControllerListSnapshot(_customListController.getControllers())) {
					if (c instanceof ListItemControllerGame && ((ListItemControllerGame) c).getGame().getClientName().equals(clientName)) {
						controllers.add((ListItemControllerGame) c);
					}
				}
			}

			return controllers;
		}
	}

	/**
	 * Same lookup as the client-name version, but matches on game id.
	 */
	private List<ListItemControllerGame> getControllersForGame(int id) {
		final List<ListItemControllerGame> controllers = new ArrayList<ListItemControllerGame>();

		synchronized (_customListControllerLock) {
			if (_customListController != null) {
				for (Object c : getControllerListSnapshot(_customListController.getControllers())) {
					if (c instanceof ListItemControllerGame && ((ListItemControllerGame) c).getGame().getId() == id) {
						controllers.add((ListItemControllerGame) c);
					}
				}
			}

			return controllers;
		}
	}

	private static List<IController> getControllerListSnapshot(List<IController> controllersSnapshot) {
		// Returns a copy, so callers can iterate while rows change. A null list yields an
		// immutable empty list.
		return controllersSnapshot != null ? new ArrayList<IController>(controllersSnapshot) : Collections.<IController>emptyList();
	}

	@Override
	public void onDownloadError(String clientName, GameDownloadErrorReason reason) {
		Logger.err("onDownloadError with clientName: " + clientName);

		String errorMsg = getString("loc_error");
		if (reason == GameDownloadErrorReason.NETWORK_ERROR) {
			// Network errors show a message with this class's tag and are reported to the URL
			// requester tracker, which is reached through the app component.
			errorMsg = getString("loc_network_error") + TagFromClass.getTagFromClass(this.getClass(), " #");

			ComponentApp componentApp = (ComponentApp) getComponent(ComponentApp.COMPONENT_KEY);
			AppContext appContext = componentApp.getContext();
			appContext.getUrlRequesterTracker().trackError(reason.toString(), clientName, null);
		} else if (reason == GameDownloadErrorReason.STORAGE_CHECK_FAILED) {
			errorMsg = getString("loc_error_insufficient_storage");
		}
		IGameDownloadHandler downloadHandler = getComponent().getGameDownloadManager().getDownloadHandler();
		// Pausing affects every download, not only the one that failed, which is why the loop
		// below re-syncs every game.
		downloadHandler.pauseAllDownloads();

		// callOnGameControllers takes the same lock again on this thread; Java monitors are
		// reentrant, so this does not block.
		synchronized (_customListControllerLock) {
			Game[] games = _gameListModel.getGamesArray();
			if (games != null) {
				for (Game game : games) {
					updateGameDownloadState(game);
					callOnGameControllers(game.getClientName(), null, new Callback<ListItemControllerGame>() {
						@Override
						public void handle(ListItemControllerGame controller) {
							controller.updateDownloadStatus();
						}
					});
				}
			}
		}

		IMessageBoxBuilder mb = MessageBox.create();
		mb.setTitle(getString("loc_error"));
		mb.setMessage(errorMsg);
		mb.addButton(getString("loc_ok").toUpperCase(),
				-1);
		mb.show();

		if (clientName != null) {
			// The clamp keeps the count at zero or more even if this download was never counted.
			_numDownloads = Math.max(0, _numDownloads - 1);
			List<Game> affectedGames = _gameListModel.getGamesFromClientName(clientName);
			if (!ListHelper.isEmpty(affectedGames)) {
				// The tracking event uses the first game found for the client name.
				getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getGameDownload("Error", affectedGames.get(0).getId(), clientName, clientName + "__" + affectedGames.get(0).getId()));
			}
		}
	}

	@Override
	public void onDownloadProgress(final String clientName, final int percent) {
		Logger.log("onDownloadProgress: " + clientName + " = " + percent);

		IGameDownloadHandler downloadHandler = getComponent().getGameDownloadManager().getDownloadHandler();
		// Progress that arrives after the downloader no longer reports the download as in progress
		// (for example after a cancel) is ignored, so a cancelled row is not redrawn as
		// downloading.
		if (!downloadHandler.isDownloadInProgress(clientName)) {
			return;
		}

		callOnGameControllers(clientName, null, new Callback<ListItemControllerGame>() {
			@Override
			public void handle(ListItemControllerGame controller) {
				controller.updateDownloadProgress(percent);
			}
		});
	}

	@Override
	public void onDownloadFinished(final String clientName) {
		Logger.log("onDownloadFinished: " + clientName);

		// A null client name refreshes every row and returns early. This path skips
		// resetUpdateFlag.
		if (clientName == null) {
			final Game[] allGames = _gameListModel.getGamesArray();
			for (Game game : allGames != null ? allGames : new Game[0]) {
				callOnGameControllers(game.getClientName(), null, new Callback<ListItemControllerGame>() {
					@Override
					public void handle(ListItemControllerGame controller) {
						controller.updateItemState();
					}
				});
			}
			return;
		} else {
			_numDownloads = Math.max(0, _numDownloads - 1);
			final List<Game> games = _gameListModel.getGamesFromClientName(clientName);
			if (!ListHelper.isEmpty(games)) {
				Functional.each(games, new Callback<Game>() {
					@Override
					public void handle(Game game) {
						// Every game that shares the finished client name becomes READY before the
						// rows are refreshed.
						game.setGameState(Game.GameState.READY);
					}
				});
				getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getGameDownload("Completed", games.get(0).getId(), clientName, clientName + "__" + games.get(0).getId()));
				// Looks for the auto-start candidate among the games that just finished.
				List<Game> singleDownloadingGames = Functional.filter(games, new Processor<Boolean, Game>() {
					@Override
					public Boolean process(Game item) {
						return item.getId() == getSingleDownloadingGameId();
					}
				});
				if (!ListHelper.isEmpty(singleDownloadingGames)) {
					// The candidate is cleared whether or not the game launches. If the app is in
					// the background or not in the lobby, the game is not started later either.
					setSingleDownloadingGameId(-1);
					final State currentState = getComponent().getStateMachine().getCurrentState();
					if (currentState != null && currentState.getId() == ComponentApp.States.LOBBY && _appInForeground.get()) {
						setSingleDownloadingGameId(-1);
						setNumDownloads(0);
						startGame(singleDownloadingGames.get(0));
					}
				}

				callOnGameControllers(clientName, null, new Callback<ListItemControllerGame>() {
					@Override
					public void handle(ListItemControllerGame controller) {
						controller.updateItemState();
					}
				});
			}
		}
		// Reached only with a non-null client name, because the null case returned above.
		getComponent().getGameIndexProvider().resetUpdateFlag(clientName);
	}

	/**
	 * The first callback runs on the first matching row, and then the each callback runs on every
	 * row, including that first one. All callers here pass null for first.
	 */
	private void callOnGameControllers(final String clientName, Callback<ListItemControllerGame> first, Callback<ListItemControllerGame> each) {
		List<ListItemControllerGame> controllers = getControllersForGame(clientName);
		if (controllers.size() > 0) {
			if (first != null) {
				first.handle(controllers.get(0));
			}
			Functional.each(controllers, each);
		}
	}

	void callOnGameControllers(final int id, Callback<ListItemControllerGame> first, Callback<ListItemControllerGame> each) {
		List<ListItemControllerGame> controllers = getControllersForGame(id);
		if (controllers.size() > 0) {
			if (first != null) {
				first.handle(controllers.get(0));
			}
			Functional.each(controllers, each);
		}
	}

	@Override
	public void onDownloadCancelled(final String clientName) {
		Logger.log("onDownloadCancelled: " + clientName);

		// Every game that shares the client name goes back to NEEDS_DOWNLOAD, and the cancel is
		// tracked once using the first game.
		final List<Game> games = _gameListModel.getGamesFromClientName(clientName);
		if (!ListHelper.isEmpty(games)) {
			Functional.each(games, new Callback<Game>() {
				@Override
				public void handle(Game game) {
					game.setGameState(Game.GameState.NEEDS_DOWNLOAD);
				}
			});
			getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getGameDownload("Cancelled", games.get(0).getId(), clientName, clientName + "__" + games.get(0).getId()));
		}
		callOnGameControllers(clientName, null, new Callback<ListItemControllerGame>() {
			@Override
			public void handle(ListItemControllerGame controller) {
				controller.updateDownloadStatus();
			}
		});

		// With a non-null client name, the count is reduced and the auto-start candidate is
		// cleared, so a cancelled download is never launched.
		if (clientName != null) {
			_numDownloads = Math.max(0, _numDownloads - 1);
			setSingleDownloadingGameId(-1);
		}
	}

	@Override
	public void onIndicateActivity(final String gameClientName, final boolean isBusy) {
		Logger.log("onIndicateActivity: " + gameClientName + " " + isBusy);
		// Rows are collected on the calling thread and only when busy; the UI work is posted to
		// the main thread.
		final List<ListItemControllerGame> controllers = isBusy ? getControllersForGame(gameClientName) : null;
		this.getContext().getScheduler().runInMainThread(new Runnable() {
			@Override
			public void run() {
				if (controllers != null) {
					Functional.each(controllers, new Callback<ListItemControllerGame>() {
						@Override
						public void handle(ListItemControllerGame controller) {
							if (controller != null) {
								// While the downloader reports activity, each row's progress
								// display is turned off.
								controller.showDownloadProgress(false);
							}
						}
					});
				}
				final Object taskId = "GameDownloader";
				// One shared busy key covers all download activity, so the true and false calls
				// from the downloader must pair up.
				setBusy(taskId, isBusy);
			}
		});
	}

	public void enterRoom(final Room room) {
		Runnable enter = new Runnable() {
			public void run() {
				// The room is set before the rebuild so the default branch filters for it. The
				// list scrolls to the room's lowest-index game.
				_gameListModel.setCurrentRoom(room);
				reorder(GameFilterUseCases.FilterType.Default, true, _gameListModel.getLowestIndexGameNameInCurrentRoom(), null);
			}
		};
		enter.run();
		getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getRoomEntered(room.getId()));
	}

	public void exitRoom() {
		Runnable exit = new Runnable() {
			public void run() {
				// The old room's id is kept so the rebuilt list can scroll back to that room's
				// row.
				final Room oldRoom = _gameListModel.getCurrentRoom();
				final String previousRoomId = oldRoom != null ? oldRoom.getId() : null;
				_gameListModel.setCurrentRoom(null);
				reorder(GameFilterUseCases.FilterType.Default, true, null, previousRoomId);
			}
		};
		exit.run();
	}

	public void reorder(final GameFilterUseCases.FilterType filterType, final boolean force) {
		// Reorders without a scroll target or room id.
		reorder(filterType, force, null, null);
	}

	void reorder(final GameFilterUseCases.FilterType filterType, final boolean force, final Integer itemToScrollTo, final String previousRoomId) {
		// Without force, asking again for the current filter does nothing.
		if (!force && _gameListModel.getCurrentFilter() == filterType) {
			return;
		}
		// The filter is stored before the view check, so it is remembered even when the rebuild
		// below does not run.
		_gameListModel.setCurrentFilter(filterType);

		final Runnable rebuildRunnable;
		synchronized (_customListControllerLock) {
			// With no view or no list controller, this returns before marking busy, so no flag is
			// left set.
			if (!_viewCreated || _customListController == null) {
				return;
			}

			/*
			 * Preparation/gathering of data useful for reordering.
			 */
			rebuildRunnable = getRebuildRunnable(filterType, itemToScrollTo, previousRoomId, this, _customListController, _jackpotUpdateHelper, _recreationInProgress,
					_scheduledGameListRecreations);
		}

		setBusy(REORDERING_TASK, true);

		// Only the caller that moves the flag from false to true runs the rebuild. Others queue
		// theirs; the finishing run picks the newest one from the queue.
		final boolean ready = _recreationInProgress.compareAndSet(false, true);
		if (ready) {
			rebuildRunnable.run();
		} else {
			synchronized (_scheduledGameListRecreations) {
				_scheduledGameListRecreations.add(rebuildRunnable);
			}
		}
	}

	private static Runnable getRebuildRunnable(final GameFilterUseCases.FilterType filterType, final Integer itemToScrollTo, final String previousRoomId,
			ListControllerGames controller, final CustomListController customListController, final JackpotUpdateHelper helper, final AtomicBoolean iniReordering,
			final Deque<Runnable> iniNewOrdering) {

		// The context objects and the models other than user and game list are captured when the
		// runnable is built. The user and game list models are read when it runs.
		AppContext context = controller.getContext();
		final State state = controller.getState();
		final IView view = controller.getView();

		final ComponentGameList componentGameList = (ComponentGameList) context.getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY);

		final FreespinsModel freespinsModel = ((ComponentApp) context.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY)).getModels().getFreespinsModel();
		final AppConfigModel appConfig = context.getAppConfigModel();
		final AppCheatsModel appCheats = context.getAppCheatsModel();

		final PromotionsModel promotionModel = ((ComponentPromotion) context.getComponentFactory().getComponent(ComponentPromotion.COMPONENT_KEY)).getModels().getPromotionsModel();

		return new Runnable() {
			@Override
			public void run() {
				final UserModel userModel = componentGameList.getUserModel();
				final GameListModel gameListModel = componentGameList.getGameListModel();

				// The source is games and rooms when room support is enabled, otherwise games
				// only. In-test games are then kept or dropped by the cheat setting.
				final List<IGameListEntry> filterOut = ListOp
						.of(appConfig.isRoomsSupportEnabled() ? gameListModel.getGamesAndRoomsArray() : gameListModel.getGamesArray())
						.filter(getBaseGameListFilter(appCheats))
						.asList();

				// Slots through Match3 filter by the tag that matches the filter type. Default and
				// any other type fall to the room or plain ordering.
				switch (filterType) {
					case Recent:
						filterGameListRecent(filterOut, userModel, gameListModel, appConfig);
						break;
					case Favourites:
						reorderGameListFav(filterOut, gameListModel, appConfig);
						break;
					case Jackpot:
						reorderGameListJackpot(filterOut, gameListModel, appConfig);
						break;
					case Featured:
						reorderGameListFeatured(filterOut, gameListModel, appConfig);
						break;
					case FreeSpins:
						filterGameListFreeSpins(filterOut, freespinsModel, gameListModel, appConfig);
						break;
					case Recommended:
						filterRecommended(filterOut, gameListModel, appConfig);
						break;
					case Quest:
						filterGameListQuest(filterOut, promotionModel, gameListModel, appConfig);
						break;
					case Slots:
					case Casino:
					case SkillGames:
					case Bingo:
					case HighRoller:
					case Challenges:
					case Match3:
						filterGamesWithTag(filterOut, Game.GameTag.fromFilterType(filterType), gameListModel, appConfig);
						break;
					default:
						if (gameListModel.getCurrentRoom() != null) {
							filterForCurrentRoom(filterOut, userModel, gameListModel, appConfig);
						} else {
							reorderGameListDefault(filterOut, gameListModel, appConfig);
						}
						break;
				}

				// Clears all jackpot listeners before restarting the helper.
				startJackpotUpdater(helper);
				final IGameListEntry[] orderedGames = gameListModel.getOrderedGamesArray();
				// A null ordered array skips the view update and either runs a queued rebuild or
				// ends this one.
				if (customListController != null && orderedGames != null) {
					// The provider is built from the model's unique id for "ordered_games".
					final ListValueProvider vp = ListValueProvider.from(gameListModel.getUniqueId("ordered_games"));

					Threads.onBackgroundThread(new Runnable() {
						@Override
						public void run() {
							// The list values are refreshed on a background thread, then the view
							// is asked to apply the new ordering.
							customListController.updateListValues(view.getListInterface(), vp);

							final int visibleItemAfterReordering = getVisibleItem(itemToScrollTo, previousRoomId, gameListModel);

							triggerViewReordering(visibleItemAfterReordering, componentGameList, state, view, iniReordering, iniNewOrdering);
						}
					});
				} else if (!runFollowingReordering(iniNewOrdering)) {
					// Nothing to show and nothing waiting, so this run ends here and clears the flags.
					setBusy(state, REORDERING_TASK, false);
					iniReordering.set(false);
				}
			}
		};
	}

	private static Predicate<IGameListEntry> getBaseGameListFilter(AppCheatsModel appCheats) {
		// With the cheat on, only in-test games pass, so rooms and other entries are dropped. With
		// the cheat off, in-test games are dropped and every non-game entry is kept.
		if (appCheats != null && appCheats.showGamesInTest()) {
			return new Predicate<IGameListEntry>() {
				@Override
				public boolean test(IGameListEntry entry) {
					return entry instanceof Game && ((Game) entry).hasTag(Game.GameTag.InTest);
				}
			};
		} else {
			return new Predicate<IGameListEntry>() {
				@Override
				public boolean test(IGameListEntry entry) {
					return !(entry instanceof Game) || !((Game) entry).hasTag(Game.GameTag.InTest);
				}
			};
		}
	}

	private static void startJackpotUpdater(final JackpotUpdateHelper helper) {
		// Listeners are removed before start.
		helper.removeAllListeners();
		helper.start();
	}

	/**
	 * Returns the list index to scroll to after reordering: the given game, else the previously entered room, else -1.
	 */
	private static int getVisibleItem(final Integer itemToScrollTo, final String previousRoomId, final GameListModel gameList) {
		// A game id takes precedence over a room id. Example: with both given, only the game's
		// index is used; with neither, the result is -1.
		return itemToScrollTo != null
				? gameList.getGameIndexInOrderedList(itemToScrollTo)
				: previousRoomId != null ? gameList.getRoomIndexInOrderedList(previousRoomId) : -1;
	}

	/**
	 * Runs the most recently scheduled reordering, if any; older ones are dropped.
	 */
	private static boolean runFollowingReordering(final Deque<Runnable> iniNewOrdering) {
		Runnable followingReordering = null;
		// Taking the newest runnable and clearing the queue happen under one lock. Example: a
		// queue of A, B, C runs only C.
		synchronized (iniNewOrdering) {
			if (iniNewOrdering.size() > 0) {
				followingReordering = iniNewOrdering.removeLast();
			}
			iniNewOrdering.clear();
		}
		if (followingReordering == null) {
			return false;
		}
		// Runs outside the lock so the rebuild can queue new work. The in-progress flag stays
		// true, so the chained run counts as part of the same busy period.
		followingReordering.run();
		return true;
	}

	private static void triggerViewReordering(final int visibleItemAfterReordering, final ComponentGameList componentGameList, final State state, final IView view,
			final AtomicBoolean iniReordering, final Deque<Runnable> iniNewOrdering) {
		if (!(view instanceof IViewGameList)) {
			return;
		}

		((IViewGameList) view).onNewOrdering(LIST_GAMES, view.getListInterface(), visibleItemAfterReordering,
				new Runnable() {
					@Override
					public void run() {
						// The component is told the reorder is complete before any chained rebuild
						// starts.
						componentGameList.onGamesListReorderComplete();

						if (!runFollowingReordering(iniNewOrdering)) {
							// Busy and in-progress are cleared only when nothing else is queued,
							// so a chain of rebuilds shows one continuous busy period.
							setBusy(state, REORDERING_TASK, false);
							iniReordering.set(false);

							/*
							 * Scrolling to visibleItemAfterReordering is to ensure the full item is visible.
							 */
							view.getListInterface().ensureItemVisible(LIST_GAMES, visibleItemAfterReordering);
						}
					}
				});
	}

	/**
	 * Mocks featured attributes for a few games, if faking featured games is enabled in the cheats.
	 */
	@SuppressWarnings("unused")
	private static void injectMockedFeaturedAttributes(GameListModel gameListModel, AppCheatsModel appCheats) {
		// Does nothing unless the cheat model exists and asks for faked featured games.
		boolean mockFeaturedAttrs = appCheats != null && appCheats.shouldFakeFeaturedGames();

		if (!mockFeaturedAttrs) {
			return;
		}

		Game[] games = gameListModel.getGamesArray();
		if (games.length > 0) {
			// Double-brace initialization: an anonymous ArrayList subclass whose initializer adds
			// one attribute entry.
			games[0].setFeaturedAttributes(new ArrayList<Game.FeaturedAttributes>() {
				{
					add(new Game.FeaturedAttributes(0, Long.MAX_VALUE, 888, 0));
				}
			});
		}

		if (games.length > 1) {
			games[1].setFeaturedAttributes(new ArrayList<Game.FeaturedAttributes>() {
				{
					add(new Game.FeaturedAttributes(0, Long.MAX_VALUE, 0, 999));
				}
			});
		}

		if (games.length > 3) {
			games[2].setFeaturedAttributes(new ArrayList<Game.FeaturedAttributes>() {
				{
					add(new Game.FeaturedAttributes(0, Long.MAX_VALUE, 666, 777));
				}
			});
		}
	}

	/**
	 * Accessors for the download counters. onDownloadError, onDownloadFinished and
	 * onDownloadCancelled also write _numDownloads directly.
	 */
	private int getSingleDownloadingGameId() {
		return this._singleDownloadingGameId;
	}

	private void setSingleDownloadingGameId(int singleDownloadingGameId) {
		this._singleDownloadingGameId = singleDownloadingGameId;
	}

	private int getNumDownloads() {
		return this._numDownloads;
	}

	private void setNumDownloads(int numDownloads) {
		this._numDownloads = numDownloads;
	}

}
