package com.rennonex.app.game.android.shared;

import com.rennonex.app.core.util.Convert;
import com.rennonex.app.core.util.Utils;

public class GameVersion
{
  /**
   * gives version from as Integer for processing
   */
  public static int baseVersion()
  {
    final String[] tokens = Utils.tokenize(versionString, ".");
    if (tokens.length < 2)
    {
      return 0;
    }
    // Only major and minor count: "1.10.18" gives 1000 * 1 + 10 = 1010. The patch part is ignored.
    return 1000 * Convert.stringToInt(tokens[0]) + Convert.stringToInt(tokens[1]);
  }

  /**
   * gives version as String for display and writing
   */
  public static String getVersionString()
  {
    return versionString;
  }

  private static final String versionString = "1.10.18";
}
