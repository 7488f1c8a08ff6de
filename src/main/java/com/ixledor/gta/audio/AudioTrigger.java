package com.ixledor.gta.audio;

import com.ixledor.gta.AppContext;
import com.rennonex.app.mvc.views.GlobalViewInteractionListener;

/**
 * Plays the configured sound for every button click and item selection in the views. The player
 * itself decides, from the user's sound setting, whether anything is heard.
 */
public class AudioTrigger implements GlobalViewInteractionListener.IInteractionListener {

	private final AppContext _appContext;

	public AudioTrigger(AppContext appContext) {
		_appContext = appContext;
	}

	@Override
	public void onButtonClicked(int tag) {
		_appContext.getAudioPlayer().playSound(_appContext.getAudioConfig().getSoundForTag(tag), 1.0, 0.0);
	}

	@Override
	public void onItemsSelected(int tag, int[] items) {
		onButtonClicked(tag);
	}
}
