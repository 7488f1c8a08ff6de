/*
 * Owns the startup state machine and connects its states to the outside. The constructor registers
 * twenty states, each receiving this object so it can report back, plus the models and components
 * it needs. The public start methods move the machine straight into a chosen state, so a caller
 * can run the full sequence or a single step such as login, promotions or game icons. Every
 * completion or failure from a state goes to the one external handler under
 * ACTION_STARTUP_SEQUENCE. Progress keys go to the ProgressCallback.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.providers.InformationProvider;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.interfaces.coin_shop.IPurchaseApiGetter;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.controller.ControllerStateMachine;
import com.rennonex.app.mvc.message.Message;

/**
 * Serves as the action handler for its own states. It replaces their action ids and options before
 * passing results on.
 */
public class StartupSequence implements IComponentActionHandler {

	/**
	 * Single id reported to the external handler for every outcome, taken from Tag.getNext() when
	 * the class is initialised.
	 */
	public static final int ACTION_STARTUP_SEQUENCE = Tag.getNext();

	/**
	 * Not final, so that onRelease can clear it.
	 */
	private IComponentActionHandler _actionCompleteHandler;
    private final ControllerStateMachine<AppContext> _startupSequenceStateMachine;
	/**
	 * Cleared by onRelease; while null, updateProgress does nothing.
	 */
	private ProgressCallback _progressCallback;

	/**
	 * Receives each key passed to updateProgress, while a callback is set.
	 */
	public interface ProgressCallback {
		void onProgress(String progressKey);
	}

	public StartupSequence(final AppContext appContextImpl,
						   final ComponentApp componentApp,
						   final IComponentActionHandler actionCompleteHandler,
						   final AppModel appModel,
	                       final UserModel userModel,
                           final ComponentNrgsUserCore serviceConnector,
                           final ComponentNrgsUserFun componentNrgsUserFun,
                           final ComponentTimedBonus componentTimedBonus,
                           final InformationProvider informationProvider,
                           final ProgressCallback progressCallback,
                           final IPurchaseApiGetter componentNrgsPurchaseGetter,
                           final ComponentShop componentVMShop,
                           final ComponentPromotion componentPromotion,
                           final ComponentGameList componentGameList
	                       ) {
        // The machine holds the app context shared with every state.
        _startupSequenceStateMachine = new ControllerStateMachine<AppContext>(appContextImpl);
		_actionCompleteHandler = actionCompleteHandler;

        // Registration only maps each id to its state object. A state is entered only through
        // changeState.
        _startupSequenceStateMachine.addState(StartupSequenceStates.CONFIGURE_UPDATE, new StartupSequenceStateConfigureUpdate(this, appContextImpl, componentApp));
        _startupSequenceStateMachine.addState(StartupSequenceStates.WAIT_FOR_DEVICE_ALIAS, new StartupSequenceStateWaitForDeviceAlias(this, appContextImpl, informationProvider));
        _startupSequenceStateMachine.addState(StartupSequenceStates.FETCH_GEO_IP, new StartupSequenceStateFetchGeoIP(this, appContextImpl, userModel));
        _startupSequenceStateMachine.addState(StartupSequenceStates.FETCH_SETTINGS, new StartupSequenceStateFetchSettings(this, appContextImpl, componentApp));
        _startupSequenceStateMachine.addState(StartupSequenceStates.CHECK_MAINTENANCE, new StartupSequenceStateCheckMaintenance(this, appContextImpl));
        _startupSequenceStateMachine.addState(StartupSequenceStates.DOWNLOAD_THEME_ASSETS, new StartupSequenceStateDownloadThemeAssets(this, appContextImpl));
        _startupSequenceStateMachine.addState(StartupSequenceStates.FETCH_APP_NEWS, new StartupSequenceStateFetchAppNews(this, appContextImpl, componentApp.getModels().getAppNewsModel()));
        _startupSequenceStateMachine.addState(StartupSequenceStates.INIT_DOWNLOADER, new StartupSequenceStateInitDownloader(this, appContextImpl));
        _startupSequenceStateMachine.addState(StartupSequenceStates.FETCH_GAME_LIST, new StartupSequenceStateFetchGameList(this, appContextImpl, componentGameList));
        _startupSequenceStateMachine.addState(StartupSequenceStates.LOGIN, new StartupSequenceStateLogin(this, appContextImpl, serviceConnector, userModel));
        _startupSequenceStateMachine.addState(StartupSequenceStates.FETCH_LAST_PLAYED_GAMES, new StartupSequenceStateFetchLastPlayedGames(this, appContextImpl, userModel));
        _startupSequenceStateMachine.addState(StartupSequenceStates.FETCH_PROMOTIONS, new StartupSequenceStateFetchPromotions(this, appContextImpl));
        _startupSequenceStateMachine.addState(StartupSequenceStates.ASK_FOR_USER_CONSENT, new StartupSequenceStateAskForUserConsent(this, appContextImpl, componentApp.getModels().getUserSettingsModel()));
        _startupSequenceStateMachine.addState(StartupSequenceStates.FETCH_DAILYBONUS, new StartupSequenceStateFetchDailyBonus(this, appContextImpl, componentNrgsUserFun));
        _startupSequenceStateMachine.addState(StartupSequenceStates.RESUME_PURCHASE, new StartupSequenceStateResumePurchase(this, appContextImpl, componentNrgsPurchaseGetter, componentVMShop, appModel));
        _startupSequenceStateMachine.addState(StartupSequenceStates.FETCH_TIMED_BONUS, new StartupSequenceStateFetchTimedBonus(this, appContextImpl, componentTimedBonus));
        _startupSequenceStateMachine.addState(StartupSequenceStates.FETCH_JACKPOTSLOTS, new StartupSequenceStateFetchJackpotSlots(this, appContextImpl, userModel, componentGameList.getGameListModel()));
        // The icon size and icon download states are registered separately, so
        // startFetchingGameIconDownloadSize and startLoadingGameIcons can enter them directly.
        _startupSequenceStateMachine.addState(StartupSequenceStates.FETCH_GAME_ICON_DOWNLOAD_SIZE, new StartupSequenceStateFetchGameIconDownloadSize(this, appContextImpl));
        _startupSequenceStateMachine.addState(StartupSequenceStates.DOWNLOAD_GAME_ICONS, new StartupSequenceStateDownloadGameIcons(this, appContextImpl));
        _startupSequenceStateMachine.addState(StartupSequenceStates.UNFINISHED_SESSION, new StartupSequenceStateUnfinishedSession(this, appContextImpl, componentApp.getModels().getCurrentGameModel(), appModel));

		// Assigned after the states are built, so updateProgress drops any call made before the
		// constructor returns.
		_progressCallback = progressCallback;
	}

