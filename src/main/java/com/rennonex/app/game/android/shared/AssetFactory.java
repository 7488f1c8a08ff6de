package com.rennonex.app.game.android.shared;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.core.debug.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * static class with methods to get assets in the platform specific way
 */
public class AssetFactory
{
  public static boolean LOG_ENABLED = false;

  /**
   * Try to reads an asset as d bitmap from the following locations:<br>
   * <br>
   * 1. pathname
   * <br><br>
   * @param pathname The pathname of the asset with extension
   * @return the bitmap if found or null
   */

  public static Bitmap getBitmap(final String pathname)
  {
    return getBitmap(pathname, null);
  }

  /**
   * Try to reads an asset as d bitmap from the following locations:<br>
   * <br>
   * 1. pathname
   * <br><br>
   * @param pathname The pathname of the asset with extension
   * @param options Options used to decode an image.
   * @return the bitmap if found or null
   */
  public static Bitmap getBitmap(final String pathname,
                                 final Options options)
  {
    Bitmap bitmap = null;

    if (FileFactory.assetExists(pathname))
    {
      try
      {
        final InputStream is = FileFactory.openStream(pathname, false);

        if (null != is)
        {
          bitmap = decodeBitmapFromStream(is, options);
          is.close();
        }
      }
      catch(final IOException e)
      {
        // failed to open or read the asset
        e.printStackTrace();
      }
    }

    return bitmap;
  }

  /**
   * Decodes bitmap from the provided input stream with specified options
   *
   * @param is the input stream to decode
   * @param options options to decode an image from input stream
   * @return bitmap object
   */
  public static Bitmap decodeBitmapFromStream(final InputStream is,
                                              final BitmapFactory.Options options)
  {
    return BitmapFactory.decodeStream(is, null, options);
  }

  /**
   * Decodes bitmap from FileFactory asset into s bitmap file with reduced density size according to a specified width and height.
   * 
   * @param pathname The pathname of the asset
   * @param reqWidth The requested width for the bitmap.
   * @param reqHeight The requested height for the bitmap.
   * @return The decoded Bitmap or null if failed to decode
   */
  public static Bitmap decodeSampledBitmapFromResource(final String pathname,
                                                       final int reqWidth,
                                                       final int reqHeight)
  {
    // Up to 20 decode attempts; only an OutOfMemoryError leads to another attempt, and each one
    // doubles the sample size, so a start size of 2 becomes 16 after three failures.
    int attempts = 20;
    int attemptsTillGC = 1;

    Options samplingOptions = calcSamplingSizeForBitmap(pathname, reqWidth, reqHeight);

    if (LOG_ENABLED)
    {
      if (null != samplingOptions)
      {
        Logger.log(String.format(Locale.US,
                                 "preparing to load image %s: original size: %dx%d; required size: %dx%d; sampling size: %d",
                                 pathname,
                                 samplingOptions.outWidth,
                                 samplingOptions.outHeight,
                                 reqWidth,
                                 reqHeight,
                                 samplingOptions.inSampleSize));
      }
    }

    int sampleSize = null == samplingOptions ? 1 : samplingOptions.inSampleSize;
    Bitmap decodedBitmap = null;

    for (int i = 0; i < attempts; i++)
    {
      try
      {
        if (FileFactory.assetExists(pathname))
        {
          try
          {
            final InputStream is = FileFactory.openStream(pathname, false);

            if (null != is)
            {
              if (null != samplingOptions)
              {
                // The bounds pass left inJustDecodeBounds true, and that would make the decode
                // return no pixels. The sample size is set again on every attempt so that a
                // doubled value takes effect.
                samplingOptions.inSampleSize = sampleSize;
                samplingOptions.inJustDecodeBounds = false;
              }

              try
              {
                decodedBitmap = decodeBitmapFromStream(is, samplingOptions);
              }
              finally
              {
                IOUtils.closeQuietly(is);
              }

              if (LOG_ENABLED)
              {
                if (null != decodedBitmap)
                {
                  Logger.log(String.format("loaded image %s", pathname));
                }
              }
            }
          }
          catch(final IOException e)
          {
            // failed to open or read the asset
            e.printStackTrace();
          }
        }

        // Any outcome other than OutOfMemoryError ends the loop: a decoded bitmap, a missing
        // asset, a null stream or an IOException. The last three leave the result null.
        break;
      }
      catch (OutOfMemoryError oomErr)
      {
        // retry with a doubled sample size
        sampleSize = sampleSize << 1;

        if (LOG_ENABLED)
        {
          Logger.log(String.format("trying to load image %s with sample size = %s", pathname, String.valueOf(sampleSize)));
        }

        // The first OutOfMemoryError retries at once. From the second one on, each retry first
        // requests a collection and pauses 5 ms.
        if (i >= attemptsTillGC)
        {
          try
          {
            System.gc();
            Thread.sleep(5);
          }
          catch (InterruptedException e)
          {
            // An interrupt during the pause gives up and returns null instead of retrying.
            return null;
          }
        }

        // On the last attempt the error is rethrown, so the caller sees the failure instead of a
        // null bitmap.
        if (i + 1 == attempts)
        {
          throw oomErr;
        }
      }
    }

    return decodedBitmap;
  }

