/*
 * Looks up an audio asset's duration from a companion ".audio" meta asset with the same base name.
 * getAudioInfo asks MetaInfoHelper for that sibling path, then the parser reads the first
 * non-empty line as one integer. A missing meta asset or a stream that fails to open yields null.
 */
package com.rennonex.app.game.android.shared;

import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.game.audio.AudioInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AudioInfoHelper
{
  public static AudioInfo.Info getAudioInfo(String path)
  {
    return parseAudioMetaFile(MetaInfoHelper.buildMetaFilepath(path, ".audio"));
  }

  private static AudioInfo.Info parseAudioMetaFile(String path)
  {
    AudioInfo.Info info = null;

    // path is null when buildMetaFilepath found no meta asset, so the result stays null.
    if (path != null)
    {
      InputStream is = null;

      try
      {
        is = FileFactory.openStream(path, false);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        return info;
      }

      final BufferedReader reader = new BufferedReader(new InputStreamReader(is));

      try
      {
        String line;

        // only the first non-empty line holds the duration
        while (null != (line = reader.readLine()))
        {
          line = line.trim();

          if (!line.equals(""))
          {
            final String[] tokens = line.split("\\s");
            // The line must hold exactly one whitespace-separated token: "1500" gives duration
            // 1500, while "1500 x" throws IllegalArgumentException. That exception is not caught
            // here, so it reaches the caller after the finally block closes the reader.
            if (tokens.length != 1)
            {
              throw new IllegalArgumentException("Illegal file size format");
            }
            info = new AudioInfo.Info();
            info.duration = Integer.valueOf(tokens[0]);
            break;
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

    return info;
  }
}
