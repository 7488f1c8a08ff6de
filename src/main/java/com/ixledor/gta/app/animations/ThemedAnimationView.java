/*
 * An AssetAwareAnimationView whose bitmap folder is set to the current theme's asset folder from
 * ThemedBitmapLoader.
 */
package com.ixledor.gta.app.animations;

import android.content.Context;
import android.util.AttributeSet;

import com.ixledor.gta.ThemedBitmapLoader;

public class ThemedAnimationView extends AssetAwareAnimationView
{
	private void initFolder()
    {
        setBitmapFolder( ThemedBitmapLoader.getThemeAssetFolder() );
    }

    /**
     * Each constructor calls initFolder after super, so the themed folder is set whichever
     * constructor is used.
     */
    public ThemedAnimationView(Context context) 
	{
		super(context);
        initFolder();
	}

	public ThemedAnimationView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
        initFolder();
	}

	public ThemedAnimationView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
        initFolder();
	}

}
