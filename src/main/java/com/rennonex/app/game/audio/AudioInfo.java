/*
 * Loads a table of durations from a list asset in which each non-empty line is "path duration",
 * keyed by asset path, and answers lookups by path. All loading happens in the constructor. If the
 * list stream fails to open, the map stays empty, so every lookup returns null.
 */
package com.rennonex.app.game.audio;

import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.core.debug.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class AudioInfo
{
  public static boolean LOG_ENABLED = false;
  HashMap<String, Info> mInfo;

  public AudioInfo(String path)
  {
    mInfo = new HashMap<String, Info>();

    InputStream is = null;

    try
    {
      is = FileFactory.openStream(path, false);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return;
    }

    final BufferedReader reader = new BufferedReader(new InputStreamReader(is));

    try
    {
      String line;

      while (null != (line = reader.readLine()))
      {
        line = line.trim();

        if (!line.equals(""))
        {
          final String[] tokens = line.split("\\s");

          // Each line needs exactly two whitespace-separated tokens; otherwise
          // IllegalArgumentException escapes the constructor after the reader is closed.
          if (tokens.length != 2)
          {
            throw new IllegalArgumentException("Illegal file size format");
          }
          else
          {
            final String key = tokens[0];
            final Info info = new Info();
            info.duration = Integer.valueOf(tokens[1]);
            String tempPath = key;

            // register the duration for every existing variant of the file
            if (FileFactory.assetExists(tempPath))
            {
              mInfo.put(tempPath, info);
            }

            // The replacements chain: "a.mp3" becomes "a.ogg", then "a.wav". Each variant is
            // stored only if that asset exists, and all of them share one Info. A key listed later
            // replaces an earlier entry for the same path.
            tempPath = tempPath.replace(".mp3", ".ogg");
            if (FileFactory.assetExists(tempPath))
            {
              mInfo.put(tempPath, info);
            }

            tempPath = tempPath.replace(".ogg", ".wav");

            if (FileFactory.assetExists(tempPath))
            {
              mInfo.put(tempPath, info);
            }
          }
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        reader.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  public Info getDurationInfo(String sound)
  {
    Info info = null;

    if (null != mInfo)
    {
      // An unknown sound returns null and is logged only when LOG_ENABLED is set.
      if (mInfo.containsKey(sound))
      {
        info = mInfo.get(sound);
      }
      else if (LOG_ENABLED)
      {
        Logger.log("AudioInfo is not present in the list. Update the list (" + sound + ")");
      }
    }

    return info;
  }

  public static class Info
  {
    public int duration;
  }
}
