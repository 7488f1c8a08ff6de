/*
 * Opens a separate BASS stream for each playback of a Stream, from a storage file when one exists
 * at the media path and otherwise from an app asset. initInstance delegates to createStream, which
 * stores the stream handle in _channel and caches its length in bytes and seconds; release frees
 * that stream and clears _channel.
 */
package com.rennonex.app.game.audio.bass;

import android.content.Context;

import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.core.android.shared.Storage;
import com.un4seen.bass.BASS;

public class StreamPlayInstance extends MediaPlayInstance
{
    public StreamPlayInstance(Context context, Object owner)
    {
        super(context, owner);
    }

    protected void release()
    {
        if (_channel != 0)
        {
            if (!BASS.BASS_StreamFree(_channel))
            {
                BassPlayer.logError(_media.path, "BASS_StreamFree");
            }
            // Clearing the handle makes a second release a no-op instead of freeing a stale
            // handle.
            _channel = 0;
        }
    }

    public void createStream(Context context)
    {
        // Without a context the asset could not be opened, so nothing is created and _channel and
        // the cached lengths stay as they were.
        if (context == null)
        {
            return;
        }

        // A file on device storage wins over an app asset with the same path.
        if (Storage.pathExists(_media.path))
        {
            _channel = BASS
            .BASS_StreamCreateFile(
            Storage.getFile(_media.path).getAbsolutePath(),
            0, 0,
            0);
            if (_channel == 0)
            {
                BassPlayer.logError(_media.path, "BASS_StreamCreateFile");
            }
        }
        else
        {
            if (FileFactory.assetExists(_media.path))
            {
                // if the path is to an app asset we may need to strip off the leading slash
                String assetPath = _media.path.startsWith("/") ? _media.path.substring(1) : _media.path;

                _channel = BASS
                .BASS_StreamCreateFile(
                new BASS.Asset(context.getAssets(), assetPath),
                0, 0,
                0);
                if (_channel == 0)
                {
                    BassPlayer.logError(_media.path, "BASS_StreamCreateFile");
                }
            }
            else
            {
                BassPlayer.log("ERROR> media not found: " + _media.path);
            }
        }

        _lengthInBytes = BASS.BASS_ChannelGetLength(_channel, BASS.BASS_POS_BYTE);
        // BASS_ChannelBytes2Seconds uses the stream's own format, so no byte-rate arithmetic is
        // needed here, unlike Sample.getTimeInSeconds.
        _lengthInSeconds = BASS.BASS_ChannelBytes2Seconds(_channel, _lengthInBytes);

        if (LOG_ENABLED)
        {
            BassPlayer.log("-----------------------------------");
            BassPlayer.log("Stream " + _media.path + " created");
            BassPlayer.log("  Length in bytes: " + _lengthInBytes);
            BassPlayer.log("  Length in seconds: " + _lengthInSeconds);
            BassPlayer.log("  Handle: " + _channel);
        }
    }

    @Override
    protected void initInstance(Context context, MediaBase _media)
    {
        createStream(context);
    }
}
