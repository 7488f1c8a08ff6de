package com.rennonex.app.game.audio.mediaplayer;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.game.audio.AndroidSound;
import com.rennonex.gameslibrary.audio.ResourceManagerListener;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * MediaPlayer sound implementation.
 */
public class MpSound extends AndroidSound
{
    /**
     * Constructs a MpSound instance.
     *
     * @param asset
     */
    public MpSound(Object asset)
    {
        super(asset);

        // Each instance takes the current value of the shared counter and then advances it.
        this.soundid = sCurrentSoundID++;
    }

    /**
     * Only other MpSound instances can be equal to this sound.
     *
     * @param other
     * @return
     */
    @Override
    public boolean equals(Object other)
    {
        // Restricts equality to MpSound so that pool lookups never match other sound types.
        if ((other instanceof MpSound) == false)
        {
            return false;
        }

        return super.equals(other);
    }

    /**
     * Prepares the sound file once with a temporary MediaPlayer and releases it afterwards.
     */
    public void load()
    {
        MediaPlayer player = new MediaPlayer();

        FileDescriptor fileDescriptor = null;

        try
        {
            fileDescriptor = FileFactory.getFileDescriptor(path);

            player.setDataSource(fileDescriptor);
        } catch (IOException e)
        {
            Logger.log("ERROR> can't fetch duration for file " + this.path);
        }

        // fall back to the asset file descriptor
        if (fileDescriptor == null)
        {
            AssetFileDescriptor afd = null;
            try
            {
                afd = FileFactory.getAssetFileDescriptor(path);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            } catch (IOException e)
            {
                Logger.log("ERROR> can't fetch duration for file " + this.path);
            } finally
            {
                if (afd != null)
                {
                    try
                    {
                        afd.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        try
        {
            // Synchronous prepare; failures are only printed, and the player is released either
            // way.
            player.prepare();
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        player.release();
    }

    /**
     * @return Returns the duration stored in the info object, or -1 if there is no info
     */
    @Override
    public double getLength()
    {
        if (LOG_ENABLED)
        {
            MpPlayer.log("Get length for Sound: " + path);
            if (info != null)
            {
                MpPlayer.log("Info.duration: " + info.duration);
            }
        }

        // -1 means no info has been attached, for example before load set it.
        return info != null ? info.duration : -1;
    }

    /**
     * Loading is always considered triggered.
     *
     * @return
     */
    @Override
    public boolean isLoadingTriggered()
    {
        // Loading is done eagerly in MpPlayer.load, so this and isLoaded always report true.
        return true;
    }

    @Override
    public void triggerLoading(ResourceManagerListener listener)
    {
    }

    @Override
    public boolean isLoaded()
    {
        return true;
    }

    @Override
    public void unload()
    {

    }
}
