/*
 * Describes streamed media by path; unlike Sample it loads nothing itself, since each
 * StreamPlayInstance opens its own stream from the path. free releases the handle only when it is
 * nonzero.
 */
package com.rennonex.app.game.audio.bass;

import android.content.Context;

import com.un4seen.bass.BASS;

public class Stream extends MediaBase
{
    private int                    handle;

    public Stream(Context context, Object owner, String path)
    {
        super(context, owner, path);
    }

    protected MediaPlayInstance createPlayInstance(Context context, Object owner)
    {
        return new StreamPlayInstance(context, owner);
    }

    public void free()
    {
        if (handle != 0)
        {
            BASS.BASS_StreamFree(handle);
        }
    }

    public int getHandle()
    {
        return handle;
    }
}
