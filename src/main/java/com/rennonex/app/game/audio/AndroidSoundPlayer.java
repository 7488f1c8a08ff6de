package com.rennonex.app.game.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rennonex.gameslibrary.audio.CancelableSoundCallback;
import com.rennonex.gameslibrary.audio.SoundPlayer;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Player which handles playing of sounds
 */
public abstract class AndroidSoundPlayer extends SoundPlayer
{
  public static boolean LOG_ENABLED = true;
  private static AndroidSoundPlayer instance;
  private static SoundFactory.Type type;
  /**
   * Held weakly so the player does not keep the Context alive. getContext may then return null,
   * and load passes that null on.
   */
  private WeakReference<Context> context;
  protected Object syncObject;

  public AndroidSoundPlayer(Context context,
                            boolean isFx,
                            SoundFactory.Type type)
  {
    this.context = new WeakReference<>(context);
    // Every construction overwrites the static instance and type, so getInstance, getType and
    // destroy always refer to the player created last.
    instance = this;
    this.type = type;
  }

  protected Context getContext()
  {
    return (null == context) ? null : context.get();
  }

  public static SoundFactory.Type getType()
  {
    return type;
  }

  /**
   * @return Instance of the current sound player
   */
  public static AndroidSoundPlayer getInstance()
  {
    return instance;
  }

  public void load(final String resourcePath, AndroidSound sound, AudioInfo.Info info) throws IOException
  {
    load(getContext(), resourcePath, sound, info);
  }

  public void setSyncObject(Object syncObject)
  {
    this.syncObject = syncObject;
  }

  /**
   * Cleans up the current player but keeps the static reference, so getInstance still returns it
   * afterwards.
   */
  public static void destroy()
  {
    AndroidSoundPlayer instance = AndroidSoundPlayer.getInstance();
    if (instance!=null)
    {
      instance.cleanup();
    }
  }

  protected abstract void cleanup();

  /**
   * Loads the sound object.
   * 
   * @param context The context of the application.
   * @param resourcePath path to resource named with the extension
   * @param sound sound object
   * @param info info object
   * @throws IOException throws IOException
   */
  public abstract void load(final Context context,
                            final String resourcePath,
                            AndroidSound sound,
                            AudioInfo.Info info) throws IOException;

  @Override
  protected void triggerCallbackAfter(final CancelableSoundCallback callback,
                                      final int duration)
  {
    // The callback always runs on the main thread, whatever thread calls this. The duration is the
    // delay in milliseconds.
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.postDelayed(callback, duration);
  }
}
