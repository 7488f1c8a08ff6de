/*
 * Loads SoundPool samples by id and maps ids to stream resources.
 */
package com.rennonex.app.mvc.audio;

import android.media.SoundPool;

public interface IMediaResolver {
	
	public int loadSound(SoundPool soundPool, int syntheticId);
	
	public int getStreamResource(int syntheticId);	
	
}
