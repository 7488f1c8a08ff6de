package com.ixledor.gta.app;

import com.ixledor.gta.AppContext;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.app.mvc.states.IMessageHandler;

/**
 * Pauses the lobby's audio player while the app is in the background and resumes it when the app
 * comes back, following the state machine's app pause and resume messages.
 */
public class LobbyAudioManager implements IMessageHandler {

	private final IAudioPlayer _audioPlayer;

	public LobbyAudioManager(AppContext appContext, IAudioPlayer audioPlayer) {
		_audioPlayer = audioPlayer;
	}

	@Override
	public void handleMessage(Message message) {
		if (message instanceof MessageAppPause) {
			_audioPlayer.onPause();
		} else if (message instanceof MessageAppResume) {
			_audioPlayer.onResume();
		}
	}
}
