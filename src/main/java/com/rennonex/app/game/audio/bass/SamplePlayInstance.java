/*
 * Plays a loaded Sample by obtaining a channel from its BASS sample handle.
 */
package com.rennonex.app.game.audio.bass;

import android.content.Context;

import com.un4seen.bass.BASS;

public class SamplePlayInstance extends MediaPlayInstance{
	public SamplePlayInstance(Context context, Object owner) {
		super(context, owner);
	}

	protected void initInstance(Context context, MediaBase base)
	{
		// true asks only for a new channel, so 0 comes back once all 10 of the sample's playbacks
		// are in use.
		_channel = BASS.BASS_SampleGetChannel(base.getHandle(), true);
		if (_channel == 0)
		{
			BassPlayer.logError(_media.path, "BASS_SampleGetChannel");
		}
	}
}
