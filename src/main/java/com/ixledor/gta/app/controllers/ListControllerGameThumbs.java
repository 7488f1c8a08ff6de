/*
 * Shows a list of game thumbnails. A CustomListController builds a ListItemControllerGameThumb for
 * each ParticipatingGameInfo. initializeParticipatingGames or replaceParticipatingGames fills the
 * list, and each refill binds a click callback to every item. That callback runs the optional
 * click runnable and then switchGameViaThumb. Depending on the stack, that method pops back to the
 * open game, switches games inside StateGTAGame, or pops to the lobby and sends a start message.
 * Whether each thumb is enabled comes from isGameStateReady and the shared _currentlyLeaving flag.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.messages.MessageSwitchGame;
import com.ixledor.gta.app.models.AppModelsProvider;
import com.ixledor.gta.app.models.CurrentGameModel;
import com.ixledor.gta.app.states.game.StateGTAGame;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.MessageStartOrDownloadGame;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.game_list.models.GameStartModel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Trigger;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.list.CustomListController;
import com.rennonex.app.mvc.list.ListValueProvider;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.async.CancelableCallback;
import com.rennonex.functional.Callback;

import java.util.ArrayList;
import java.util.List;

public class ListControllerGameThumbs extends ComponentViewController<ComponentApp, AppContext> {
    /**
     * Fixed at construction and written to the view in initController.
     */
    private final boolean _useInternalScrollView;
    /**
     * Null until initializeParticipatingGames or replaceParticipatingGames runs; replace reuses
     * this list and clears it.
     */
    private List<ParticipatingGameInfo> _participatingGames;
	/**
	 * Set to null in onRemove; updateThumbStates, switchGameViaThumb and setParticipatingGames
	 * check for null before using it.
	 */
	private CustomListController _customListController;
    private Runnable _onClickRunnable;
    private Callback<IView> _onCreationCallback;
    private Trigger _triggeredFrom;

    public static final int LIST_GAME_THUMBS = Tag.getNext();

    public static final String PROPERTY_SHOW_JACKPOT_VALUES = "propertyShowJackpotValues";
    public static final String PROPERTY_GAMES_LIST_UPDATED = "propertyGamesListUpdated";
    public static final String PROPERTY_USE_INTERNAL_SCROLLVIEW = "propertyUseInternalScrollview";
    public static final String PROPERTY_ON_LIST_SIZE_CHANGED_CALLBACK = "propertyOnListSizechangedCallback";

    /**
     * Set when a switch starts and makes isGameStateReady return false until it is cleared. The
     * game-switch completion callback clears it, or the game path when no StateGTAGame is on top.
     */
    private boolean _currentlyLeaving;

    public ListControllerGameThumbs(State parentState, int tag, ComponentApp component, IView view, Trigger triggeredFrom, boolean useInternalScrollView, boolean showJackpotValues) {
        super(parentState, tag, component, view);
        _triggeredFrom = triggeredFrom;
        _useInternalScrollView = useInternalScrollView;
	    // Only ParticipatingGameInfo rows get an item controller; for any other row object the
	    // factory returns null.
	    _customListController = new CustomListController(LIST_GAME_THUMBS, getState()) {
			@Override public ViewController getController(IView view, Object object, int index) {
				if (object instanceof ParticipatingGameInfo) {
					return new ListItemControllerGameThumb(getState(), view, ListControllerGameThumbs.this.getComponent(), (ParticipatingGameInfo) object);
				}
				return null;
			}
		};
        getView().setProperty(PROPERTY_SHOW_JACKPOT_VALUES, showJackpotValues);
    }

    /**
     * The click runnable is read at each tap. The creation callback is only read in
     * onPostCreateView, so it must be set before then. The size callback is passed to the view at
     * once.
     */
    public void setCallbacks(Runnable onClickRunnable,  Callback<IView> onCreationCallback,
        Callback<Double> onListSizeChangedCallback) {
        _onClickRunnable = onClickRunnable;
        _onCreationCallback = onCreationCallback;
        getView().setProperty(PROPERTY_ON_LIST_SIZE_CHANGED_CALLBACK, onListSizeChangedCallback);
    }

    @Override
    public void initController() {
        super.initController();

        // The list is added before the list controller is registered and set as its view provider.
        _view.addList(LIST_GAME_THUMBS, false, "game list");
		addController(_customListController);
	    getListInterface().setListViewProvider(LIST_GAME_THUMBS, _customListController);

        _view.setProperty(PROPERTY_USE_INTERNAL_SCROLLVIEW, _useInternalScrollView);
	}

    private void switchGameViaThumb(int gameId) {
        final StateMachine stateMachine = getState().getStateMachine();
	    // Tapping the game that is already open only pops back to category -1003, with no switch.
	    if (isGameWithIdOpen(gameId)){
            stateMachine.popStateToCategory(-1003, StateMachine.POP_TYPE_FIRST_EQUAL, null);
	    } else {
            // If the game state is not ready, the tap is ignored.
            if (isGameStateReady()) {
                // Every thumb is disabled first to block further taps; updateThumbStates enables
                // them again once the switch has finished.
                if (_customListController != null){
				    for (Object controller : _customListController.getControllers()) {
					    if (controller instanceof ListItemControllerGameThumb) {
		                    ((ListItemControllerGameThumb) controller).setGameThumbEnabled(false);
					    }
				    }
			    }
			    // The GameStartModel is stamped with the trigger given to the constructor, when
			    // the model exists.
			    GameStartModel model = ((ComponentGameList)getComponent(ComponentGameList.COMPONENT_KEY)).getGameStartModel();
			    if (model != null) {
			        model.setTriggeredFrom(_triggeredFrom);
			    }
                // When a game state is in the stack, the stack is popped to category -1003 and the
                // game is switched in place. _currentlyLeaving stays true until the switch's
                // completion runnable clears it.
                if (stateMachine.isStateWithIdInStack(ComponentApp.States.GAME)){
                    _currentlyLeaving = true;
                    stateMachine.popStateToCategory(-1003, StateMachine.POP_TYPE_FIRST_EQUAL, null);
                    State gameState = stateMachine.getCurrentState();
                    if (gameState instanceof StateGTAGame) {
                        ((StateGTAGame) gameState).switchToOtherGameIfPossible(MessageSwitchGame.obtain(gameId), new Runnable() {
                            @Override public void run() {
	                            _currentlyLeaving = false;
	                            updateThumbStates();
                            }
                        });
                    } else {
                        _currentlyLeaving = false;
                        updateThumbStates();
                    }
                } else if (stateMachine.isStateWithIdInStack(ComponentApp.States.LOBBY)){
                    _currentlyLeaving = true;
                    stateMachine.popStateToCategory(-1001, StateMachine.POP_TYPE_FIRST_EQUAL, null);
                    stateMachine.sendMessage(MessageStartOrDownloadGame.obtain(gameId));
                }
		    }
        }
    }

	/**
	 * A thumb is enabled when it is the open game or switching is ready. Example: game 7 is open
	 * and mayCloseGame is false, so only thumb 7 stays enabled. The game id is -1 when there is no
	 * GAME state or no current game.
	 */
	private void updateThumbStates() {
		if (_customListController != null) {
			Game currentGame = getComponent().getModels().getCurrentGameModel().getGame();
			int gameId = getState().getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME) && currentGame != null ? currentGame.getId() : -1;
			boolean canSwitch = isGameStateReady();
			for (Object controller : _customListController.getControllers()) {
                if (controller instanceof ListItemControllerGameThumb) {
                    ListItemControllerGameThumb thumbController = (ListItemControllerGameThumb) controller;
                    thumbController.setGameThumbEnabled(thumbController.getGameId() == gameId
                            || canSwitch);
                }
		    }
	    }
    }

    @Override
    public void onEnter(int prevViewTag, Object parameters) {
        super.onEnter(prevViewTag, parameters);
        updateListItemClickCallbacks();
		updateThumbStates();
	}

    private void updateListItemClickCallbacks() {
        for (Object controller : _customListController.getControllers()) {
            if (controller instanceof ListItemControllerGameThumb) {
                ((ListItemControllerGameThumb) controller).setCallback(new CancelableCallback<Integer>(this, new Callback<Integer>() {
                    @Override public void handle(Integer gameId) {
                        if (_onClickRunnable != null){
                            _onClickRunnable.run();
                        }
                        switchGameViaThumb(gameId);
                    }
                }));
            }
        }
    }

	@Override
    public void onPostCreateView(int prevViewTag, Object parameters) {
        super.onPostCreateView(prevViewTag, parameters);
        if (_onCreationCallback != null) {
            _onCreationCallback.handle(getView());
        }
    }

	@Override
    public void onLeave(int toViewTag) {
        super.onLeave(toViewTag);
    }

    @Override
    public void onRemove(int fromTag) {
        super.onRemove(fromTag);
        _customListController = null;
    }

    /**
     * Ready when no category -1003 state is in the stack, or the game's mayCloseGame returns true,
     * and no switch is in progress. Example: a game is in the stack and mayCloseGame is true, but
     * _currentlyLeaving is set, so the result is false.
     */
    private boolean isGameStateReady() {
        boolean isGameStateOnTop = getComponent().getStateMachine().isStateWithCategoryInStack(-1003);
        boolean mayLeaveGame = false;
        StateGameBase gameState = (StateGameBase)getComponent().getStateMachine().getLastStateInStack(ComponentApp.States.GAME);
        if (gameState != null && gameState.getGameInterface() != null) {
            mayLeaveGame = gameState.getGameInterface().mayCloseGame();
        }
        return (!isGameStateOnTop || mayLeaveGame) && !_currentlyLeaving;
    }

    /**
     * Returns false if any link in the chain is null. It returns true only when a GAME state is in
     * the stack and the current game's id equals gameId.
     */
    private boolean isGameWithIdOpen(int gameId) {
        int result;
        State state = getState();
        if (state == null) return false;
        ComponentApp component = getComponent();
        if (component == null) return false;
        StateMachine stateMachine = state.getStateMachine();
        if (stateMachine == null) return false;
        AppModelsProvider modelProvider = component.getModels();
        if (modelProvider == null) return false;
        CurrentGameModel gameModel = modelProvider.getCurrentGameModel();
        if (gameModel == null) return false;
        Game gameInProgress = gameModel.getGame();
        if (gameInProgress == null) return false;
        int openGameId = gameInProgress.getId();
        result = stateMachine.isStateWithIdInStack(ComponentApp.States.GAME) ? openGameId : -1;
        return result == gameId;
    }

    private boolean canSwitchGame(int gameId) {
	    return isGameStateReady() || isGameWithIdOpen(gameId);
    }

    /**
     * Always starts a new list, and does not null-check the component or its model before
     * setParticipatingGames.
     */
    public void initializeParticipatingGames(List<Integer> gameIds) {
        ComponentGameList component = (ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY);
        GameListModel gameListModel = component.getGameListModel();
        _participatingGames = new ArrayList<>();
        setParticipatingGames(gameIds, gameListModel);
    }

    void replaceParticipatingGames(List<Integer> gameIds) {
        ComponentGameList component = (ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY);
        GameListModel gameListModel = component.getGameListModel();
        // With no game list model, the current entries are left untouched.
        if (gameListModel != null) {
            if (_participatingGames == null) {
                _participatingGames = new ArrayList<>();
            } else {
                _participatingGames.clear();
            }
            setParticipatingGames(gameIds, gameListModel);
        }
    }

    /**
     * Ids that the model does not know are skipped, and each maySwitchGame value is fixed when the
     * entry is built. The callbacks are rebound afterwards because the refilled list may have new
     * item controllers.
     */
    private void setParticipatingGames(List<Integer> gameIds, GameListModel gameListModel) {
        if (gameListModel != null) {
            if (gameIds != null) {
                for (Integer gameId : gameIds) {
                    Game game = gameListModel.getGameFromGameId(gameId);
                    if (game != null) {
                        _participatingGames.add(new ParticipatingGameInfo(game, canSwitchGame(gameId)));
                    }
                }
            }
            if (_customListController != null) {
                _customListController.updateListValues(getListInterface(), ListValueProvider.from(_participatingGames));
                updateListItemClickCallbacks();
                getView().setProperty(PROPERTY_GAMES_LIST_UPDATED, null);
            }
        }
    }

    /**
     * Immutable pairing of a game with the switch permission computed when the list was built.
     */
    public static class ParticipatingGameInfo {
        public final Game game;
        public final boolean maySwitchGame;
        ParticipatingGameInfo(Game game, boolean maySwitchGame) {
            this.game = game;
            this.maySwitchGame = maySwitchGame;
        }
    }

    /**
     * Package-level entry point for refreshing the enabled state of the thumbs.
     */
    void updateGameSwitchEnabled() {
        updateThumbStates();
    }
}
