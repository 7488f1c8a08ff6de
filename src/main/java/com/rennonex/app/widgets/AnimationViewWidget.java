/*
 * Wraps an asset-aware animation view, passing start, stop, query and bitmap-folder calls through
 * to it, and stops any running animation when the widget's view is released.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixledor.gta.R;
import com.ixledor.gta.app.animations.AssetAwareAnimationView;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.async.CancelableRunnable;

public class AnimationViewWidget extends ViewWidget implements IAnimationViewWidget
{
	/**
	 * Lets subclasses supply their own inflated layout, which must still be an
	 * AssetAwareAnimationView for getAnimationView to cast it.
	 */
	AnimationViewWidget(View view) { super(view); }
	
	AnimationViewWidget(Context context)
	{
		this(LayoutInflater.from(context).inflate(R.layout.animationview_widget, null));
	}
	
	
	public AssetAwareAnimationView getAnimationView()
	{
		return (AssetAwareAnimationView) _view;
	}
	
	
	@Override
	public void start(AnimationRenderer renderer)
	{
		AssetAwareAnimationView view = getAnimationView();
		if(view != null)
		{
			view.start(renderer);
		}
	}
	
	@Override
	public void startAsync(AnimationRenderer renderer, Runnable finished)
	{
		// The finished callback is wrapped together with this widget before it is handed to the
		// view.
		getAnimationView().startAsync(renderer, new CancelableRunnable(this, finished));
	}
	
	@Override
	public void stop()
	{
		getAnimationView().stop();
	}
	
	
	@Override
	public AnimationRenderer getActiveAnimation()
	{
		return getAnimationView().getActiveAnimation();
	}
	
	@Override
	public void setImageLookUpPath(String lookupPath)
	{
		getAnimationView().setBitmapFolder(lookupPath);
	}
	
	
	@Override
	public void onReleaseView()
	{
		/* stop currently playing animation */
		this.stop();
		
		super.onReleaseView();
	}
}
