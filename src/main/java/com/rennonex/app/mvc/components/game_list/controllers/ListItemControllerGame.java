/*
 * Drives one game row in the lobby game list: it builds the row's labels, download button,
 * favourite checkbox and progress bar, then keeps them in step with the game's state. Clicks, long
 * presses and checkbox changes are handed to the parent ListControllerGames, which is looked up
 * again from the current state each time and skipped when absent. Download state arrives through
 * updateDownloadStatus, updateDownloadProgress, showDownloadProgress and updateDownloadSizeLabel,
 * which post their view changes to the UI thread and share the _showSizeLabel and
 * _downloadScheduled flags. Jackpot rows register with the parent for calculateJackpotValue and
 * updateJackpotValue calls, and onLeave unregisters every listener this row added.
 */
package com.rennonex.app.mvc.components.game_list.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.usecases.GameFilterUseCases;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.button.IOnLongPressListener;
import com.rennonex.app.mvc.checkbox.IOnCheckedListener;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.IGameListEntry;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Trigger;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.valueselector.IValueSelector;
import com.rennonex.app.util.Threads;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;

public class ListItemControllerGame extends ComponentViewController<ComponentGameList, AppContext> implements
		IOnClickListener, IJackpotDisplay, IOnCheckedListener, IOnLongPressListener, IItemStateUpdater {

	/**
	 * Formatted jackpot strings this many characters or longer make calculateJackpotValue fall
	 * back to the jackpot start amount.
	 */
	public final static int MAX_JACKPOT_VALUE_DIGITS_WITH_SEPARATOR = 18;

	/**
	 * Each view tag below takes the next value from Tag.getNext when the class loads, so the
	 * numbers depend on class load order and must never be stored.
	 */
	public final static int BUTTON_DOWNLOAD = Tag.getNext();
	public final static int CHECKBOX_FAVOURITE = Tag.getNext();
	public final static int LABEL_UPDATE = Tag.getNext();// shown for games that need an update
	public final static int LABEL_DOWNLOAD = Tag.getNext();// shown for games that need a download
	public final static int LABEL_JACKPOT = Tag.getNext();
	public final static int LABEL_DOWNLOAD_SIZE = Tag.getNext();
	public final static int VALUESELECTOR_DOWNLOAD_PROGRESS = Tag.getNext();
	public final static int LABEL_DOWNLOAD_PROGRESS = Tag.getNext();

	public final static int LABEL_FEATURED_XP = Tag.getNext();
	public final static int LABEL_FEATURED_MAXBET = Tag.getNext();
	/**
	 * Written on the caller's thread by updateDownloadSizeLabel and read inside UI-thread
	 * runnables, so the size label shows only when a non-empty size text was supplied.
	 */
	private boolean _showSizeLabel;

	private final Game _game;
	/**
	 * Set by scheduleDownload and consumed by the first later progress update, so the downloading
	 * sound plays once per scheduled download.
	 */
	private boolean _downloadScheduled;
	private final IAudioPlayer _audioPlayer;

	ListItemControllerGame(State state, IView view, ComponentGameList c, Game game) {
		super(state, view, c);
		this._game = game;
		this._audioPlayer = getContext().getAudioPlayer();
	}

	@Override
	public void initController() {
		super.initController();
		IView view = getView();
		// Every label must be added before the setVisible and setText calls below, which address
		// the labels by tag.
		view.addLabel(LABEL_DOWNLOAD, getString("loc_game_download"));
		view.addLabel(LABEL_UPDATE, getString("loc_game_update"));
		view.addLabel(LABEL_JACKPOT, null);
		view.addLabel(LABEL_FEATURED_XP, null);
		view.addLabel(LABEL_FEATURED_MAXBET, null);
		view.addLabel(LABEL_DOWNLOAD_SIZE, null);
		view.addLabel(LABEL_DOWNLOAD_PROGRESS, null);
		configureFeatureGameBadges(view);

		view.addButton(BUTTON_DOWNLOAD, null, "download");
		view.addCheckbox(CHECKBOX_FAVOURITE, null, null, _game.isFavouriteGame());
		view.getCheckBoxInterface().addOnCheckboxListener(this);

		view.addValueSelector(VALUESELECTOR_DOWNLOAD_PROGRESS);
		IValueSelector valueSelectorInterface = view.getValueSelectorInterface();
		// The range 0 to 100 matches the percent text written to LABEL_DOWNLOAD_PROGRESS.
		valueSelectorInterface.setValueRange(VALUESELECTOR_DOWNLOAD_PROGRESS, 0, 100, 10);
		valueSelectorInterface.setValue(VALUESELECTOR_DOWNLOAD_PROGRESS, 0);
		valueSelectorInterface.setVisible(VALUESELECTOR_DOWNLOAD_PROGRESS, false);

		ILabel labelInterface = getLabelInterface();
		labelInterface.setVisible(LABEL_DOWNLOAD, false);
		labelInterface.setVisible(LABEL_UPDATE, false);
		labelInterface.setVisible(LABEL_JACKPOT, false);
		labelInterface.setVisible(LABEL_DOWNLOAD_SIZE, false);

		view.getButtonInterface().addOnClickListener(this);
		view.getButtonInterface().addOnLongPressListener(this);

		getLabelInterface().setText(LABEL_JACKPOT, "");
		// Runs last because it sets the checkbox, the jackpot label and the download widgets,
		// which must already exist.
		updateItemState();
	}

	/**
	 * Badges are chosen from the featured attributes in force at the current time; when there are
	 * none, neither badge label is touched here. For example, a maxBetPercentage of 25 replaces
	 * "[percentage]" with 25 and the text is upper-cased.
	 */
	private void configureFeatureGameBadges(final IView view) {
		final Game.FeaturedAttributes currentAttributes = _game.getCurrentFeaturedAttributes(System.currentTimeMillis());

		if (currentAttributes != null) {
			if (currentAttributes.maxBetPercentage > 0) {
				final String featuredString = getString("loc_badge_featured_maxbet")
						.replace("[percentage]", "" + currentAttributes.maxBetPercentage).toUpperCase();
				view.getLabelInterface().setText(LABEL_FEATURED_MAXBET, featuredString);
				view.getLabelInterface().setVisible(LABEL_FEATURED_MAXBET, true);

			} else {
				view.getLabelInterface().setVisible(LABEL_FEATURED_MAXBET, false);
			}
			if (currentAttributes.xpPercentage > 0) {
				final String featuredString = getString("loc_badge_featured_xp")
						.replace("[percentage]", "" + currentAttributes.xpPercentage).toUpperCase();
				view.getLabelInterface().setText(LABEL_FEATURED_XP, featuredString);
				view.getLabelInterface().setVisible(LABEL_FEATURED_XP, true);
			} else {
				view.getLabelInterface().setVisible(LABEL_FEATURED_XP, false);
			}
		}
	}

	public Game getGame() {
		return _game;
	}

	@Override
	public void onClick(int componentTag) {
		if (componentTag == BUTTON_DOWNLOAD) {
			final ListControllerGames parent = GameListUseCases.getListControllerGames(getState());
			if (parent != null) {
				// The trigger is recorded before the parent handles the click, so the game start
				// model shows that this start came from the lobby.
				getComponent().getModels().getGameStartModel().setTriggeredFrom(Trigger.Lobby);
				parent.onGameDownloadButtonClick(_game);
			}
		} 
	}

	@Override
	public void onLongPress(int componentTag) {
		final ListControllerGames parent = GameListUseCases.getListControllerGames(getState());
		if (parent != null) {
			parent.deleteGameAfterUserConfirmation(_game);
		}
	}

	/**
	 * Runs the add or delete favourite task, marking the state busy under a fresh tag so that
	 * overlapping submissions each clear only their own flag. When the task resolves, the checkbox
	 * is reset from the game's own flag, the favourites list is reordered if it is the list on
	 * screen, and a tracking event is sent; afterwards the completion runnable runs and the busy
	 * flag is cleared.
	 */
	private void submitFavouriteAsync(final boolean addToFavorites, final Runnable onCompleteRunnable) {
		final int busyStateTag = Tag.getNext();
		final BusyComponentState busyComponentState = (getState() instanceof BusyComponentState) ? (BusyComponentState) getState() : null;
		if (busyComponentState != null) {
			busyComponentState.setBusy(busyStateTag, true);
		}

		final Task task = addToFavorites ? GameListUseCases.getAddFavouriteGameTask(_game.getId(), getContext(), getComponent().getGameListModel())
				: GameListUseCases.getDeleteFavouriteGameTask(_game.getId(), getContext(), getComponent().getGameListModel());
		Promise.submit(task).onResolved(new Callback<Object>() {
			@Override
			public void handle(Object arg) {
				getCheckboxInterface().setChecked(CHECKBOX_FAVOURITE, _game.isFavouriteGame());
				// refresh the favourite list if we're in there
				final boolean currentFilterIsFavourite = GameFilterUseCases.FilterType.Favourites.equals(getComponent().getGameListModel().getCurrentFilter());
				if (currentFilterIsFavourite) {
					final GameListModel gamesListModel = getComponent().getGameListModel();
					if (gamesListModel != null) {
						// The neighbour is the entry just before this game, clamped to index 0; a
						// game at index 3 gives neighbour index 2, and index 0 or lower gives 0. A
						// neighbour that is not a Game gives a null id.
						final int gameIndex = gamesListModel.getGameIndexInOrderedList(_game.getId());
						final int indexOfNextGame = Math.max(0, gameIndex - 1); // position of neighbour game in the list
						final IGameListEntry[] orderedGamesArray = gamesListModel.getOrderedGamesArray();
						if (orderedGamesArray != null && orderedGamesArray.length > 0) {
							final IGameListEntry neighbour = orderedGamesArray[indexOfNextGame];
							final Integer nextGameId = neighbour instanceof Game ? ((Game) neighbour).getId() : null;
							final ListControllerGames parent = GameListUseCases.getListControllerGames(getState());
							if (parent != null) {
								parent.reorder(GameFilterUseCases.FilterType.Favourites, true, nextGameId, null);
							}
						}
					}
				}
				getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getFavourized(addToFavorites, _game.getClientName(), _game.getClientName() + "__" + _game.getId()));
			}
		}).onFulfilled(new Runnable() {
			@Override
			public void run() {
				if (onCompleteRunnable != null) {
					onCompleteRunnable.run();
				}
				if (busyComponentState != null) {
					busyComponentState.setBusy(busyStateTag, false);
				}
			}
		}).start();

	}

	@Override
	public void onChecked(int componentTag, boolean isChecked) {
		if (componentTag == CHECKBOX_FAVOURITE) {
			// The checkbox state is submitted as is; once the task completes, every row showing
			// the same game id is refreshed, not just this one.
			final boolean newStatus = isChecked;
			submitFavouriteAsync(newStatus, new Runnable() {
				@Override
				public void run() {
					final ListControllerGames parent = GameListUseCases.getListControllerGames(getState());
					if (parent != null) {
						parent.callOnGameControllers(_game.getId(), null, new Callback<ListItemControllerGame>() {
							@Override
							public void handle(ListItemControllerGame listItemControllerGame) {
								listItemControllerGame.updateItemState();
							}
						});
					}
				}
			});
		}
	}

	public static class Sounds {
		public static final int DOWNLOADING = Tag.getNext();
	}

	/**
	 * Posts to the UI thread. The sound plays only on the first update after scheduleDownload,
	 * because the flag is cleared right away.
	 */
	void updateDownloadProgress(final int progress) {
		Threads.onUiThread(new Runnable() {
			@Override
			public void run() {
				getValueSelectorInterface().setValue(VALUESELECTOR_DOWNLOAD_PROGRESS, progress);
				getLabelInterface().setText(LABEL_DOWNLOAD_PROGRESS, progress + "%");
				if (_downloadScheduled) {
					_downloadScheduled = false;
					_audioPlayer.playSound(Sounds.DOWNLOADING, 1, 0);
				}
			}
		});
	}

	/**
	 * The size label also needs non-empty size text, so hiding the progress always hides it, but
	 * showing the progress shows it only when sizes are known.
	 */
	void showDownloadProgress(final boolean value) {
		Threads.onUiThread(new Runnable() {
			@Override
			public void run() {
				getValueSelectorInterface().setVisible(VALUESELECTOR_DOWNLOAD_PROGRESS, value);
				getLabelInterface().setVisible(LABEL_DOWNLOAD_PROGRESS, value);
				getLabelInterface().setVisible(LABEL_DOWNLOAD_SIZE, _showSizeLabel && value);
			}
		});
	}

	/**
	 * updates the item based on the state of its game
	 */
	@Override
	public void updateItemState() {

		getCheckboxInterface().setChecked(CHECKBOX_FAVOURITE, _game.isFavouriteGame());

		final ListControllerGames parent = GameListUseCases.getListControllerGames(getState());
		if(parent != null) {
			if (_game.isJackpotGame()){
				// Registering or removing on every refresh keeps the jackpot listener set matching
				// whether the game currently has a jackpot.
				parent.addUpdateJackpotValueListener(this);
			}
			else {
				parent.removeUpdateJackpotValueListener(this);
			}
		}

		getLabelInterface().setVisible(LABEL_JACKPOT, _game.isJackpotGame());
		updateDownloadStatus();
	}

	@Override
	public void onLeave(int stateTag) {
		super.onLeave(stateTag);
		final ListControllerGames parent = GameListUseCases.getListControllerGames(getState());
		if(parent != null) {
			//always remove, harmless if not previously set
			parent.removeUpdateJackpotValueListener(this);
		}
		getView().getCheckBoxInterface().removeOnCheckboxListener(this);
		getView().getButtonInterface().removeOnClickListener(this);
		getView().getButtonInterface().removeOnLongPressClickListener(this);
	}

	@Override
	public void calculateJackpotValue() {
		final Game game = getGame();
		if (game == null || !game.isJackpotGame()){
			return;
		}

		double maxWinnableAmount = game.getMaxWinnableAmount();
		final String maxJackpotAmount = getComponent().getFunMoneyHelper().formatNumber((long)maxWinnableAmount, false);
		if (maxJackpotAmount.length() >= MAX_JACKPOT_VALUE_DIGITS_WITH_SEPARATOR) {
			maxWinnableAmount = game.getJackpotStartAmmount();
			game.setMaxWinnableAmount(maxWinnableAmount);
		}

		final double winnablePerSecond = game.getAmountIncrementPerSec();
		game.setMaxWinnableAmount(maxWinnableAmount + winnablePerSecond / 20);
	}

	@Override
	public void updateJackpotValue() {
		// Only formats and shows the stored amount; the amount is changed by calculateJackpotValue
		// alone.
		final Game game = getGame();
		if (game == null || !game.isJackpotGame()) {
			return;
		}
		double maxWinnableAmount = game.getMaxWinnableAmount();
		final String formattedNumber = ""
				+ getComponent().getFunMoneyHelper().formatNumber((long)maxWinnableAmount, false);
		getLabelInterface().setText(LABEL_JACKPOT, "" + formattedNumber);
	}

	void updateDownloadStatus() {
		// The state is read on the calling thread and captured, so the UI runnable shows that
		// state even if the game changes before it runs.
		final Game.GameState state = _game.getGameState();
		Threads.onUiThread(new Runnable() {
			@Override
			public void run() {
				final boolean isDownloading = Game.GameState.DOWNLOADING.equals(state);
				final boolean isTriggeredOrDownloading = isDownloading || Game.GameState.WAITING_FOR_DOWNLOAD.equals(state);

				if (!isTriggeredOrDownloading) {//download aborted, cancelled in cache queue
					// Leaving the waiting and downloading states drops a pending sound, so a later
					// download does not play it on its first progress update.
					_downloadScheduled = false;
				}
				ILabel labelInterface = getLabelInterface();
				labelInterface.setVisible(LABEL_DOWNLOAD, Game.GameState.NEEDS_DOWNLOAD.equals(state));
				labelInterface.setVisible(LABEL_UPDATE, Game.GameState.NEEDS_UPDATE.equals(state));

				labelInterface.setVisible(LABEL_DOWNLOAD_SIZE, _showSizeLabel && isTriggeredOrDownloading);
				labelInterface.setVisible(LABEL_DOWNLOAD_PROGRESS, isTriggeredOrDownloading);

				IValueSelector valueSelectorInterface = getValueSelectorInterface();
				// The bar is reset to 0 on every status refresh, so progress starts again from
				// zero once updateDownloadProgress reports.
				valueSelectorInterface.setValue(VALUESELECTOR_DOWNLOAD_PROGRESS, 0);
				valueSelectorInterface.setVisible(VALUESELECTOR_DOWNLOAD_PROGRESS, isTriggeredOrDownloading);
			}
		});
	}

	void updateDownloadSizeLabel(final String text) {
		// Null or empty text turns the flag off, which hides the size label on the next status or
		// progress visibility change.
		_showSizeLabel = text != null && !text.isEmpty();
		Threads.onUiThread(new Runnable() {
			@Override
			public void run() {
				getLabelInterface().setText(LABEL_DOWNLOAD_SIZE, text);
			}
		});
	}

	void scheduleDownload() {
		// The flag is set before the state changes so that the first progress update after this
		// call plays the downloading sound.
		_downloadScheduled = true;
		_game.setGameState(Game.GameState.WAITING_FOR_DOWNLOAD);
	}
}
