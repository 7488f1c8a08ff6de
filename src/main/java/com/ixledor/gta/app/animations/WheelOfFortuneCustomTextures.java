/*
 * Renders the wheel amounts as text bitmaps and stores each one in AndroidAnimImageCache under
 * wof_number_0 to wof_number_9, the names that WheelOfFortuneAnimation declares. The constructor
 * takes the smaller display side as the size base and loads a font from assets, then draws one
 * bitmap per segment.
 */
package com.ixledor.gta.app.animations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.WindowManager;

import com.ixledor.gta.FunMoneyHelper;
import com.rennonex.app.animation.AndroidAnimImageCache;

public class WheelOfFortuneCustomTextures {
    private final int _height;
    private Rect bounds = new Rect();
    private final Typeface _typeface;

    public WheelOfFortuneCustomTextures(Context context, int[] amounts, FunMoneyHelper funMoneyHelper) {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        _height = Math.min(size.x, size.y);

        _typeface = Typeface.createFromAsset(context.getAssets(), "fonts/budmo jiggler.ttf");
        
        
        Resources res = context.getResources();
        // A non-empty array must hold at least NUMBER_OF_SEGMENTS amounts; a null or empty array
        // adds no images.
        if (amounts != null && amounts.length > 0) {
            for (int i = 0; i < WheelOfFortuneAnimation.NUMBER_OF_SEGMENTS; i++) {
                createTextTexture(res, "wof_number_" + i, funMoneyHelper.formatNumber(amounts[i], false));
            }
        }
    }

    private void createTextTexture(Resources res, String imageName, String text) {
        if (imageName.startsWith("wof_number_")) {
            BitmapDrawable bitmap = renderTextToBitmap(res, text);
            AndroidAnimImageCache.getInstance().setImageForName(imageName, bitmap);
        }
    }

    private BitmapDrawable renderTextToBitmap(Resources res, String text) {
        Paint textPaint = PaintCache.getTemp();
        textPaint.setColor(Color.WHITE);
        
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(_typeface);
        // Text size is 10% of the smaller display side, and the shadow radius is 10% of that; for
        // example, 720 gives 72 and 7.2.
        float txtSize = (float) (_height * 0.1);
        textPaint.setTextSize(txtSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setDither(true);
        textPaint.setColor(Color.WHITE);
        float shadowOffsetN = 0.1f;
        float shadowOffset = txtSize * shadowOffsetN;
        textPaint.setShadowLayer(shadowOffset, 0.0f, 0.0f, Color.BLACK);
        textPaint.setFakeBoldText(true);
        

        textPaint.getTextBounds(text, 0, text.length(), bounds);
        float w = bounds.width();
        float h = bounds.height();

        // The bitmap is the text bounds plus one shadow radius on each side; for example, 100x50
        // bounds with 7.2 give 114x64.
        float textZoneHeight = h + 2 * shadowOffset;
        int bitmapWidth = (int) (w + 2 * shadowOffset);
        int bitmapHeight = (int) (textZoneHeight);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        // Shifts by the bounds so the glyphs start one shadow radius from the left edge and their
        // bottom sits one shadow radius above the bottom edge.
        canvas.drawText(text, -bounds.left + shadowOffset, bitmapHeight - bounds.bottom - shadowOffset, textPaint);
        PaintCache.freeTemp();
        return new BitmapDrawable(res, bitmap);
    }
}
