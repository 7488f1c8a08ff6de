package com.ixledor.gta.audio;

import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;

/**
 * Sounds the lobby uses everywhere, independent of a state. GtaMediaResolver maps each id to its
 * raw resource.
 */
public class DefaultSounds {

	public static final int BUTTON_CLICK = Tag.getNext();

	public static void declareSounds(IAudioPlayer audioPlayer) {
		audioPlayer.declareSound(BUTTON_CLICK);
	}
}
