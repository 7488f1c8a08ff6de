/*
 * Bridges a WebView page's JavaScript to the app. The object is registered under the name
 * "androidApp", and postMessage passes the page's JSON strings to the base-class dispatcher. When
 * the page asks for chat, a dialog fragment is shown. Its send or cancel callback then calls back
 * into the page through the script name stored by the base class, passing the escaped text and a
 * true/false flag.
 */
package com.rennonex.gameslibrary.html5;

import android.webkit.JavascriptInterface;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.util.IScheduler;
import com.rennonex.gameslibrary.common.IGame2StateCallback;
import com.rennonex.gameslibrary.common.IGameState2ViewCallback;

public class AndroidEmApiHandler extends EmApiHandlerBase implements IMessageDialogListener{

	/**
	 * Assigns the bridge object to window.androidApp; the name matches getName.
	 */
	public static final String SCRIPT_WINDOW_ANDROID_APP = "window.androidApp = androidApp;";
	
	private IActivityProvider _activityProvider;
	/**
	 * Created once in the constructor and reused for each openChat.
	 */
	private MessageInputDialogFragment _messageInputDialogFragment;

	public AndroidEmApiHandler(IActivityProvider activityProvider, IScheduler scheduler, String chatHint, String chatError, IGame2StateCallback game2StateCallback, IGameState2ViewCallback gameState2ViewCallback) {
		super(scheduler, game2StateCallback, gameState2ViewCallback);
		_activityProvider = activityProvider;
        _messageInputDialogFragment = new MessageInputDialogFragment();
		_messageInputDialogFragment.setStrings(chatHint, chatError);
        _messageInputDialogFragment.setListener(this);
	}

    @Override
	public String getName(){
		return "androidApp";
	}

	@Override
	public void openChat(String chatMessage) {
		if(_messageInputDialogFragment != null && _activityProvider != null) {
			// The dialog is shown first, then the page's saved chat text is put into it.
			_messageInputDialogFragment.show(_activityProvider.getActivity().getFragmentManager(), getClass().getSimpleName());
			_messageInputDialogFragment.setMessage(chatMessage);
		}
		
	}

	/**
	 * The annotation makes this method callable from the page's JavaScript.
	 */
	@JavascriptInterface
	public void postMessage(String message) {
		onMessage(message);
	}

	@Override
	public void onMessageSend(String text) {
		Logger.log("postMessage/SEND:"+text);
		// closeChatScript is set by an OPEN_CHAT message; without it, sending only logs.
		if(closeChatScript != null){
			text = escapeJsString(text);
			// E.g. closeChatScript "cb" and text it's produce cb('it\'s',true);
			executeScript(closeChatScript+"('"+text+"',true);");
		}
	}

	@Override
	public void onMessageCanceled(String text) {
		Logger.log("postMessage/CANCEL:"+text);
		if(closeChatScript != null){
			text = escapeJsString(text);
			executeScript(closeChatScript+"('"+text+"',false);");
		}
	}

	private static String escapeJsString(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default:
					if (c < 0x20 || c == 0x2028 || c == 0x2029) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

}
