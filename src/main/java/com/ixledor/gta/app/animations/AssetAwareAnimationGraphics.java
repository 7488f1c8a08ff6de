package com.ixledor.gta.app.animations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixledor.gta.ActivityBitmapCache;
import com.rennonex.app.animation.AndroidAnimGraphics;
import com.rennonex.app.animation.ImageInfo;
import com.rennonex.app.game.android.shared.AssetFactory;
import com.rennonex.app.mvc.Tag;

import java.io.File;
import java.util.HashMap;

/**
 * An extension of the default Android-based IAnimGraphics implementation that
 * enhances the default functionality by adding the possibility to load a
 * specified image not only from resources directly, but also from an android
 * asset folder.
 */
public class AssetAwareAnimationGraphics extends AndroidAnimGraphics {
	// the folder in which the images should be searched - use absolute file paths (if null, resources will be used)
	private File _folderFile;
	
	
	// image container
	final HashMap<Integer,Image> _images = new HashMap<Integer,Image>();
	
	
	public AssetAwareAnimationGraphics(Context context) {
		super(context);
	}
	
	
	@Override
	public int declareImage(String drawableName) {
		BitmapDrawable imageToLoad = null;
		boolean bmp_canBeRecycled = false;
		
		// try to load from bitmap cache
		Drawable fromCache = ActivityBitmapCache.instance().getDrawable(getContext(), drawableName, false);
		// The bitmap cache is tried first. A cached drawable that is not a BitmapDrawable loads
		// nothing, and the asset lookup below is skipped too, so the base class lookup is used.
		if ((imageToLoad == null) && (fromCache != null)) {
			if (fromCache instanceof BitmapDrawable) {
				imageToLoad = (BitmapDrawable)fromCache;
			}
		}
		
		// try to load from assets (only if the cache had nothing for this name)
		if (fromCache == null) {
			Bitmap data = AssetFactory.getBitmapWithAnyExtension(drawableName, _folderFile);
			if (data != null) {
				imageToLoad = new BitmapDrawable(getContext().getResources(), data);
				// Only bitmaps decoded from files here are flagged as recyclable; drawables taken
				// from the cache are shared with it and stay unflagged.
				bmp_canBeRecycled = true;
			}
		}
		
		if (imageToLoad != null) {
			int imageId = Tag.getNext();
			// Width and height are stored once, so getImageInfo answers without touching the
			// drawable.
			ImageInfo info = new ImageInfo();
			info.width = imageToLoad.getIntrinsicWidth();
			info.height = imageToLoad.getIntrinsicHeight();
			
			Image img = new Image();
			img.drawable = imageToLoad;
			img.info = info;
			img.name = drawableName;
			img.bitmapCanBeRecycled = bmp_canBeRecycled;
			
			synchronized(_images) {
				_images.put(imageId, img);
			}
			
			return imageId;
		} else {
			// fall back to base implementation
			try {
				// The rethrow keeps the exception type but puts the drawable name in the message.
				return super.declareImage(drawableName);
			} catch (Resources.NotFoundException ex) {
				Resources.NotFoundException convertedException = new Resources.NotFoundException("Resource not found: " + drawableName);
				throw convertedException;
			}
		}
	}
		
	
	@Override
	protected BitmapDrawable getBitmap(int imageId) {
		
		// The base class is asked first; the own container is only consulted when the base returns
		// null for the id.
		BitmapDrawable result = super.getBitmap(imageId);
		if (result == null) {
			// fall back to own image container
			synchronized(_images) {
				if (_images.containsKey(imageId)) {
					result = _images.get(imageId).drawable;
				}
			}
		}
		
		return result;
	}
	
	
	@Override
	public ImageInfo getImageInfo(int imageId) {
		ImageInfo result = super.getImageInfo(imageId);
		if (result == null) {
			// fall back to own image container
			synchronized(_images) {
				if (_images.containsKey(imageId)) {
					result = _images.get(imageId).info;
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * The folder is read at each declareImage, so it only affects images declared after this call.
	 */
	public void setBitmapFolder(String path) {
		_folderFile = new File(path);
	}
	
	
	/**
	 * Must run with _images locked, as cleanup does.
	 */
	private void recycleBitmaps() {
		for (Image im : _images.values()) {
			if (im != null) {
				if (im.drawable != null) {
					// bitmaps are not recycled individually, only the references are dropped
					im.drawable = null;
				}
			}
		}
	}
	
	@Override
	public void cleanup() {
		if (_images != null) {
			synchronized (_images) {
				recycleBitmaps();
				
				// After clearing, ids handed out here resolve to null in getBitmap and
				// getImageInfo unless the base class knows them.
				_images.clear();
				System.gc();
			}
		}
	}


	private static class Image  {
		public BitmapDrawable drawable;
		public ImageInfo info;
		public String name;
		public boolean bitmapCanBeRecycled;
	}
}
