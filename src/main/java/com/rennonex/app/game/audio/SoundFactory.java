package com.rennonex.app.game.audio;

import android.content.Context;

import com.rennonex.app.game.audio.bass.BassPlayer;
import com.rennonex.app.game.audio.bass.BassSound;
import com.rennonex.app.game.audio.mediaplayer.MpPlayer;
import com.rennonex.app.game.audio.mediaplayer.MpSound;
import com.rennonex.gameslibrary.audio.Sound;
import com.rennonex.gameslibrary.audio.SoundPlayer;

import java.io.IOException;

public class SoundFactory
{
  public enum Type
  {
    MEDIAPLAYER,
    BASSAUDIO
  }
  
  public static SoundPlayer create(final Context context,
                                   final Type type,
                                   final boolean fx)
  {
    SoundPlayer soundPlayer = null;
    
    // A null type throws NullPointerException in the switch.
    switch (type)
    {
      case MEDIAPLAYER:
        soundPlayer = new MpPlayer(context, fx, type);
        break;
      case BASSAUDIO:
        soundPlayer = new BassPlayer(context, fx, type);
        break;
    }

    return soundPlayer;
  }
  
  /**
   * Method for creating a sound object
   * @param type SoundPlayer type
   * @param syncObject Sync object for notifying about sound end
   * @return Returns null or created Sound object
   */
  public static Sound createSound(final Type type, Object syncObject)
  {
    Sound sound = null;
    
    switch (type)
    {
      case MEDIAPLAYER:
      {
        sound = new MpSound(syncObject);
        break;
      }
      case BASSAUDIO:
      {
        sound = new BassSound(syncObject);
        break;
      }
    }

    return sound;
  }

  /**
   * Method to load sound
   * @param pathname path to file with extension
   * @param pTarget object with the reference to sound
   * @param info object with the duration information for the file
   * @throws IOException throws IOException
   */
  public static void loadSound(final String pathname, final Object pTarget, final AudioInfo.Info info) throws IOException
  {
    // The branch follows the type of the player constructed last. pTarget must be the matching
    // sound class, or the cast throws ClassCastException. Before any player exists, getType is
    // null and the switch throws.
    switch (AndroidSoundPlayer.getType())
    {
      case MEDIAPLAYER:
        MpPlayer.getInstance().load(pathname, (MpSound)pTarget, info);
        break;
      case BASSAUDIO:
        BassPlayer.getInstance().load(pathname, (BassSound)pTarget, info);
        break;
    }
  }

  public static void clearSounds()
  {
    // For MEDIAPLAYER this does nothing.
    switch (AndroidSoundPlayer.getType())
    {
      case BASSAUDIO:
        ((BassPlayer)BassPlayer.getInstance()).clearSounds();
        break;
    }
  }
}
