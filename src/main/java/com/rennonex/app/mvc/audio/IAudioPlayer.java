/*
 * Audio contract: sounds and streams by int id with volume and pan, immediate or faded stream
 * stop, enable switches and pause/resume hooks.
 */
package com.rennonex.app.mvc.audio;

public interface IAudioPlayer {
		
	public void declareSound(int soundId);
	
	public void declareStream(int streamId);
	
	public void playSound(int soundId, double volume, double pan);
	
	public void playStream(int streamId, double volume, double pan, boolean loop);
	
	public void stopStream(int streamId);

	public void stopStream(int id, int fadetime);
	
	public void enableSounds(boolean doEnable);
	
	public void enableStreams(boolean doEnable);
	
	public void onPause();
	
	public void onResume();
	
}
