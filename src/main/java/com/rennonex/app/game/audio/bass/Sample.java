/*
 * Loads a whole audio file into memory as a BASS sample during construction, from device storage
 * when the path exists there and otherwise from the app assets. The sample handle and its format
 * info are kept until free releases the sample. Play instances take channels from getHandle, and
 * the length and offset helpers convert between bytes and seconds using the stored frequency,
 * channel count and sample width.
 */
package com.rennonex.app.game.audio.bass;

import android.content.Context;

import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.core.android.shared.Storage;
import com.un4seen.bass.BASS;

/**
 * Sound sample
 * =============
 * Specify a sound sample which is then processed by the BASS_SampleLoad function
 */
public class Sample extends MediaBase
{
    /**
     * BASS sample handle; 0 means loading failed or the media was not found.
     */
    private int                    handle;
    /**
     * Format and length of the loaded sample, or null when loading or the info query failed; the
     * length getters then return 0.
     */
    private BASS.BASS_SAMPLE sampleInfo;

    public Sample(Context context, Object owner, String path)
    {
        super(context, owner, path);
        // Runs after super so the inherited path is already set.
        createSample(context);
    }

    private void createSample(Context context)
    {
        if (Storage.pathExists(path))
        {
            // Arguments load the whole file (offset 0, length 0) with at most 10 simultaneous
            // playbacks and no flags.
            handle = BASS
            .BASS_SampleLoad(
            Storage.getFile(path).getAbsolutePath(),
            0, 0,
            10, 0);
            if (handle == 0)
            {
                BassPlayer.logError(path, "BASS_SampleLoad");
            }
        }
        else
        {
            if (FileFactory.assetExists(path))
            {
                // if the path is to an app asset we may need to strip off the leading slash
                String assetPath = path.startsWith("/") ? path.substring(1) : path;

                handle = BASS
                .BASS_SampleLoad(
                new BASS.Asset(context.getAssets(), assetPath),
                0, 0,
                10, 0);
                if (handle == 0)
                {
                    BassPlayer.logError(path, "BASS_SampleLoad");
                }
            }
            else
            {
                BassPlayer.log("ERROR> media not found: " + path);
            }
        }

        if (LOG_ENABLED) BassPlayer.log("loading " + path + ". id=" + handle);

        if (handle != 0)
        {
            // get sample info
            sampleInfo = new BASS.BASS_SAMPLE();
            if (!BASS.BASS_SampleGetInfo(handle, sampleInfo))
            {
                sampleInfo = null;
                if (LOG_ENABLED) BassPlayer.log("NO sample info");
            }
            else if (LOG_ENABLED)
            {
                BassPlayer.log("sample info");
                BassPlayer.log("--------------");
                BassPlayer.log("frequency: " + sampleInfo.freq);
                BassPlayer.log("channels (bytes): " + sampleInfo.chans);
                boolean is8bit = (sampleInfo.flags & BASS.BASS_SAMPLE_8BITS) > 0;
                boolean isFloat = (sampleInfo.flags & BASS.BASS_SAMPLE_FLOAT) > 0;
                BassPlayer.log("bits: " + (is8bit ? "8bit" : (!is8bit && !isFloat ? "16 bit" : "float")));

                double lengthSeconds = getLengthInSeconds();
                BassPlayer.log("length (bytes): " + sampleInfo.length);
                BassPlayer.log("length (seconds): " + lengthSeconds);
            }
        }
    }

    public long getLengthInBytes()
    {
        return sampleInfo != null ? sampleInfo.length : 0;
    }

    public double getLengthInSeconds()
    {
        return sampleInfo != null ? getTimeInSeconds(sampleInfo.length) : 0;
    }

    public double getLength()
    {
        // Milliseconds: a 2.5 s sample gives 2500.0.
        return getLengthInSeconds() * 1000.0f;
    }

    /**
     * Divides a byte offset by bytes per second, which is freq × chans × bytes per sample (1 for
     * 8-bit, 4 for float, else 2); 44100 Hz stereo 16-bit is 176400 bytes/s, so 352800 bytes gives
     * 2.0 s. Needs sampleInfo to be non-null.
     */
    public double getTimeInSeconds(long offset)
    {
        int factor = 2; // 16 bit

        if ((sampleInfo.flags & BASS.BASS_SAMPLE_8BITS) > 0)
        {
            factor = 1;
        }
        else if ((sampleInfo.flags & BASS.BASS_SAMPLE_FLOAT) > 0)
        {
            factor = 4;
        }

        return offset / ((double) sampleInfo.freq * sampleInfo.chans * factor);
    }

    /**
     * Inverse of getTimeInSeconds, truncated toward zero: 1.5 s at 44100 Hz stereo 16-bit gives
     * 264600 bytes. Also needs sampleInfo to be non-null.
     */
    public long getByteOffsetFromSeconds(double seconds)
    {
        int factor = 2; // 16 bit

        if ((sampleInfo.flags & BASS.BASS_SAMPLE_8BITS) > 0)
        {
            factor = 1;
        }
        else if ((sampleInfo.flags & BASS.BASS_SAMPLE_FLOAT) > 0)
        {
            factor = 4;
        }

        return (long) (seconds * sampleInfo.freq * sampleInfo.chans * factor);
    }

    protected MediaPlayInstance createPlayInstance(Context context, Object owner)
    {
        return new SamplePlayInstance(context, owner);
    }

    public void free()
    {
        if (handle != 0)
        {
            BASS.BASS_SampleFree(handle);
        }
    }

    /**
     * Read by SamplePlayInstance to obtain a playback channel; 0 when loading failed.
     */
    public int getHandle()
    {
        return handle;
    }
}
