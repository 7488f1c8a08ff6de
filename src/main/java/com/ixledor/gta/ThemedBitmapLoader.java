package com.ixledor.gta;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.rennonex.app.game.android.shared.AssetFactory;

/**
 * Helper class that loads bitmaps from the theme asset folder. Themed bitmaps
 * sized with a different resolution than the default drawable will be
 * stretched/squashed to match the default resolution.
 *
 */

public class ThemedBitmapLoader {
    private static final String DYNAMIC_THEME = "dynamic_theme/";

    /**
     * Extensions are tried in this order, and the first that decodes wins. A .webp therefore hides
     * a .png or .jpg of the same name.
     */
    private static final String[] EXTENSIONS = {".webp", ".jpg", ".png"};

    public static String getThemeAssetFolder() {
        return DYNAMIC_THEME;
    }

    /**
     * Loads a bitmap from the theme asset folder. If a default drawable is
     * given, the bitmap will be scaled to match its size.
     */
    public static BitmapDrawable getBitmapDrawable(Context context, String bitmapPath, BitmapDrawable defaultDrawable) {

        Bitmap bitmap = null;

        // An exception for one extension is swallowed so that the next extension is tried. The
        // result is null if none loads.
        for (String suffix : EXTENSIONS) {

            try {
                bitmap = getBitmapFile(defaultDrawable, bitmapPath, suffix);

                if (bitmap != null) {
                    break;
                }
            } catch (Exception e) {
                // noop
            }
        }

        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }

        return null;
    }

    public static Bitmap getBitmap(String bitmapPath, BitmapDrawable defaultDrawable) {
        Bitmap bitmap = null;

        for (String suffix : EXTENSIONS) {

            try {
                bitmap = getBitmapFile(defaultDrawable, bitmapPath, suffix);

                if (bitmap != null) {
                    break;
                }
            } catch (Exception e) {
                // noop
            }
        }

        return bitmap;
    }

    /**
     * Loads a themed Bitmap, scaled to the size of the default drawable with the same name.
     */
    public static BitmapDrawable getBitmapDrawable(Context context, String bitmapPath) {
        BitmapDrawable defaultBitmapDrawable = null;

        try {
            defaultBitmapDrawable = getDefaultBitmapDrawable(context, bitmapPath);
        } catch (Exception e) {
            // noop
        }

        return getBitmapDrawable(context, bitmapPath, defaultBitmapDrawable);
    }

    /**
     * Loads a Bitmap via resource identifier.
     */
    private static BitmapDrawable getDefaultBitmapDrawable(Context context, String bitmapPath) {
        // getIdentifier returns 0 when no drawable has this name.
        int defaultDrawableId = context.getResources().getIdentifier(bitmapPath, "drawable", context.getPackageName());

        return defaultDrawableId > 0
                ? (BitmapDrawable) context.getResources().getDrawable(defaultDrawableId, null)
                : null;
    }

    private static Bitmap getBitmapFile(BitmapDrawable defaultDrawable, String bitmapPath, String extension) {
        if (defaultDrawable != null) {
            // Decodes with sampling near the default's size, then resizes to that size exactly.
            // The intermediate bitmap is recycled once it has been copied.
            Bitmap bitmap = AssetFactory.decodeSampledBitmapFromResource(DYNAMIC_THEME + bitmapPath + extension,
                    defaultDrawable.getIntrinsicWidth(), defaultDrawable.getIntrinsicHeight());

            if (bitmap != null) {
                Bitmap resized = resizeBitmap(bitmap,
                        defaultDrawable.getIntrinsicWidth(), defaultDrawable.getMinimumHeight());
                bitmap.recycle();
                return resized;
            } else {
                return null;
            }
        } else {
            return AssetFactory.decodeSampledBitmapFromResource(DYNAMIC_THEME + bitmapPath + extension, 1.0F);
        }
    }

    // resize a bitmap while keeping all the pixels of its original content in the new one
    private static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap != null) {
            Bitmap bitmapNew = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapNew);

            Matrix scale = new Matrix();
            // Each axis is scaled on its own, so the aspect ratio is not kept. For example, a
            // 200x100 bitmap drawn into 100x100 uses a scale of 0.5 by 1.0.
            scale.setScale((float) width / (float) bitmap.getWidth(), (float) height / (float) bitmap.getHeight());
            canvas.drawBitmap(bitmap, scale, new Paint());

            return bitmapNew;
        } else {
            return bitmap;
        }
    }
}
