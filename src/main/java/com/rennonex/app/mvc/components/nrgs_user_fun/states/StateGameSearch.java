/*
 * Shows a popup that lists every game from the game list component, sorted by trimmed name, and
 * narrows the list as the user types space-separated terms matched against each game's ID and
 * lowercased name. initController builds the title, input field, auto-start checkbox, result-count
 * label and list, and registers this state as their listener. onPostCreateView then loads and
 * sorts the games and fills the list by running an empty search. Each input change rebuilds
 * _searchResultGames, whose positions match the list rows, so a selected row index is looked up
 * there. Picking a game pops the state stack and asks for a scroll to that game, or, when the
 * auto-start flag in the app cheats model is set, for the game to be started or downloaded.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.views.KeyboardHelper;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.checkbox.IOnCheckedListener;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.MessageScrollToGame;
import com.rennonex.app.mvc.components.game_list.MessageStartOrDownloadGame;
import com.rennonex.app.mvc.components.game_list.models.GameStartModel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Trigger;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.inputfield.IOnInputFieldValueChangedListener;
import com.rennonex.app.mvc.list.IOnItemSelectedListener;
import com.rennonex.app.mvc.list.ListValueProvider;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Popup cheat to search games by title and/or ID and open them in one click.
 */
public class StateGameSearch extends StatePopupBase<ComponentNrgsUserFun, AppContext> implements IOnCheckedListener,
                                                                                                 IOnItemSelectedListener,
                                                                                                 IOnInputFieldValueChangedListener
{

    /**
     * View ids taken from Tag.getNext; the controller calls use them to address each widget, and
     * the listener callbacks compare against them to ignore events from other views.
     */
    public static final int    LABEL_TITLE        = Tag.getNext();
    public static final int    LIST_ALL_GAMES     = Tag.getNext();
    public static final int    INPUT_GAME_SEARCH  = Tag.getNext();
    public static final int    START_GAME_CHECKBOX= Tag.getNext();
    public static final int    GAME_RESULT        = Tag.getNext();
    public final static String DEFAULT_SEARCH_TEXT= "Search for either the game ID or title";
    /**
     * Prefix of the result label; updateList appends the match count, so three matches show as
     * "Search results: 3".
     */
    public final static String DEFAULT_RESULT_TEXT= "Search results: " ;
    public static final String    AUTO_START_GAME_TEXT  = "Automatically start the game";

    //Full game list sorted by name; the search results are filtered from it
    private Game[] _fullGameList;
    /**
     * Current filtered subset, in the same sorted order as the list rows; onItemsSelected uses a
     * selected row index directly as an index into it, so it must be replaced together with the
     * list values.
     */
    private List<Game> _searchResultGames;

    private ComponentApp _componentApp;
    /**
     * Kept from initController so onItemsSelected can hide the keyboard on this view.
     */
    private IView        _view;
    /**
     * Set by the first scrollToOrStartGame call and never cleared in this class, so later
     * selections on the same instance return early.
     */
    private boolean      isSwitchingGame;



    public StateGameSearch(int controllerType,
                           int stateCategory,
                           AppContext context,
                           boolean startInBackground,
                           ComponentNrgsUserFun parentComponent)
    {
        super(controllerType, stateCategory, context, startInBackground, parentComponent);
    }

    @Override
    protected void initController(IView controller)
    {
        super.initController(controller);
        controller.addLabel(LABEL_TITLE, "Game Search");
        controller.addInputField(INPUT_GAME_SEARCH, null);
        _componentApp = (ComponentApp)getComponent(ComponentApp.COMPONENT_KEY);
        // The checkbox starts from the stored auto-start flag, and onChecked writes changes back
        // to the same model.
        boolean autoStart = getContext().getAppCheatsModel().getAutoStartGame();
        controller.addCheckbox(START_GAME_CHECKBOX, AUTO_START_GAME_TEXT, null, autoStart);
        controller.addLabel(GAME_RESULT, DEFAULT_RESULT_TEXT);
        controller.addList(LIST_ALL_GAMES, false, "all games");
        controller.getListInterface().setListOnItemSelectedListener(LIST_ALL_GAMES, this);
        controller.getInputFieldInterface().addOnChangeListener(this);
        controller.getCheckBoxInterface().addOnCheckboxListener(this);
        _view = controller;
    }

    @Override
    public void onEnter(int pushedAwayId, Object message)
    {
        super.onEnter(pushedAwayId, message);

    }

    @Override
    public void onChecked(int viewId, boolean isChecked) {
        if (viewId == START_GAME_CHECKBOX)
            getContext().getAppCheatsModel().setAutoStartGame(isChecked);
    }

    @Override
    public void onPostCreateView(int stateId, Object message)
    {
        super.onPostCreateView(stateId, message);

        //Get Game list and sort it
        ComponentGameList componentGameList = (ComponentGameList)getComponent((ComponentGameList.COMPONENT_KEY));
        Game[] games = componentGameList.getModels().getGameListModel().getGamesArray();
        _fullGameList = games;


        // Arrays.asList is a view backed by the array, so this sorts the array referenced by
        // _fullGameList in place rather than a copy.
        Collections.sort(Arrays.asList(_fullGameList), new Comparator<Game>() {
            @Override
            public int compare(Game game, Game t1) {
                // Plain String.compareTo on trimmed names is case-sensitive, so uppercase initials
                // sort first: "Zeta" comes before "alpha".
                return game.getName().trim().compareTo(t1.getName().trim());
            }
        });

        getController().getListInterface().setVisible(LIST_ALL_GAMES,true);

        //simulate search-updating list but on empty input-search so all games are listed:
        updateList("");
    }

    /**
     * Keeps a game only when every whitespace-separated search term occurs somewhere in "id
     * lowercased-name". For input "12 Poker", a game with ID 312 named "Poker Night" gives "312
     * poker night", which contains both "12" and "poker", so it is kept; ID matching is by
     * substring, not equality. Empty input splits to a single empty term, which every string
     * contains, so all games are listed.
     */
    public void updateList(String input){

        _searchResultGames = Functional.filter(_fullGameList,new Processor<Boolean, Game>() {
            @Override
            public Boolean process(Game game) {
                String gameString = game.getId() + " " + game.getName().toLowerCase();
                String search = input.toLowerCase().trim();
                //multiple search terms part of the same string possible, split each term at spaces:
                String[] multiSearchTerms = search.split("\\s+");
                for (String term:multiSearchTerms){
                    if(!gameString.contains(term))
                        return false;
                }
                return true;
            }
        });

        // Label and list are updated from the same result list, so the count and the rows stay in
        // step.
        getController().getLabelInterface().setText(GAME_RESULT, DEFAULT_RESULT_TEXT + _searchResultGames.size());
        getController().getListInterface().updateListValues(LIST_ALL_GAMES, ListValueProvider.from(_searchResultGames));
    }

    @Override
    public void onItemsSelected(int listId, int[] values)
    {
        // Only single selections on the game list are handled, and the index must fall inside the
        // current results because the list may have been refiltered since.
        if(listId != LIST_ALL_GAMES || values.length != 1){
            return;
        }
        if(values[0]<0 || values[0]>=_searchResultGames.size()){
            return;
        }

        Game searchedGame = _searchResultGames.get(values[0]);
        if(searchedGame == null){
            return;
        }
        int gameId = searchedGame.getId();

        StateMachine stateMachine = getStateMachine();
        // Ignores selections unless this search popup is the state on top of the machine.
        if(! (stateMachine.getCurrentState() instanceof StateGameSearch))
            return;
        ComponentGameList componentGameList = (ComponentGameList)getContext().getComponentFactory().getComponent((ComponentGameList.COMPONENT_KEY));
        GameStartModel gameStartModel = componentGameList.getGameStartModel();
        gameStartModel.setTriggeredFrom(Trigger.Cheat);
        KeyboardHelper.hideKeyboard(_view);
     scrollToOrStartGame(gameId);

    }
    /**
    * Scrolls to the game, or starts it if auto start is enabled in the app cheats model.
    */
    private void scrollToOrStartGame(int gameId)
    {
        StateMachine stateMachine = getStateMachine();
        // Guards against handling a second selection once a switch has started; the flag is set
        // before any state is popped.
        if (isSwitchingGame) {
            return;
        }
        isSwitchingGame = true;
        ComponentGameList componentGameList       = (ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY);
        GameStartModel gameStartModel = componentGameList.getGameStartModel();
        // States are popped first, and only then is the start or scroll message sent; endState
        // follows only if this popup is still current after the pop.
        stateMachine.popStateToCategory(-1001,StateMachine.POP_TYPE_FIRST_EQUAL,null);
        gameStartModel.setTriggeredFrom(Trigger.Cheat);
        boolean autoStart = getContext().getAppCheatsModel().getAutoStartGame();
        // With auto-start on, the game is started or downloaded; otherwise the game list only
        // scrolls to it.
        if(autoStart)
            stateMachine.sendMessage(MessageStartOrDownloadGame.obtain(gameId));
        else
            stateMachine.sendMessage(MessageScrollToGame.obtain(gameId));
        if(isCurrent()) {
            endState();
        }
    }

    @Override
    public void onValueChanged(int viewId, String newValue) {
        // Each keystroke in the search field refilters from the full list, so the results never
        // depend on the previous query.
        if(viewId == INPUT_GAME_SEARCH) {
            updateList(newValue);
        }
    }
}
