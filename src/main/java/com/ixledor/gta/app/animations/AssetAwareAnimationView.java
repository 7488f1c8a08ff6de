package com.ixledor.gta.app.animations;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonex.app.animation.AnimContext;
import com.rennonex.app.animation.AnimationView;

/**
 * An extension of the default Android-based IAnimationView implementation that
 * enhances the default functionality by adding the possibility to load a
 * specified image not only from resources directly, but also from android
 * asset folder.
 */
public class AssetAwareAnimationView extends AnimationView {

	// the folder name in which the images should be searched (if null, resources will be used)
	private String _bitmapFolder;
	
	
	public AssetAwareAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public AssetAwareAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	public AssetAwareAnimationView(Context context) {
		super(context);
	}
	
	
	@Override
	protected void init() {
		// init reads the folder when it runs, so the folder has to be set before then to take
		// effect.
		if (_bitmapFolder != null) {
			AssetAwareAnimationGraphics assetAwareGraphics = new AssetAwareAnimationGraphics(getContext());
			assetAwareGraphics.setBitmapFolder(_bitmapFolder);
			// Only a previous asset-aware graphics is cleaned up here; any other graphics is
			// simply replaced.
			if (_gfx != null) {
				if (_gfx instanceof AssetAwareAnimationGraphics) {
					_gfx.cleanup();
				}
			}
			_gfx = assetAwareGraphics;
			// The context is rebuilt so that drawing goes through the new graphics.
			_context = new AnimContext(_gfx);
		} else {
			// fall back to super class implementation
			super.init();
		}
	}
	
	
	public void setBitmapFolder(String bitmapFolder) {
		_bitmapFolder = bitmapFolder;
	}
}
