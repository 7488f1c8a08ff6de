/*
 * Drawing surface that renderers use. Images are referred to by ids from declareImage, and alpha
 * is a fraction from 0 to 1. An image can be placed by box, by box with rotation and scale, or by
 * a 3x3 transform with an optional blend mode and clip.
 */
package com.rennonex.app.animation;

import com.rennonex.app.core.math.IDoubleMatrix2D;
import com.rennonex.app.core.math.RectF;

public interface IAnimGraphics
{
    void drawImage(int id, double x, double y, double width, double height, double alpha);

    void drawImage(int id, double x, double y, double width, double height, RectF srcRect, double alpha);

    void drawImage(int id, double x, double y, double width, double height, double rotation, double scaleX, double scaleY, double alpha);

    void drawImage(int id, IDoubleMatrix2D matrix, double alpha, BlendMode blendmode);

    void drawImage(int id, IDoubleMatrix2D scaling, RectF srcRect, double alpha);

    void drawImageWithClip(int id, IDoubleMatrix2D matrix, RectF cliprect, double alpha, BlendMode blendmode);

    /**
     * Returns a stable id for the named image; declaring the same name again returns the same id.
     */
    int declareImage(String name);

    ImageInfo getImageInfo(int id);

    int getWidth();

    int getHeight();

    void cleanup();
}
