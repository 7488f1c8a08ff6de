/*
 * Derives a sibling asset path by swapping the extension, and returns it only if that asset
 * exists.
 */
package com.rennonex.app.game.android.shared;

import com.rennonex.app.core.android.shared.FileFactory;

/**
 * Helper to build meta asset names
 */
public class MetaInfoHelper
{
  public static String buildMetaFilepath(final String path,
                                         final String extension)
  {
    String metaAssetName = null;

    final int extPointPosition = path.lastIndexOf('.');

    // No dot, or a dot only at index 0, returns null; "sfx/hit.mp3" with ".audio" becomes
    // "sfx/hit.audio".
    if (extPointPosition > 0)
    {
      String tempPath = path.substring(0, extPointPosition) + extension;

      if (FileFactory.assetExists(tempPath))
      {
        metaAssetName = tempPath;
      }
    }

    return metaAssetName;
  }
}
