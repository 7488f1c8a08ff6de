/*
 * Plays a short MP3 written under the storage root through the BASS-backed sound player. It checks
 * that the channel plays, that its position follows Robolectric's main-looper clock, and that
 * stopping resets the position and frees the channel. The static player teardown runs even when an
 * assertion throws, and the process state is ended after each test.
 */
package com.rennonex.app.game.audio.bass;

import com.ixledor.gta.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rennonex.app.core.android.shared.Storage;
import com.rennonex.app.game.audio.AndroidSoundPlayer;
import com.rennonex.app.game.audio.AudioInfo;
import com.rennonex.app.game.audio.SoundFactory;
import com.rennonex.gameslibrary.audio.Sound;
import com.rennonex.gameslibrary.audio.SoundPlayer;
import com.un4seen.bass.BASS;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BassPlayerTest {

    @After
    public void endProcess() throws Exception {
        AppDriver.endProcess();
    }

    @Test
    public void gameSoundPlaysThroughBassAndStops() throws Exception {
        // a game's sound as it lies unpacked under the storage root: one second of MP3 (39 frames
        // of MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono)
        String path = "slot/sounds_mp3/spin.mp3";
        File file = Storage.getFile(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 39 frames of 1152 samples at 44.1 kHz last about 1.019 s, the 1019 ms given as the
            // duration below; 417 bytes is one unpadded frame at these settings, with only the
            // four header bytes set and the rest zero.
            for (int i = 0; i < 39; i++) {
                byte[] frame = new byte[417];
                frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = (byte) 0xC0;
                out.write(frame);
            }
        }
        SoundPlayer player = SoundFactory.create(RuntimeEnvironment.getApplication(), SoundFactory.Type.BASSAUDIO, true);
        try {
            Sound sound = SoundFactory.createSound(SoundFactory.Type.BASSAUDIO, new Object());
            AudioInfo.Info info = new AudioInfo.Info();
            info.duration = 1019;
            SoundFactory.loadSound(path, sound, info);
            BassSound bassSound = (BassSound) sound;

            player.start(sound);
            // The channel handle comes from the instance the sound is playing on, so BASS can be
            // queried directly.
            int channel = bassSound.media.instances[bassSound.media.currentPlayInstance]._channel;
            assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(channel));
            // Idling the main looper for 400 ms advances the clock the position is measured
            // against, so it reads 0.4 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(0.4, bassSound.getCurrentPosition(), 0.001);

            player.stop(sound);
            assertEquals(0.0, bassSound.getCurrentPosition(), 0.0);
            // the stream's channel is freed
            assertEquals(BASS.BASS_ACTIVE_STOPPED, BASS.BASS_ChannelIsActive(channel));
            // The last BASS call, the activity query, failed on the handle, which shows the handle
            // is no longer valid.
            assertEquals(BASS.BASS_ERROR_HANDLE, BASS.BASS_ErrorGetCode());
        } finally {
            AndroidSoundPlayer.destroy();
        }
    }
}
