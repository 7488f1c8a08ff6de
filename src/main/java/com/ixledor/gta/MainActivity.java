package com.ixledor.gta;

import android.content.Intent;
import android.os.Bundle;

import com.rennonex.app.android.shared.AndroidConfig;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.mvc.stateviews.ActivityStateViewBase;

/**
 * Launcher activity. The first one creates the app (context, models, components), starts the state
 * machine and forwards its life cycle to the app context. Shortcut extras (app shortcuts, local
 * notifications) are kept in AndroidConfig and run on resume; a link that opens it also goes to
 * Adjust.
 */
public class MainActivity extends ActivityStateViewBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidConfig.createInstance(getApplicationContext());
		setContentView(R.layout.activity_main);
		ActivityBitmapCache.createInstance(this);
		saveShortcut(getIntent());

		// The app starts with the first activity, and again after the last state has been left (exit);
		// an activity made again while states run (e.g. by the system) only binds to them.
		AndroidApplication application = (AndroidApplication) getApplication();
		if (application.getAppContext() == null || getStateMachine().getCurrentState() == null) {
			application.initApp();
			application.getAppContext().onCreate();
			GtaApp.getInstance().start();
		} else {
			setupForStateMachine(getStateMachine());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		saveShortcut(intent);
		AdjustHelper.willOpenUrl(intent.getData(), getApplicationContext());
	}

	private void saveShortcut(Intent intent) {
		String shortcut = intent != null ? intent.getStringExtra(AppShortcutHelper.SHORTCUT) : null;
		if (shortcut != null) {
			AndroidConfig.set(AppShortcutHelper.SHORTCUT, shortcut);
			String gameId = intent.getStringExtra(AppShortcutHelper.SHORTCUT_GAME_ID);
			if (gameId != null) {
				AndroidConfig.set(AppShortcutHelper.SHORTCUT_GAME_ID, gameId);
			}
		}
	}

	@Override
	protected StateMachine getStateMachine() {
		AndroidAppContext context = getAppContext();
		return context != null ? context.getStateMachine() : null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		AndroidAppContext context = getAppContext();
		context.onStart();
		BranchHelper.initBranchWithDefaultListener(context, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAppContext().onResume();
		GameActivity.consumeShortcut();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getAppContext().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getAppContext().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing()) {
			getAppContext().onDestroy();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		getAppContext().onWindowFocusChanged(hasFocus);
	}

	private AndroidAppContext getAppContext() {
		return ((AndroidApplication) getApplication()).getAppContext();
	}
}
