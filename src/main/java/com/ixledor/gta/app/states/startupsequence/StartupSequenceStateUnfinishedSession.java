/*
 * Final startup step: when a started game id is recorded, runs the unfinished-session check built
 * by GameListUseCases and reports success once its callback runs; otherwise it succeeds at once.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.CurrentGameModel;
import com.ixledor.gta.app.usecases.GameListUseCases;

public class StartupSequenceStateUnfinishedSession extends StartupSequenceState {
	public static final int NEXT_STATE = -1;
	private CurrentGameModel _currentGameModel;
	private AppModel _appModel;
	
	public StartupSequenceStateUnfinishedSession(StartupSequence startupSequence, AppContext context, CurrentGameModel currentGameModel, AppModel appModel) {
		super(startupSequence, NEXT_STATE, context);
		_currentGameModel = currentGameModel;
		_appModel = appModel;
	}
	
	@Override
	public void onEnter(int from, Object context) {
		super.onEnter(from, context);
		
		// A started game id of -1 skips the check; any other id starts the asynchronous call,
		// whose Runnable is the only place callSuccessful is reached on that branch.
		if(_currentGameModel.getStartedGameId() == -1) {
			callSuccessful();
		} else
			GameListUseCases.getCheckUnfinishedSessionCall(
					getContext().getNrgs(),
					_currentGameModel, 
					_appModel,
					getContext().getStateMachine(),
					0,
					new Runnable() {
						@Override
						public void run() {
							callSuccessful();
						}
					}).start();
	}

}
