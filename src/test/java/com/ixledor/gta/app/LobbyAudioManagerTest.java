/*
 * Checks, under Robolectric, that LobbyAudioManager passes the app's pause and resume messages on
 * to an AndroidAudioPlayer. In the background the lobby music pauses and gives up audio focus; on
 * return it plays again with a new focus request. A click sound played while streams are off
 * leaves the music paused. Robolectric's ShadowMediaPlayer and ShadowAudioManager take the place
 * of the platform's player and focus handling, so the test reads their recorded states and
 * requests.
 */
package com.ixledor.gta.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ixledor.gta.GtaMediaResolver;
import com.ixledor.gta.R;
import com.ixledor.gta.app.states.StateLobby;
import com.ixledor.gta.audio.DefaultSounds;
import com.rennonex.app.mvc.audio.AndroidAudioPlayer;
import com.rennonex.app.mvc.audio.IAudioSettings;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LobbyAudioManagerTest {

    @Test
    public void appPauseAndResumeMessagesPauseAndResumeThePlayer() {
        Application context = RuntimeEnvironment.getApplication();
        // All three settings return true, so no setting can mute the music or the click and hide
        // what the messages themselves do.
        AndroidAudioPlayer player = new AndroidAudioPlayer(context, new GtaMediaResolver(context), new IAudioSettings() {
            public boolean isLobbyMusicEnabled() { return true; }
            public boolean isLobbySoundEnabled() { return true; }
            public boolean isGameAudioEnabled() { return true; }
        });
        player.onCreate();
        LobbyAudioManager lobbyAudioManager = new LobbyAudioManager(null, player);
        ShadowAudioManager audioManager = shadowOf(context.getSystemService(AudioManager.class));
        // ShadowMediaPlayer needs media info registered for a data source before a player can
        // prepare it. This entry gives the lobby music resource a 60000 ms duration and no
        // preparation delay, so it starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.music_lobby),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // The listener is set after onCreate, so only players created from here on are collected,
        // and index 0 is the one that playStream creates for the background music.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));
        player.playStream(StateLobby.Streams.BACKGROUND, 0.25, 0, true);
        ShadowMediaPlayer music = shadowOf(players.get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
        // The focus request made for the music is kept so the pause and resume steps can compare
        // against it by identity.
        ShadowAudioManager.AudioFocusRequest musicFocus = audioManager.getLastAudioFocusRequest();

        // the player gives up the audio focus when the app goes to the background ...
        lobbyAudioManager.handleMessage(MessageAppPause.obtain());
        assertNotNull(audioManager.getLastAbandonedAudioFocusListener());
        // Pausing only abandons focus and makes no new request, so the last recorded request is
        // still the very same object.
        assertSame(musicFocus, audioManager.getLastAudioFocusRequest());
        assertEquals("music paused", ShadowMediaPlayer.State.PAUSED, music.getState());

        // ... and asks for it again when the app comes back
        lobbyAudioManager.handleMessage(MessageAppResume.obtain());
        // Resuming asks for focus with a fresh request object, which is why identity and not
        // equality is checked.
        assertNotSame(musicFocus, audioManager.getLastAudioFocusRequest());
        assertEquals("music again", ShadowMediaPlayer.State.STARTED, music.getState());

        // a click sound leaves the music that the video ad paused as it is
        player.enableStreams(false);
        player.playSound(DefaultSounds.BUTTON_CLICK, 1.0, 0.0);
        assertEquals("music still paused", ShadowMediaPlayer.State.PAUSED, music.getState());
    }
}