  public static Options calcSamplingSizeForBitmap(final String pathname,
                                                  final int reqWidth,
                                                  final int reqHeight)
  {
    final Options options = new Options();

    // The bounds are read only when at least one requested side is positive and the asset exists.
    // Otherwise the sample size stays 1, which is a full-size decode.
    if ((reqWidth > 0 || reqHeight > 0) && FileFactory.assetExists(pathname))
    {
      // First decode with inJustDecodeBounds=true to check dimensions
      options.inJustDecodeBounds = true;

      try
      {
        final InputStream is = FileFactory.openStream(pathname, false);

        if (null != is)
        {
          // With inJustDecodeBounds set, this only fills outWidth and outHeight; no bitmap is
          // returned.
          decodeBitmapFromStream(is, options);
          is.close();
        }
      }
      catch(final IOException e)
      {
        // failed to open or read the asset
        e.printStackTrace();
      }

      // Calculate inSampleSize
      options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    }
    else
    {
      options.inSampleSize = 1;
    }

    return options;
  }

  public static Bitmap decodeSampledBitmapFromResource(String path,
                                                       float density)
  {
    Options options = null;

    if (density != 1.0f)
    {
      options = new Options();
      // Example: density 0.5 gives sample size 2, and 0.3 gives (int) 3.33 = 3. A density above 1,
      // such as 2, gives (int) 0.5 = 0, which is raised to 1. A density of exactly 1 passes null
      // options, which is a full-size decode.
      options.inSampleSize = Math.max(1, (int) (1f / density));
      options.inJustDecodeBounds = false;
    }

    return getBitmap(path, options);
  }

  /**
   * Calculate an inSampleSize for use in a {@link BitmapFactory.Options} object when decoding bitmaps using the decode* methods from {@link BitmapFactory}. This implementation uses
   * the ratio of the shorter side of the image to the requested size of that side. This implementation does not ensure a power of 2 is returned for inSampleSize which can be faster when decoding but results in a larger bitmap which isn't as useful for caching purposes.
   *
   * @param options bitmap options
   * @param reqWidth The requested width of the resulting bitmap
   * @param reqHeight The requested height of the resulting bitmap
   * @return The value to be used for inSampleSize
   */
  public static int calculateInSampleSize(Options options,
                                          int reqWidth,
                                          int reqHeight)
  {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // Example: a 1000x500 image requested at 300x300. The height ratio is round(1.67) = 2 and the
    // width ratio is round(3.33) = 3. Width is the longer side, so 2 is used. Rounding can leave
    // that side below the request: 500 / 2 = 250.
    if (height > reqHeight || width > reqWidth) {

      // Calculate ratios of height and width to requested height and width
      final int heightRatio = Math.round((float) height / (float) reqHeight);
      final int widthRatio = Math.round((float) width / (float) reqWidth);

      // Use the ratio of the shorter side as inSampleSize value, or of the only requested side
      inSampleSize = (width > height && reqHeight > 0) || reqWidth <= 0 ? heightRatio : widthRatio;
    }

    return inSampleSize;
  }

  /**
   * Copies in 1 KB chunks until read returns 0 or -1. Any IOException gives false and no further
   * bytes are written.
   */
  public static boolean copyFile(final String sourcePath,
                           final String destPath)
  {
    InputStream inputStream = null;
    OutputStream myOutput = null;

    try
    {
      inputStream = FileFactory.openStream(sourcePath, false);
      final File destFile = new File(destPath);
      myOutput = new FileOutputStream(destFile);
      final byte[] buffer = new byte[1024];
      int length;

      while ((length = inputStream.read(buffer)) > 0)
      {
        myOutput.write(buffer, 0, length);
      }

      inputStream.close();
      myOutput.close();

      return true;
    }
    catch (IOException e)
    {
      return false;
    }
    finally
    {
      IOUtils.closeQuietly(inputStream);
      IOUtils.closeQuietly(myOutput);
    }
  }

  /**
   * Tries to fetch an image from asset folder with one of the supported extensions (webp, png, jpg)
   * @param assetName image asset name without extension
   * @param pathToFile path to the folder of the image
   * @return fetched Bitmap or null if asset doesn't exist
   */
  public static Bitmap getBitmapWithAnyExtension(String assetName,
                                                 File pathToFile)
  {
    Bitmap bitmap;
    // The extensions are tried in the order webp, png, jpg, and the first one that decodes wins.
    // Density 1 means no sampling.
    bitmap = AssetFactory.decodeSampledBitmapFromResource(new File(pathToFile, assetName + ".webp").getPath(), 1f);

    if (null == bitmap)
    {
      bitmap = AssetFactory.decodeSampledBitmapFromResource(new File(pathToFile, assetName + ".png").getPath(), 1f);
    }
    if (null == bitmap)
    {
      bitmap = AssetFactory.decodeSampledBitmapFromResource(new File(pathToFile, assetName + ".jpg").getPath(), 1f);
    }

    return bitmap;
  }
}