	/**
	 * Enters CONFIGURE_UPDATE with no options, the starting point of the full run.
	 */
	public void startLoadingAll() {
        _startupSequenceStateMachine.changeState(StartupSequenceStates.CONFIGURE_UPDATE, null);
	}

	public void startLoadingPromotions() {
        _startupSequenceStateMachine.changeState(StartupSequenceStates.FETCH_PROMOTIONS, null);
	}

    public void startFetchingGameIconDownloadSize() {
        _startupSequenceStateMachine.changeState(StartupSequenceStates.FETCH_GAME_ICON_DOWNLOAD_SIZE, null);
    }

    /**
     * data goes to changeState as the options for the DOWNLOAD_GAME_ICONS state.
     */
    public void startLoadingGameIcons(Object data) {
        _startupSequenceStateMachine.changeState(StartupSequenceStates.DOWNLOAD_GAME_ICONS, data);
    }

    public void startAutoLogin() {
        _startupSequenceStateMachine.changeState(StartupSequenceStates.LOGIN, null);
    }

	@Override
	public void onActionComplete(int action, Object options) {
		if (_actionCompleteHandler != null) {
			_actionCompleteHandler.onActionComplete(ACTION_STARTUP_SEQUENCE, null);
		}
	}

	@Override
	public void onActionFailed(int action, int errorCode, String errorMessage) {
		// Keeps the state's errorCode and message but replaces the action id.
		if (_actionCompleteHandler != null) {
			_actionCompleteHandler.onActionFailed(ACTION_STARTUP_SEQUENCE, errorCode, errorMessage);
		}
	}

	public void updateProgress(String progressKey) {
		if (_progressCallback != null) {
			_progressCallback.onProgress(progressKey);
		}
	}

	/**
	 * Sends the same completion report as onActionComplete, for callers that have no action id to
	 * pass.
	 */
	public void finish() {
		if (_actionCompleteHandler != null) {
			_actionCompleteHandler.onActionComplete(ACTION_STARTUP_SEQUENCE, null);
		}
	}

    /**
     * After this, completion, failure and progress reports are dropped. The state machine itself
     * is not stopped.
     */
    public void onRelease() {
        _actionCompleteHandler = null;
        _progressCallback = null;
    }

    /**
     * Hands the message to the state machine.
     */
    public void sendMessage(final Message message) {
        _startupSequenceStateMachine.sendMessage(message);
    }

    /**
     * Aborts are ignored.
     */
    @Override
    public void onActionAborted(int action, int type) {
    }
}
