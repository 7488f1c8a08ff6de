package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;

public class StartupSequenceStateFetchJackpotSlots extends StartupSequenceState
{
    /**
     * The state the sequence moves to after this one.
     */
    public static final int NEXT_STATE = StartupSequenceStates.FETCH_GAME_ICON_DOWNLOAD_SIZE;

    private UserModel _userModel;
    private GameListModel _gameListModel;

    public StartupSequenceStateFetchJackpotSlots(StartupSequence sequence, AppContext context, UserModel userModel, GameListModel gameListModel)
    {
        super(sequence, NEXT_STATE, context);
        this._userModel = userModel;
        this._gameListModel = gameListModel;
    }

    @Override
    public void onEnter(int fromState, Object data)
    {
        super.onEnter(fromState, data);

        getStartupSequence().updateProgress(getString("loc_fetching_jackpot_slots"));

        // Only a fulfilment handler is attached, so this step advances through callSuccessful and
        // has no rejection branch of its own.
        Promise.submitOn(AsyncExecutors.BACKGROUND, StartupUseCases.getGameJackpotsTask(getContext().getNrgs(), _userModel, _gameListModel))
               .onFulfilled(new Runnable() {
                   @Override
                   public void run() {
                       callSuccessful();
                   }
               })
               .start();
    }
}
