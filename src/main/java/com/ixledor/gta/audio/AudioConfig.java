package com.ixledor.gta.audio;

import java.util.HashMap;
import java.util.Map;

/**
 * Which sound a view tag plays when it is clicked. Tags without an override play the default
 * button click.
 */
public class AudioConfig {

	private final Map<Integer, Integer> _soundOverrides = new HashMap<>();

	public void overrideSoundForTag(int tag, int soundId) {
		_soundOverrides.put(tag, soundId);
	}

	public int getSoundForTag(int tag) {
		Integer soundId = _soundOverrides.get(tag);
		return soundId != null ? soundId : DefaultSounds.BUTTON_CLICK;
	}
}
