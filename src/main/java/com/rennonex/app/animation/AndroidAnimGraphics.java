/*
 * Draws cached images onto an Android Canvas for the animation code, with each image referred to
 * by the integer id that the shared AndroidAnimImageCache gives it. A caller must pass a canvas
 * through setCanvas before any draw call, because every draw method writes straight to _canvas.
 * Images can be drawn into a box, into a box with rotation and scale, or through a 3x3 transform
 * matrix. The transform matrix is converted into the reused _renderMatrix. All draw paths share
 * one Paint, so each path sets colour, alpha and transfer mode again before it draws.
 */
package com.rennonex.app.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.rennonex.app.core.math.IDoubleMatrix2D;
import com.rennonex.app.core.math.Matrix23Sequence;

public class AndroidAnimGraphics implements IAnimGraphics
{
    /**
     * A single ADD transfer mode shared by every instance; getBlendMode hands it out for
     * BlendMode.Add.
     */
    public static PorterDuffXfermode addXFerMode = new PorterDuffXfermode(PorterDuff.Mode.ADD);

    private final Context _context;
    private final Paint _paint;
    private Canvas _canvas;

    Rect scrRec = new Rect();
    /**
     * Scratch objects reused on every draw call, so no allocation happens per frame; their
     * contents are overwritten each time.
     */
    RectF _destRect_ = new RectF(0,0,1,1);
    Matrix _renderMatrix = new Matrix();
    private RectF __clip_rect = new RectF();
    Matrix23Sequence _draw_tmp_sequence = new Matrix23Sequence();
    double[] _double_matrix_ = new double[9];
    float[] _float_matrix_ = new float[9];

    public AndroidAnimGraphics(Context context)
    {
        _context = context;
        _paint = new Paint();
        _paint.setAntiAlias(true);
        _paint.setFilterBitmap(true);
    }

    @Override
    public void drawImage(int id, double x, double y, double width, double height, double alpha)
    {
        drawImage(id, x, y, width, height, null, alpha);
    }

    @Override
    public void drawImage(int id, double x, double y, double width, double height, com.rennonex.app.core.math.RectF src, double alpha)
    {
        BitmapDrawable drawable = getBitmap(id);
        if(drawable == null)
            return;

        _paint.setColor(Color.WHITE);
        _paint.setXfermode(null);
        // Alpha is a fraction from 0 to 1 that is scaled to the Paint range 0 to 255; for example,
        // 0.5 gives (int)127.5 = 127.
        _paint.setAlpha((int) (alpha * 255));

        _destRect_.set((float)x, (float)y, (float)(x+width), (float)(y+height));
        Bitmap b = drawable.getBitmap();
        if(b==null || b.isRecycled())
            return;
        // The src rectangle holds fractions of the bitmap size, not pixels: for a 200x100 bitmap,
        // left 0.5, top 0, right 1 and bottom 1 select pixels 100..200 by 0..100. A null src means
        // the whole bitmap.
        if(src!=null) {
            int w = b.getWidth();
            int h = b.getHeight();
            scrRec.set((int)(src.left*w), (int)(src.top*h), (int)(src.right*w), (int)(src.bottom*h));
        } else {
            scrRec.set(0, 0, b.getWidth(), b.getHeight());
        }
        _canvas.drawBitmap(b, scrRec, _destRect_, _paint);
    }

    @Override
    public void drawImage(int id, IDoubleMatrix2D matrix, double alpha, BlendMode blendMode)
    {
        BitmapDrawable drawable = getBitmap(id);
        if(drawable == null)
            return;

        _paint.setColor(Color.WHITE);
        _paint.setAlpha((int) (alpha * 255));
        // Unlike the box variants, this path can draw additively; a null or Blend mode clears the
        // transfer mode, so Paint falls back to normal source-over drawing.
        _paint.setXfermode(getBlendMode(blendMode));

        // The matrix is converted before the bitmap check, so _renderMatrix holds this call's
        // transform even when nothing is drawn.
        convertMatrix(matrix);
        Bitmap b = drawable.getBitmap();
        if(b==null || b.isRecycled())
            return;
        _canvas.drawBitmap(b, _renderMatrix, _paint);
    }

    PorterDuffXfermode getBlendMode(BlendMode blendMode)
    {
        // Only Add maps to a transfer mode; null, Blend and any other value give null, which means
        // ordinary drawing.
        if(blendMode == null)
            return null;

        switch (blendMode)
        {
            case Add:
                return addXFerMode;

            default:
                return null;
        }
    }

