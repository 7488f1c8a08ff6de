/*
 * Hosts the game screen and binds it to the shared state machine of the GtaApp singleton. On
 * creation it checks that the singleton, its context and its state machine exist, then locks
 * landscape orientation and inflates the game layout. Start, resume, pause and stop are forwarded
 * to the app context whenever one exists. Each resume first compares locale and screen density
 * with the values captured at creation; if either changed, it closes the running game or finishes
 * the activity instead of resuming. Otherwise a pending shortcut stored in AndroidConfig is turned
 * into deep-link info and a CHECK_DEEP_LINKS message.
 */
package com.ixledor.gta;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.ixledor.gta.app.usecases.CrmActionUseCases;
import com.rennonex.app.android.shared.AndroidConfig;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.message.MessageAppCommand;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.mvc.stateviews.ActivityStateViewBase;

import java.util.Locale;

public class GameActivity extends ActivityStateViewBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AndroidConfig is created from the application context before any other step;
		// consumeShortcut later reads and deletes its keys.
		AndroidConfig.createInstance(getApplicationContext());
		GtaApp app = GtaApp.getInstance();
		// If any of the three is missing, the activity finishes and returns before a layout or
		// state machine binding is set up.
		if (app == null || app.getAppContext() == null || app.getStateMachine() == null) {
			Logger.log("app or statemachine is null. this is very bad");
			this.finish();
			return;
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		setContentView(R.layout.activity_game);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		ComponentApp componentApp = (ComponentApp)GtaApp.getInstance().getAppContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
		componentApp.getModels().getCurrentGameModel();
		setupForStateMachine(app.getStateMachine());
		// The locale and density at creation are the baseline that handleConfigurationChanges
		// compares against on every resume.
		_originalLocale = getResources().getConfiguration().locale;
		_originalDpi = getDpi();
 		OnKeyboardLayoutTranslator.initFor(this);
	}
	
    /**
     * Static, so the id of the layout's game container can be read without an activity instance.
     */
    public static int getGameContainerId(){
    	return R.id.game_container;
    }

	public static int getStateContainerId(){
    	return R.id.state_container;
    }
	
	/**
	 * Resolved through the app context on each call; returns null while the GtaApp singleton does
	 * not exist.
	 */
	@Override
	protected StateMachine getStateMachine() {
		AndroidAppContext context = getAppContext();
		if (context != null) {
			return context.getStateMachine();
		} else {
			return null;
		}
	}

	private int getDpi() {
		return getResources().getConfiguration().densityDpi;
	}
	
    @Override
    protected void onStart() {
    	super.onStart();

		// With no app context the activity finishes; otherwise the context is started and
		// BranchHelper is initialised with this activity.
		AndroidAppContext context = getAppContext();
		if (context != null) {
			context.onStart();
			BranchHelper.initBranchWithDefaultListener(context, this);

		} else {
			finish();
		}
	}
    
    @Override
    public void onResume() {
		super.onResume();

		// A locale or density change returns early, so the context is not resumed and no shortcut
		// is consumed while the game closes or the activity finishes.
		if(handleConfigurationChanges()) return;
    	
    	AndroidAppContext context = getAppContext();
		if (context != null) {
			context.onResume();
			// Runs only when a context exists, after that context has resumed.
			consumeShortcut();
		}
	}

	/**
	 * Runs the target of the shortcut that MainActivity kept (app shortcut or local notification)
	 * once: the coin shop, or the game of a last-played-game shortcut. Both shortcut keys are
	 * deleted for any value.
	 */
	static void consumeShortcut() {
		if (AndroidConfig.containsKey("shortcut")) {
			String shortcut = AndroidConfig.getString("shortcut", "");
			// Assumes GtaApp and its context exist; onResume calls this only after it has found a
			// context.
			ComponentApp componentApp = (ComponentApp)GtaApp.getInstance().getAppContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
			// Only these two values act. LAUNCH stores deep-link info (LAUNCH, stored
			// shortcutGameId), while the coin-shop value stores (OPEN, coin-shop value); any other
			// value is dropped.
			if (shortcut.equals(CrmActionUseCases.OpenCommands.COINSHOP.toString()) || shortcut.equals(CrmActionUseCases.Action.LAUNCH.toString())) {
				boolean game = shortcut.equals(CrmActionUseCases.Action.LAUNCH.toString());
				componentApp.getModels().getAppModel().setDeepLinkInfo(game ? shortcut : CrmActionUseCases.Action.OPEN.toString(),
						game ? AndroidConfig.getString("shortcutGameId", "") : shortcut);
				// The message asks ComponentApp to process the deep-link info just stored in the
				// AppModel.
				GtaApp.getInstance().getStateMachine().sendMessage(MessageAppCommand.obtain(ComponentApp.Commands.CHECK_DEEP_LINKS));
			}
			AndroidConfig.delete("shortcut");
			AndroidConfig.delete("shortcutGameId");
		}
	}

	/**
	 * Returns true when the locale or dpi differs from the values captured in onCreate. If the
	 * last GAME state in the stack is a StateGameBase that still has a game interface, the game is
	 * closed through that state; otherwise the activity finishes. Example: a change of system
	 * language while paused makes the next onResume close the game instead of resuming it.
	 */
	private boolean handleConfigurationChanges() {
		boolean configHasChanged = false;

		if (!getResources().getConfiguration().locale.equals(_originalLocale)) {
			configHasChanged = true;
		}

		if (getDpi() != _originalDpi) {
			configHasChanged = true;
		}

		if (!configHasChanged) return false;

		State state = GtaApp.getInstance().getStateMachine().getLastStateInStack(ComponentApp.States.GAME);
		if (state instanceof StateGameBase) {
			StateGameBase stateGame = (StateGameBase)state;
			// Game might be closing at this moment or have closed already. In which case there is no state view.
			if (stateGame.getGameInterface() != null) {
				// Returns true without finishing, leaving the teardown to the game state.
				stateGame.closeGame(null, true);
				return true;
			}
		}

		// No open game could be closed, so the activity itself finishes.
		finish();
		return true;
	}

	@Override
    public void onPause() {
		super.onPause();
		
		AndroidAppContext context = getAppContext();
		if (context != null) {
			context.onPause();
		}
    }

	@Override
    protected void onStop() {
    	super.onStop();

		AndroidAppContext context = getAppContext();
		if (context != null) {
			context.onStop();
		}
    }

	/**
	 * Casts the shared context to AndroidAppContext; returns null only when the GtaApp singleton
	 * does not exist.
	 */
	private AndroidAppContext getAppContext() {
		GtaApp app = GtaApp.getInstance();
		if (app != null) {
			return (AndroidAppContext)app.getAppContext();
		} else {
			return null;
		}
	}

	/**
	 * Set in onCreate and read by handleConfigurationChanges on each resume.
	 */
	private Locale _originalLocale;
	private int _originalDpi;

}
