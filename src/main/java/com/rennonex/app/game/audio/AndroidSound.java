/*
 * Base for Android sounds that carry a file path, an id, duration info and the sync object passed
 * at construction, which the sound reads back through getSyncObject.
 */
package com.rennonex.app.game.audio;

import com.rennonex.gameslibrary.audio.Sound;

public abstract class AndroidSound extends Sound
{
  public static boolean LOG_ENABLED = false;
  protected final Object syncObject;
  protected AudioInfo.Info info;

  /**
   * File path
   */
  public String path;

  /**
   * ID of the sound
   */
  public int soundid;

  public static int sCurrentSoundID = 0;
  
  public AndroidSound(Object syncObject)
  {
    super();
    this.syncObject = syncObject;
  }

  protected Object getSyncObject()
  {
    return syncObject;
  }

  public void setPath(String path)
  {
    this.path = path;
  }

  public void setInfo(AudioInfo.Info info)
  {
    this.info = info;
  }

  /**
   * Objects that are not AndroidSound instances are unequal; the rest defer to Sound's equality.
   */
  @Override
  public boolean equals(Object sound)
  {
    if (!(sound instanceof AndroidSound))
    {
      return false;
    }

    return super.equals(sound);
  }
}
