/*
 * Shows a popup asking whether to resume a game session left unfinished, with a title, a resume
 * prompt and yes/no buttons. When the transition in completes, it reads the unfinished and target
 * game ids from an UnfinishedSession payload and passes the unfinished id to the view as its game
 * image property. "Yes" flags the session as broken and starts or downloads the unfinished game.
 * "No" closes the session on the server, refreshes the fun balance, reports the session as
 * finished to the trackers, closes the popup and then opens the target game if one was given.
 */
package com.rennonex.app.mvc.components.game_list.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.models.CurrentGameModel;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameStartModel;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.async.Task;
import com.rennonex.network.nrgs.Nrgs;

import java.util.HashMap;

public class StateUnfinishedSession extends StatePopupBase<ComponentGameList, IComponentsContext> {
	public static final String PROPERTY_GAME_IMAGE = "game_info";
	
	private static final String LABEL_TITLE_TEXT = "loc_session_unfinished";
	private static final String LABEL_RESUME_TEXT = "loc_session_resume";
	private static final String BUTTON_RESUME_GAME_TEXT = "loc_yes";
	private static final String BUTTON_CLOSE_GAME_TEXT = "loc_no";
	

	public static final int LABEL_TITLE = Tag.getNext();
	public static final int LABEL_RESUME = Tag.getNext();
	public static final int BUTTON_RESUME_GAME = Tag.getNext();
	public static final int BUTTON_CLOSE_GAME = Tag.getNext();

	/**
	 * Holds -1 until an UnfinishedSession payload arrives, so any other payload sends -1 to the
	 * view.
	 */
	private int _unfinishedGameId;
	
	private TrackerHandler _tracker;
	private UserModel _userModel;
	private CurrentGameModel _currentGameModel;
	private GameStartModel _gameStartModel;
	
	private Nrgs _nrgs = ((AppContext) getContext()).getNrgs();
	/**
	 * Left at 0 unless the payload sets it, and only ids above 0 are opened after closing the
	 * session.
	 */
	private int _targetGameId;
	
	public StateUnfinishedSession(int id, int flags, IComponentsContext context, boolean reactivateController, ComponentGameList _owner, CurrentGameModel _currentGameModel) {
		super(id, flags, context, reactivateController, _owner);
		this._currentGameModel = _currentGameModel;
		this._unfinishedGameId = -1;

		_tracker = _owner.getTracker();
		_userModel = _owner.getUserModel();
		this._gameStartModel = _owner.getGameStartModel();	
		
	}

	@Override
	protected void initController(IView view) {
		super.initController(view);
		
		view.addLabel(LABEL_TITLE, getString(LABEL_TITLE_TEXT));
		view.addLabel(LABEL_RESUME, getString(LABEL_RESUME_TEXT));

		view.addButton(BUTTON_RESUME_GAME, getString(BUTTON_RESUME_GAME_TEXT).toUpperCase(), "hint: resume game");
		view.addButton(BUTTON_CLOSE_GAME, getString(BUTTON_CLOSE_GAME_TEXT).toUpperCase(), "hint: close game session");
		
		view.getButtonInterface().addOnClickListener(this);

	}
	
	@Override
	public void onInTransitionComplete(int flags, Object data) {
		super.onInTransitionComplete(flags, data);

		if (data instanceof String) {
			String dataString = (String)data;
			if (dataString.equalsIgnoreCase("mock")) {
				
			}			
		}		
		else if (data instanceof GameListUseCases.UnfinishedSession) {
			GameListUseCases.UnfinishedSession dataCast = (GameListUseCases.UnfinishedSession)data;
			_unfinishedGameId = dataCast.getUnfinishedGameId();
			_targetGameId = dataCast.getTargetGameId();			
		}
		// Runs for every payload type, so a String payload pushes whatever id was stored before,
		// which is -1 on first entry.
		this.getController().getView().setProperty(PROPERTY_GAME_IMAGE, _unfinishedGameId);
	}


	@Override
	public void onClick(int tag) {
		super.onClick(tag);
		
		if (tag == BUTTON_RESUME_GAME) {
			Logger.log("StateUnfinishedSession - resume game clicked");

			// Must be set before startOrDownloadGame so the start logic sees the session as
			// resumed from a broken state.
			_gameStartModel.setBrokenSession(true);
			getComponent().startOrDownloadGame(_unfinishedGameId);

			endState(true);
		}
		else if (tag == BUTTON_CLOSE_GAME) {
			Logger.log("StateUnfinishedSession - close game session clicked");
			// Busy is set before the asynchronous chain starts and is cleared inside the fulfilled
			// callback.
			setBusy(true);

			// The balance fetch is chained after the close call, so the fun money reported below
			// is read only once the server has closed the session.
			getCloseGameCall().then(UserUseCases.getPlayerBalanceFunTask(_nrgs, _userModel)).onFulfilled(new Runnable() {
				@Override
				public void run() {
					// The fun balance is cast to int, which drops any fractional part, e.g.
					// 1250.75 is reported as 1250.
					_tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getGameSessionFinished((int)_userModel.getFunMoney(), _unfinishedGameId, null, null, 0.0, 0.0, 0L, new HashMap<>(), true));
					setBusy(false);
					// The popup ends before the target game starts, so the next game is not opened
					// underneath it.
					endState();
					if (_targetGameId > 0) {
						getComponent().startOrDownloadGame(_targetGameId);
					}
				}
				
			}).start();

		}
		
	}
	

	/**
	 * Builds a Task that resolves when the server answers the close request, whatever the response
	 * holds, and rejects at once when no started session id is known.
	 */
	private Task getCloseGameCall() {
		return new Task() {

			@Override
			public void call(Object last) {

				Long gameSessionId = _currentGameModel.getStartedGameSessionId();
				if (gameSessionId != null) {
					_nrgs.gameSessionsUnfinishedCloseFun(gameSessionId, new INetworkResponseHandler() {

						@Override
						public void onNetworkResponseReceived(IResponse response) {
							// The response is not inspected, so a reply that reports an error
							// still lets the chain continue to the balance fetch.
							resolve();
						}


					}, null);
				}
				else {
					Logger.log("StateUnfinishedSession - The GameSessionId id is null");
					reject(null, "The GameSessionId id is null");
				}
				
				
			}
			
		};

	}

}
