/*
 * Reports whether lobby music, lobby sound and game audio are enabled.
 */
package com.rennonex.app.mvc.audio;

public interface IAudioSettings {


	public boolean isLobbyMusicEnabled();
	
	public boolean isLobbySoundEnabled();


    public boolean isGameAudioEnabled();

}
