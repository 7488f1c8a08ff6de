/*
 * Drives the row of game-list filter checkboxes. initController adds one checkbox per entry of
 * GameFilterUseCases.FILTER_CHECKBOXES. A click, or a named filter passed to setFilter(String),
 * goes through setFilter(int, boolean) into updateFilterUI and then, in a lobby state, to the
 * lobby's game list controller, which either reorders or scrolls. Between onEnter and onLeave it
 * observes the game list, free-spins and promotions models and the game list component, and shows
 * or hides the free-spins and quest boxes as their data changes. A background quest end-time check
 * is started in onEnter, and its cancelable is held until onLeave.
 */
package com.rennonex.app.mvc.components.game_list.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.messages.MessageFilterUpdate;
import com.ixledor.gta.app.models.FreespinsModel;
import com.ixledor.gta.app.states.StateLobby;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.GameFilterUseCases;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.checkbox.ICheckbox;
import com.rennonex.app.mvc.checkbox.IOnCheckedListener;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.models.PromotionsModel;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ControllerGameFilter
        extends
        ViewController<AppContext>
        implements
        IOnCheckedListener, IObserver, IListControllerGamesListener {

    /**
     * View property set to the tag of a filter chosen through setFilter(String); the value is -1
     * when that filter type has no checkbox config.
     */
    public static final String PROPERTY_SCROLL = "property_filter_scroll";
    private final GameListModel _gameListModel;
    private final UserModel _userModel;
    private final PromotionsModel _promotionsModel;
    /**
     * Cancelable of the running quest end-time check; set by the background result and cancelled
     * and cleared in onLeave.
     */
    private ICancelable _startedQuestsCancelable;
    /**
     * Identity token of the latest onEnter's quest check; onLeave clears it and each onEnter
     * replaces it, so a result is kept only if it belongs to the current entry.
     */
    private Object _questsCheckToken;
    private final ComponentPromotion _componentPromotion;
    private final ComponentGameList _componentGameList;
    private final FreespinsModel _freeSpinsModel;

    public ControllerGameFilter(State state, int id, ComponentGameList componentGameList,
                                ComponentApp componentApp, ComponentPromotion componentPromotion) {
        super(state, id);
        _componentPromotion = componentPromotion;
        _componentGameList = componentGameList;
        _gameListModel = componentGameList.getGameListModel();
        _userModel = componentGameList.getUserModel();
        _freeSpinsModel = componentApp.getModels().getFreespinsModel();
        _promotionsModel = ((ComponentPromotion) getContext().getComponentFactory().getComponent(ComponentPromotion.COMPONENT_KEY)).getModels().getPromotionsModel();
    }

    @Override
    public void initController() {
        super.initController();
        // One checkbox per configured filter, keyed by the config's tag; getFilterType uses the
        // same tags to map a click back to a FilterType.
        for (GameFilterUseCases.CheckBoxConfig checkBoxConfig : GameFilterUseCases.FILTER_CHECKBOXES.values()) {
            _view.addCheckbox(checkBoxConfig.getTag(), null, null, false);
        }
        // Registered only after every box exists, so clicks reach onChecked for all of them.
        getCheckboxInterface().addOnCheckboxListener(this);
    }

    @Override
    public void onEnter(int prevControllerId, Object params) {
        super.onEnter(prevControllerId, params);
        GameFilterUseCases.CheckBoxConfig freeSpinsCheckBox = GameFilterUseCases.FILTER_CHECKBOXES.get(GameFilterUseCases.FilterType.FreeSpins);
        List<Integer> freeSpinGames = _freeSpinsModel.getFreeSpinGameIds();
        // A null or empty list of free-spin game ids hides the free-spins checkbox.
        boolean freeSpinGamesVisible = (freeSpinGames != null) && !freeSpinGames.isEmpty();
        getCheckboxInterface().setVisible(freeSpinsCheckBox.getTag(), freeSpinGamesVisible);

        GameFilterUseCases.CheckBoxConfig questsCheckBox = GameFilterUseCases.FILTER_CHECKBOXES.get(GameFilterUseCases.FilterType.Quest);
        final boolean questsVisible = GameFilterUseCases.checkForDynamicFilterVisibility(GameFilterUseCases.FilterType.Quest, getContext());
        getCheckboxInterface().setVisible(questsCheckBox.getTag(), questsVisible);

        // Each of these four registrations is undone in onLeave; a registration added here without
        // a matching removal there would keep notifying this controller after it leaves.
        _gameListModel.addObserver(this, "current_filter");
        _freeSpinsModel.addObserver(this, "freeSpinGameIds");
        _promotionsModel.addObserver(this, "promotions");
        _componentGameList.addListControllerGamesListener(this);

        // run the quest end time check on a background thread
        final Object questsCheckToken = new Object();
        // A new object for each entry. If the controller leaves and enters again before an older
        // check resolves, the older callback's token no longer matches, so its cancelable is
        // cancelled instead of kept.
        _questsCheckToken = questsCheckToken;
        // The check call is built here and run on the background executor; it resolves to the
        // cancelable handled below.
        Promise.submitOn(AsyncExecutors.BACKGROUND, AppUseCases.getQuestsEndTimeCheckingCall(this, getContext().getScheduler(), _componentPromotion))
                .onResolved(new Callback<ICancelable>() {
                    @Override
                    public void handle(ICancelable cancelable) {
                        // The cancelable is kept so onLeave can stop the quest end-time check. A
                        // null result leaves the field as it was. A result that arrives after
                        // onLeave is cancelled at once.
                        if (cancelable != null) {
                            if (questsCheckToken == _questsCheckToken) {
                                _startedQuestsCancelable = cancelable;
                            } else {
                                cancelable.cancel();
                            }
                        }
                    }
                }).start();
    }

    @Override
    public void onResume(int prevControllerId, Object data) {
        super.onResume(prevControllerId, data);
        GameFilterUseCases.CheckBoxConfig currentFilterCheckBox = GameFilterUseCases.FILTER_CHECKBOXES.get(_gameListModel.getCurrentFilter());
        // -1 is passed as the tag when the current filter has no checkbox config.
        int id = currentFilterCheckBox == null ? -1 : currentFilterCheckBox.getTag();

        updateFilterUI(id, true);
    }

    @Override
    public void onLeave(int nextControllerId) {
        super.onLeave(nextControllerId);
        _gameListModel.removeObserver(this, "current_filter");
        _freeSpinsModel.removeObserver(this, "freeSpinGameIds");
        _promotionsModel.removeObserver(this, "promotions");
        _componentGameList.removeListControllerGamesListener(this);
        // Clearing the token before cancelling makes any quest-check result still in flight cancel
        // itself when it arrives.
        _questsCheckToken = null;
        if (_startedQuestsCancelable != null) {
            _startedQuestsCancelable.cancel();
            _startedQuestsCancelable = null;
        }
    }

    @Override
    public void onChecked(int tag, boolean checked) {
        // checked=true is a saved pick, so the boxes are disabled and the lobby list is reordered.
        // checked=false passes save=false, so the boxes stay enabled, updateFilterUI marks the
        // same tag checked again, and the lobby list only scrolls to start.
        setFilter(tag, checked);
    }

    public void setFilter(String filter) {
        GameFilterUseCases.FilterType type = GameFilterUseCases.FilterType.fromStringIgnoreCase(filter);
        GameFilterUseCases.CheckBoxConfig checkBoxConfig = GameFilterUseCases.FILTER_CHECKBOXES.get(type);
        int tag = checkBoxConfig == null ? -1 : checkBoxConfig.getTag();
        // Only filters that pass the static visibility check are applied. Free spins also need a
        // non-empty list of free-spin game ids; otherwise the request returns without changing
        // anything.
        if (GameFilterUseCases.checkForStaticFilterVisibility(type, getContext())) {
            List<Integer> freeSpinGames = _freeSpinsModel.getFreeSpinGameIds();
            boolean applyFilter = (freeSpinGames != null) && !freeSpinGames.isEmpty();
            if (GameFilterUseCases.FilterType.FreeSpins.equals(type) && !applyFilter) {
                return;
            }
            setFilter(tag, true);
            // Set after the filter is applied; it carries the same tag, including -1 for a type
            // without a config.
            getView().setProperty(PROPERTY_SCROLL, tag);
        }
    }

    /**
     * Clears the closed game id (to -1) and the current room, then updates the boxes and the list.
     * With save=true the boxes stay disabled until onGamesListReorderComplete re-enables them.
     */
    private void setFilter(int filter, boolean save) {
        // fade the game list in after the filter changes
        _gameListModel.setAnimateGamelistFadeIn(true);
        // reset the closed game id
        _userModel.setClosedGameId(-1);
        _gameListModel.setCurrentRoom(null);
        updateFilterUI(filter, !save);
        handleFilterInteraction(save, getFilterType(filter));
    }

    /**
     * Linear scan over the config map; a tag that no config carries yields Default.
     */
    private GameFilterUseCases.FilterType getFilterType(int tag) {
        for (Map.Entry<GameFilterUseCases.FilterType, GameFilterUseCases.CheckBoxConfig> entry : GameFilterUseCases.FILTER_CHECKBOXES.entrySet()) {
            if (tag == entry.getValue().getTag()) {
                return entry.getKey();
            }
        }
        return GameFilterUseCases.FilterType.Default;
    }

    private void handleFilterInteraction(boolean save, GameFilterUseCases.FilterType filterType) {
        State baseState = getState();
        // Outside the lobby state only the checkboxes change; the list is neither reordered nor
        // scrolled.
        if (baseState instanceof StateLobby) {
            if (save) {
                if (filterType != null) {
                    _componentGameList
                            .getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getFilterClicked(filterType.toString()));
                }

                ((StateLobby) baseState).getGameListController().reorder(filterType, false);
            } else {
                ((StateLobby) baseState).getGameListController().scrollToStart();
            }
        }
    }

    /**
     * Checks only the box whose tag equals filter and gives every box the same enabled flag; a
     * filter value matching no tag leaves all boxes unchecked.
     */
    private void updateFilterUI(int filter, boolean enabled) {
        final ICheckbox checkboxInterface = getCheckboxInterface();
        for (GameFilterUseCases.CheckBoxConfig checkBoxConfig : GameFilterUseCases.FILTER_CHECKBOXES.values()) {
            checkboxInterface.setChecked(checkBoxConfig.getTag(), filter == checkBoxConfig.getTag());
            checkboxInterface.setEnabled(checkBoxConfig.getTag(), enabled);
        }
    }

    @Override
    public void notifyChanges(Model model, Set<String> fields) {
        // Only a switch back to Default is mirrored here, by unchecking and enabling all boxes;
        // other filters reach the UI through setFilter, onResume or onGamesListReorderComplete.
        if ((model instanceof GameListModel) && fields.contains("current_filter")) {
            GameListModel gameListModel = (GameListModel) model;
            if (gameListModel.getCurrentFilter() == GameFilterUseCases.FilterType.Default) {
                updateFilterUI(-1, true);
            }
        }
        // When the free-spin ids change, the box's visibility is refreshed. If free spins is the
        // active filter, a filter update is sent that keeps it while visible or falls back to
        // Default once hidden.
        if ((model instanceof FreespinsModel) && fields.contains("freeSpinGameIds")) {
            final GameFilterUseCases.FilterType filterType = GameFilterUseCases.FilterType.FreeSpins;
            GameFilterUseCases.CheckBoxConfig checkBoxConfig = GameFilterUseCases.FILTER_CHECKBOXES.get(filterType);
            final boolean show = GameFilterUseCases.checkForDynamicFilterVisibility(filterType, getContext());
            getCheckboxInterface().setVisible(checkBoxConfig.getTag(), show);

            if (filterType.equals(_gameListModel.getCurrentFilter())) {
                getContext().getStateMachine().sendMessage(
                        MessageFilterUpdate.obtain(show ? filterType : GameFilterUseCases.FilterType.Default));
            }
        }
        // Same handling as the free-spins branch, applied to the quest filter when promotions
        // change.
        if ((model instanceof PromotionsModel) && fields.contains("promotions")) {
            final GameFilterUseCases.FilterType filterType = GameFilterUseCases.FilterType.Quest;
            GameFilterUseCases.CheckBoxConfig checkBoxConfig = GameFilterUseCases.FILTER_CHECKBOXES.get(filterType);
            final boolean show = GameFilterUseCases.checkForDynamicFilterVisibility(filterType, getContext());
            getCheckboxInterface().setVisible(checkBoxConfig.getTag(), show);

            if (filterType.equals(_gameListModel.getCurrentFilter())) {
                getContext().getStateMachine().sendMessage(
                        MessageFilterUpdate.obtain(show ? filterType : GameFilterUseCases.FilterType.Default));
            }
        }
    }

    @Override
    public void onGamesListReorderComplete() {
        // Called by the game list component after a reorder. It re-enables the boxes a saved pick
        // disabled and checks the current filter's box, passing -1 when that filter has no config.
        GameFilterUseCases.CheckBoxConfig checkBoxConfig = GameFilterUseCases.FILTER_CHECKBOXES.get(_gameListModel.getCurrentFilter());
        int filterTag = checkBoxConfig == null ? -1 : checkBoxConfig.getTag();
        // update the filter UI once the reordering is done
        updateFilterUI(filterTag, true);
    }
}
