/*
 * Static drawing helpers that reuse shared Rect, RectF and Paint objects rather than allocating
 * new ones per call. Bitmaps are drawn from fractional source bounds into a destination box. The
 * text helpers change the caller's TextPaint and restore only part of it.
 */
package com.rennonex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;

public class CanvasHelper {

  /**
   * Created on the first bitmap draw and overwritten by every call.
   */
  private static RectF sDestRect;
  private static Rect sSrcRect;
  private static Paint _fillPaint = new Paint();

  public static void drawBitmap(Canvas canvas,
    Bitmap bitmap, float x, float y,
    float width, float height, Paint paint) {
    drawBitmap(canvas, bitmap, x, y, width, height, 0, 0, 1, 1, paint);
  }

  public static void drawBitmap(Canvas canvas,
    Bitmap bitmap, float x, float y,
    float width, float height,
    float si, float sj, float sw, float sh,
    Paint paint) {
    // Drawing a recycled bitmap would throw, so it is skipped.
    if (bitmap.isRecycled()) {
      return;
    }
    if (sSrcRect == null) {
      sSrcRect = new Rect();
    }
    if (sDestRect == null) {
      sDestRect = new RectF();
    }
    final int bW = bitmap.getWidth();
    final int bH = bitmap.getHeight();
    // si, sj, sw and sh are fractions giving left, top, right and bottom, not a size: for a 100x50
    // bitmap, 0.5,0,1,1 gives 50,0,100,50, the right half.
    sSrcRect.set((int) (si * bW), (int) (sj * bH), (int) (sw * bW), (int) (sh * bH));
    sDestRect.set(x, y, x + width, y + height);
    canvas.drawBitmap(bitmap, sSrcRect, sDestRect, paint);
  }

  public static void fillRect(Canvas canvas, int x, int y, int width, int height, int color) {
    _fillPaint.setColor(color);
    _fillPaint.setStyle(Paint.Style.FILL);
    canvas.drawRect(x, y, x + width, y + height, _fillPaint);
  }

  public static void drawTextWithOutline(Canvas canvas, String text, float x, float y, int outlineColor, int outlineWidth,
    TextPaint tp) {
    int textColor = tp.getColor();
    tp.setColor(outlineColor);
    // The shader is cleared so the outline is plain outlineColor, then restored for the fill.
    Shader shader = tp.getShader();
    tp.setShader(null);
    tp.setColor(outlineColor);
    if (text == null) {
      text = ""; // avoid null pointers.
    }
    tp.setStyle(Paint.Style.STROKE); // 描边
    tp.setStrokeJoin(Paint.Join.MITER); // 描边拐角类型（Miter/Round/Bevel）
    tp.setStrokeMiter(0);
    tp.setStrokeWidth(outlineWidth); // 描边宽度
    canvas.drawText(text, x, y, tp);

    // The paint stays in FILL style but keeps the outline stroke width and join.
    tp.setStyle(Paint.Style.FILL); // 填充
    tp.setColor(textColor); // 填充颜色
    tp.setShader(shader);
    canvas.drawText(text, x, y, tp);
  }

  public static void drawTextWithShadow(Canvas canvas, String text, float x, float y, float cx, float cy,
    int shadowColor,
    float shadowRadius,
    TextPaint tp) {
    tp.setShadowLayer(shadowRadius, cx, cy, shadowColor);
    if (text == null) {
      text = ""; // avoid null pointers.
    }
    canvas.drawText(text, x, y, tp);
    // Zero radius removes the shadow, so any shadow the paint had before the call is lost.
    tp.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
  }
}
