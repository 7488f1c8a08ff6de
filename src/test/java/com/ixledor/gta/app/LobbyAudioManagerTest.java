package com.ixledor.gta.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;

import com.ixledor.gta.GtaMediaResolver;
import com.rennonex.app.mvc.audio.AndroidAudioPlayer;
import com.rennonex.app.mvc.audio.IAudioSettings;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LobbyAudioManagerTest {

    @Test
    public void appPauseAndResumeMessagesPauseAndResumeThePlayer() {
        Application context = RuntimeEnvironment.getApplication();
        AndroidAudioPlayer player = new AndroidAudioPlayer(context, new GtaMediaResolver(context), new IAudioSettings() {
            public boolean isLobbyMusicEnabled() { return true; }
            public boolean isLobbySoundEnabled() { return true; }
            public boolean isGameAudioEnabled() { return true; }
        });
        player.onCreate();
        LobbyAudioManager lobbyAudioManager = new LobbyAudioManager(null, player);
        ShadowAudioManager audioManager = shadowOf(context.getSystemService(AudioManager.class));

        // the player gives up the audio focus when the app goes to the background ...
        lobbyAudioManager.handleMessage(MessageAppPause.obtain());
        assertNotNull(audioManager.getLastAbandonedAudioFocusListener());
        assertNull(audioManager.getLastAudioFocusRequest());

        // ... and asks for it again when the app comes back
        lobbyAudioManager.handleMessage(MessageAppResume.obtain());
        assertNotNull(audioManager.getLastAudioFocusRequest());
    }
}
