/*
 * Builds the pieces that drive a WebView hosting an HTML5 game: a WebViewClient that can inject an
 * external message API script, a callable that turns intercepted URLs into actions taken from the
 * slot's extra parameters, and the game's start URL. The client hands shouldOverrideUrlLoading to
 * that callable, which may run the end-game runnable in the background through AsyncTask. All
 * script evaluation goes through WebView.evaluateJavascript and ignores the result.
 */
package com.rennonex.gameslibrary.html5;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixledor.gta.app.states.game.SlotInfo;
import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.components.interfaces.game_list.IGameLaunchDependencies;

import java.util.concurrent.Callable;

public class GameViewHelper {

	/**
	 * Returns true, so the WebView does not load the URL, for any action other than None. Only
	 * CloseGame also starts endGameStateRunnable, and it runs off the calling thread through
	 * AsyncTask.execute. If the runnable is null it is skipped, but the URL is still consumed.
	 */
	public static Callable<Boolean> getOverrideUrlLoadingCallable(final SlotInfo slotInfo, final String url, final Runnable endGameStateRunnable) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call()
					throws Exception {
				if (!slotInfo.extraParameter.containsURLActions()) {
					return false;
				}

				IGameLaunchDependencies.URLAction.Action action = slotInfo.extraParameter.getActionForURL(url);
				if(action == IGameLaunchDependencies.URLAction.Action.None){
					return false;
				}

				if (action == IGameLaunchDependencies.URLAction.Action.CloseGame) {
					Logger.log("Finish game state - external request");
					if(endGameStateRunnable != null)
						AsyncTask.execute(endGameStateRunnable);
				}

				return true;
			}
		};
	}

	public static WebViewClient getCustomWebViewClient(final boolean usesExternalMessageAPI, final SlotInfo slotInfo, final Runnable endGameStateRunnable){

		// Read once when the client is created, so every page served by this client gets the same
		// script text; null when the API is not used.
		final String emApiScript = usesExternalMessageAPI ? FileFactory.readFileToString("emtapi.js") : null;

		return new WebViewClient() {
			// Never reset, so this client injects the API script only on its first .js resource
			// load, even across later page loads.
			boolean initialized = false;

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);

				if (usesExternalMessageAPI) {
					Logger.log("[On Page Started] executed");

					// Sets window.androidApp again on every page start; this relies on androidApp
					// already being defined in the page's scope.
					Runnable runnable = getScriptEvalRunnable(webView, "window.androidApp = androidApp;");
					runnable.run();
				}

			}

			@Override
			public void onPageFinished(WebView view,
									   String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView webView, String s) {
				super.onLoadResource(webView, s);

				// This is a substring check, so any URL containing ".js" passes, for example
				// "data.json" as well as "app.js".
				if (!s.contains(".js")) {
					return;
				}

				// log all loaded js resources
				Logger.log("[Load Web Resource]: " + s);

				if (usesExternalMessageAPI && !initialized && emApiScript != null) {
					Runnable runnable = getScriptEvalRunnable(webView, emApiScript);
					runnable.run();

					initialized = true;
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
				try {
					// If the callable throws, the trace is printed and the default WebViewClient
					// behavior decides instead.
					return getOverrideUrlLoadingCallable(slotInfo, req.getUrl().toString(), endGameStateRunnable).call();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return super.shouldOverrideUrlLoading(view, req);
			}
		};

	}

	public static Runnable getScriptEvalRunnable(final WebView webView, final String script) {
		return new Runnable() {
			@Override
			public void run() {
				webView.evaluateJavascript(script, null);
			}
		};
	}

	public static void executeScript(WebView view, String s) {
		view.evaluateJavascript(s, null);
	}

	public static String getGameStartUrl(GameInterfaceBase game, boolean useDataStorage) {

		SlotInfo slotInfo = game.getSlotInfo();

		String gameURI = slotInfo.gameStartURL;

		// gameStartURL is used only when directStart is set and the URL is non-null. Otherwise the
		// local game.html loads, either from the game's storage folder for its client name or from
		// the app assets.
		if (!slotInfo.extraParameter.directStart || gameURI == null) {
			if (useDataStorage) {
				gameURI = "file:///" + game.getGameStorageLocation(slotInfo.game.getClientName(), "") + "game.html";
			} else {
				gameURI = "file:///android_asset/game.html";
			}
		}

		return gameURI;
	}

}