    @Override
    public void drawImageWithClip(int id, IDoubleMatrix2D matrix, com.rennonex.app.core.math.RectF clipRect, double alpha, BlendMode blendMode)
    {
        // The save/restore pair keeps the clip limited to this one image; without restore, the
        // clip would carry over to every later draw on the canvas.
        _canvas.save();
        __clip_rect.set(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
        _canvas.clipRect(__clip_rect);

        drawImage(id,matrix,alpha,blendMode);

        _canvas.restore();
    }

    @Override
    public void drawImage(int id, double x, double y, double width, double height, double rotation, double scaleX, double scaleY, double alpha)
    {
        // Worked example: a 100x50 image drawn into a 200x100 box with scaleX and scaleY of 1
        // gives scale_x = 2 and scale_y = 2. The sequence adds a shift by (-50,-25) to centre the
        // image on the origin, then the scale, then the rotation, and finally a move to the box
        // centre (x+100, y+50).
        ImageInfo info = getImageInfo(id);
        double scale_x = (scaleX*width)/info.width;
        double scale_y = (scaleY*height)/info.height;
        drawImage(id, _draw_tmp_sequence
                    .init()
                    .addTranslation(-info.width/2, -info.height/2)
                    .addScale(scale_x, scale_y)
                    .addRotation(rotation)
                    .addTranslation(x+(width/2.0), y+(height/2.0))
                    .get(),
                alpha,
                null
        );
    }

    public static int getBitmapWidth(BitmapDrawable drawable)
    {
        // Returns 0 for a missing drawable or bitmap, so callers such as the cache's ImageInfo get
        // a zero size instead of an exception.
        if(drawable == null)
            return 0;

        Bitmap b = drawable.getBitmap();

        if(b == null)
            return 0;

        return b.getWidth();
    }

    public static int getBitmapHeight(BitmapDrawable drawable)
    {
        if(drawable == null)
            return 0;

        Bitmap b = drawable.getBitmap();

        if(b == null)
            return 0;

        return b.getHeight();
    }

    @Override
    public void drawImage(int id, IDoubleMatrix2D matrix, com.rennonex.app.core.math.RectF srcRect, double alpha)
    {
        BitmapDrawable drawable = getBitmap(id);
        if(drawable == null)
            return;

        int width = getBitmapWidth(drawable);
        int height = getBitmapHeight(drawable);

        // Like the box variant, srcRect holds fractions of the bitmap size; for a 200-wide bitmap,
        // left 0.25 and width 0.5 give x = 50 and w = 100.
        int x = (int)(srcRect.left*width);
        int y = (int)(srcRect.top*height);
        int w = (int)(srcRect.width()*width);
        int h = (int)(srcRect.height()*height);

        Bitmap b = drawable.getBitmap();

        if(b==null || b.isRecycled())
            return;

        // Bitmap.createBitmap needs a non-empty region that lies inside the source bitmap, or it
        // throws; the cropped copy is then drawn through the matrix.
        b = Bitmap.createBitmap(b, x, y, w, h);

        _paint.setColor(Color.WHITE);
        _paint.setXfermode(null);
        _paint.setAlpha((int) (alpha * 255));

        convertMatrix(matrix);
        _canvas.drawBitmap(b, _renderMatrix, _paint);
    }

    protected BitmapDrawable getBitmap(int id)
    {
        return AndroidAnimImageCache.getInstance().getDrawable(id);
    }

    private void convertMatrix(IDoubleMatrix2D matrix)
    {
        matrix.toDoubleArray(_double_matrix_);
        for (int i = 0; i < _double_matrix_.length; i++)
        {
            _float_matrix_[i] = (float) _double_matrix_[i];
        }
        _renderMatrix.setValues(_float_matrix_);
    }

    @Override
    public int declareImage(String name)
    {
        return AndroidAnimImageCache.getInstance().declareImage(name, _context);
    }

    @Override
    public ImageInfo getImageInfo(int id)
    {
        return AndroidAnimImageCache.getInstance().getImageInfo(id);
    }

    @Override
    public int getWidth()
    {
        // Before the first setCanvas, the size reads as 0x0.
        return _canvas != null? _canvas.getWidth() : 0;
    }

    @Override
    public int getHeight()
    {
        return _canvas != null? _canvas.getHeight() : 0;
    }

    @Override
    public void cleanup()
    {
    }

    public void setCanvas(Canvas canvas)
    {
        _canvas = canvas;
    }

    protected Context getContext()
    {
        return _context;
    }
}
