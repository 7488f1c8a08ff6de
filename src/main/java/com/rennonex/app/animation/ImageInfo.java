/*
 * Holds an image's pixel size, which the cache records when the image is declared or replaced.
 */
package com.rennonex.app.animation;

public class ImageInfo
{
    public int width;
    public int height;
}
