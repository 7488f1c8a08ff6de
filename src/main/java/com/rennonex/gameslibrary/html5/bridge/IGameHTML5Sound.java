/*
 * Sound operations for an HTML5 game: loading a game's sound set, playing and stopping sounds,
 * volume, mute, audio enabling and reset.
 */
package com.rennonex.gameslibrary.html5.bridge;

public interface IGameHTML5Sound {

	void setupSounds(String gameUuId, String gameName, String sounds, String jsonConfig);

	void play(String sound, String pos, double vol, double pan, double pitch, boolean loop, double fadeSec, int playId);

	void stop(String sound, int fadeSec);

	void setVolume(String sound, int volume);

	void setMute(boolean mute);

	void enableAudio(boolean enable);

	void reset();

}
