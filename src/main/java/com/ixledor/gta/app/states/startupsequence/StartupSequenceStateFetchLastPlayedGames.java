/*
 * Startup step that syncs the user's last played games. On entry it gets the game list model from
 * the game list component. It then runs the update with the user model, app config model and app
 * shortcut helper on the background executor, and advances to the promotions step when that
 * finishes.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;

public class StartupSequenceStateFetchLastPlayedGames extends StartupSequenceState
{
    /**
     * The state the sequence moves to after this one.
     */
    public static final int NEXT_STATE = StartupSequenceStates.FETCH_PROMOTIONS;
    private final UserModel _userModel;

    public StartupSequenceStateFetchLastPlayedGames(StartupSequence sequence, AppContext context, UserModel userModel)
    {
        super(sequence, NEXT_STATE, context);
        _userModel = userModel;
    }

    @Override
    public void onEnter(int fromState, Object data)
    {
        super.onEnter(fromState, data);

        getStartupSequence().updateProgress(getString("loc_syncing_user_progress"));

        // The game list model is looked up on each entry rather than passed in, unlike the user
        // model taken by the constructor.
        ComponentGameList componentGameList = (ComponentGameList) getContext().getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY);
        final GameListModel gameListModel = componentGameList.getModels().getGameListModel();

        // The shortcut helper is passed in so the update can use it. Only a fulfilment handler is
        // attached, so there is no failure path here.
        Promise.submitOn(AsyncExecutors.BACKGROUND, AppUseCases.updateLastPlayedGames(getContext().getNrgs(), _userModel, gameListModel, getContext().getAppConfigModel(), getContext().getAppShortcutHelper()))
               .onFulfilled(new Runnable() {
                   @Override
                   public void run() {
                       callSuccessful();
                   }
               })
               .start();
    }
}
