/*
 * Holds one process-wide list of animation images, created lazily on the first getInstance call.
 * An image's id is its index in the list. Entries are only appended or replaced in place and never
 * removed, so an id stays valid for as long as the process runs. declareImage loads a drawable
 * resource by name once and returns the same id for later requests with that name. setImageForName
 * swaps in a bitmap supplied at run time under a name.
 */
package com.rennonex.app.animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import com.rennonex.app.core.debug.logger.Logger;

import java.util.Vector;

public class AndroidAnimImageCache
{
    private static AndroidAnimImageCache sInstance;
    private static class AndroidAnimImage
    {
        public String name;
        public ImageInfo info;
        public BitmapDrawable image;
    }
    Vector<AndroidAnimImage> _imageCache = new Vector<AndroidAnimImage>();

    public static AndroidAnimImageCache getInstance()
    {
        if(sInstance==null) {
            sInstance = new AndroidAnimImageCache();
        }
        return sInstance;
    }

    public BitmapDrawable getDrawable(int nr)
    {
        // An out-of-range id, including -1, gives null, and the draw methods treat null as "draw
        // nothing".
        if (nr >= 0 && nr < _imageCache.size())
            return _imageCache.get(nr).image;
        return null;
    }

    private int getIndexForName(String name)
    {
        // This is a linear search by exact name; the first match wins.
        for (int i = 0; i < _imageCache.size(); i++)
        {
            if(_imageCache.get(i).name.equals(name))
                return i;
        }
        return -1;
    }

    public int declareImage(String name, Context context)
    {
        int resourceIdx = getIndexForName(name);
        if (resourceIdx >= 0) {
            return resourceIdx;
        }
        BitmapDrawable image;
        // getIdentifier returns 0 for an unknown name, so getDrawable then throws
        // NotFoundException; that exception is logged and rethrown to the caller.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        try {
            image = ((BitmapDrawable) context.getResources().getDrawable(id));
        } catch (Resources.NotFoundException e) {
            Logger.log("[ERROR] could not load image resource " + name);
            throw e;
        }
        ImageInfo info = new ImageInfo();
        info.width = AndroidAnimGraphics.getBitmapWidth(image);
        info.height = AndroidAnimGraphics.getBitmapHeight(image);

        AndroidAnimImage aai = new AndroidAnimImage();
        aai.name = name;
        aai.info = info;
        aai.image = image;
        _imageCache.add(aai);

        // The new entry was just appended, so its index is the last one.
        return _imageCache.size() - 1;
    }

    public void setImageForName(String name, BitmapDrawable image)
    {
        // An existing name keeps its id and only gets a new image and size; otherwise a new id is
        // appended. Here the size comes from the drawable's intrinsic size, not from its bitmap.
        int resourceIdx = getIndexForName(name);
        ImageInfo info = new ImageInfo();
        info.width = image.getIntrinsicWidth();
        info.height = image.getIntrinsicHeight();

        AndroidAnimImage aai = new AndroidAnimImage();
        aai.name = name;
        aai.info = info;
        aai.image = image;

        if(resourceIdx >= 0)
            _imageCache.set(resourceIdx, aai);
        else
            _imageCache.add(aai);
    }

    public ImageInfo getImageInfo(int nr)
    {
        if (nr >= 0 && nr < _imageCache.size())
            return _imageCache.get(nr).info;
        return null;
    }

}
